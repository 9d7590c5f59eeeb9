/*
 * Reads and writes a boss id in a Pokemon's persistent data. addBossFieldWithProperties stores the
 * id under both keys and signals the change. getBossUniqueId reads it back, preferring
 * boss_unique_id and falling back to boss. isBoss and getBossDefinition check that id against the
 * definitions held by PokemonBossManager.
 */
package com.belnerel.utils.boss;

import com.belnerel.data.PokemonBossDefinition;
import com.belnerel.manager.PokemonBossManager;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2487;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class để làm việc với Boss Pokemon data.
 *
 * <p>Class này cung cấp các method để:</p>
 * <ul>
 *   <li>Kiểm tra Pokemon có phải là Boss không</li>
 *   <li>Lấy thông tin Boss từ Pokemon</li>
 *   <li>Thêm Boss data vào Pokemon</li>
 * </ul>
 */
public final class PokemonBossUtils {
    public static final String KEY_BOSS = "boss";
    public static final String KEY_BOSS_UNIQUE_ID = "boss_unique_id";

    //Constructor private để tránh khởi tạo instance
    private PokemonBossUtils() {
    }

    /**
     * Needs the "boss" key itself, then an id that resolves to a registered definition; an id
     * whose definition is no longer registered makes this false.
     */
    public static boolean isBoss(@NotNull Pokemon pokemon) {
        class_2487 persistentData = pokemon.getPersistentData();

        if (!persistentData.method_10545(KEY_BOSS)) {
            return false;
        }

        String uniqueId = getBossUniqueId(pokemon);
        if (uniqueId == null) {
            return false;
        }
        return PokemonBossManager.getPokemonBossByUniqueId(uniqueId) != null;
    }


    /**
     * Blank values count as absent, so a blank boss_unique_id falls through to the "boss" key;
     * null is returned when neither holds text.
     */
    public static @Nullable String getBossUniqueId(@NotNull Pokemon pokemon) {
        class_2487 persistentData = pokemon.getPersistentData();

        if (persistentData.method_10545(KEY_BOSS_UNIQUE_ID)) {
            String uniqueId = persistentData.method_10558(KEY_BOSS_UNIQUE_ID);
            if (uniqueId != null && !uniqueId.isBlank()) {
                return uniqueId;
            }
        }

        if (persistentData.method_10545(KEY_BOSS)) {
            String uniqueId = persistentData.method_10558(KEY_BOSS);
            if (uniqueId != null && !uniqueId.isBlank()) {
                return uniqueId;
            }
        }

        return null;
    }


    /**
     * Null when no id is stored or PokemonBossManager has no definition for it.
     */
    public static @Nullable PokemonBossDefinition getBossDefinition(@NotNull Pokemon pokemon) {
        String uniqueId = getBossUniqueId(pokemon);
        if (uniqueId == null) {
            return null;
        }

        return PokemonBossManager.getPokemonBossByUniqueId(uniqueId);
    }


    /**
     * Writes the same id under both keys so that isBoss and getBossUniqueId both find it.
     */
    public static void addBossFieldWithProperties(
            @NotNull Pokemon pokemon,
            @NotNull String bossId,
            int level,
            boolean isShiny
    ) {
        class_2487 persistentData = pokemon.getPersistentData();

        persistentData.method_10582(KEY_BOSS, bossId);
        persistentData.method_10582(KEY_BOSS_UNIQUE_ID, bossId);

        // Signals the Pokemon that its data changed, after both keys are written.
        pokemon.onChange(null);
    }
}
