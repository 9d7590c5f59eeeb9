package com.belnerel.service.spawn;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.class_2487;

/**
 * Marks a boss as belonging to a fixed spawn point. The keys live in the Pokemon's persistent data,
 * which is saved with the entity, so the mark survives a save and reload. They are kept apart from
 * PokemonBossUtils' "boss" and "boss_unique_id", whose lookups the pool entry's id must not change.
 */
public final class BossSpawnEntityKeys {
    public static final String KEY_FIXED_SPAWN = "fixed_spawn_boss";
    public static final String KEY_POINT_ID = "fixed_spawn_point_id";
    public static final String KEY_BOSS_UNIQUE_ID = "fixed_spawn_boss_unique_id";
    public static final String KEY_WEIGHT = "fixed_spawn_weight";

    private BossSpawnEntityKeys() {
    }

    public static void markFixedSpawnBoss(PokemonEntity entity, String pointId, String bossUniqueId, int weight) {
        class_2487 persistentData = entity.getPokemon().getPersistentData();
        persistentData.method_10556(KEY_FIXED_SPAWN, true);
        persistentData.method_10582(KEY_POINT_ID, pointId);
        persistentData.method_10582(KEY_BOSS_UNIQUE_ID, bossUniqueId);
        persistentData.method_10569(KEY_WEIGHT, weight);
    }

    public static boolean isFixedSpawnBoss(PokemonEntity entity) {
        return entity.getPokemon().getPersistentData().method_10577(KEY_FIXED_SPAWN);
    }

    public static String getFixedSpawnPointId(PokemonEntity entity) {
        return readString(entity, KEY_POINT_ID);
    }

    public static String getFixedSpawnBossUniqueId(PokemonEntity entity) {
        return readString(entity, KEY_BOSS_UNIQUE_ID);
    }

    private static String readString(PokemonEntity entity, String key) {
        class_2487 persistentData = entity.getPokemon().getPersistentData();
        return persistentData.method_10545(key) ? persistentData.method_10558(key) : null;
    }
}
