package com.belnerel.listener;

import com.belnerel.data.spawn.PokemonBossSpawnPoint;
import com.belnerel.data.spawn.PokemonBossSpawnPointData;
import com.belnerel.service.spawn.BossSpawnEntityKeys;
import com.belnerel.service.spawn.BossSpawnHologramService;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.class_1297;
import net.minecraft.class_3218;

/**
 * Removing a point, or replacing its hologram, only reaches the entities loaded at the time.
 * Those left in unloaded chunks come back later; this discards them as they load: a fixed-spawn
 * boss whose point is gone, and a hologram stand that no point lists.
 */
public final class PokemonBossSpawnPointListener {

    private PokemonBossSpawnPointListener() {
    }

    public static void register() {
        ServerEntityEvents.ENTITY_LOAD.register(PokemonBossSpawnPointListener::onEntityLoad);
    }

    private static void onEntityLoad(class_1297 entity, class_3218 world) {
        if (entity instanceof PokemonEntity pokemonEntity && BossSpawnEntityKeys.isFixedSpawnBoss(pokemonEntity)) {
            PokemonBossSpawnPointData data = PokemonBossSpawnPointData.get(world.method_8503());
            if (!data.contains(BossSpawnEntityKeys.getFixedSpawnPointId(pokemonEntity))) {
                entity.method_31472();
            }
        } else if (entity.method_5752().contains(BossSpawnHologramService.HOLOGRAM_TAG)) {
            PokemonBossSpawnPointData data = PokemonBossSpawnPointData.get(world.method_8503());
            for (PokemonBossSpawnPoint point : data.getAll()) {
                if (point.hologramEntityUuids().contains(entity.method_5667())) {
                    return;
                }
            }
            entity.method_31472();
        }
    }
}
