package com.belnerel.utils.boss;

import com.belnerel.manager.ConfigManager;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCBox;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_3222;

/**
 * Utility class cho tính toán level của Boss Pokemon.
 *
 * <p>Class này cung cấp các method để:</p>
 * <ul>
 *   <li>Lấy level cao nhất trong team Pokemon của player (cả party và PC)</li>
 *   <li>Tính toán level của Boss dựa trên level team</li>
 * </ul>
 */
public class PokemonBossLevelUtils {

    //Lấy level cao nhất trong party (và PC nếu được bật), tối thiểu là 1
    public static int getPlayerMaxPokemonLevel(class_3222 player) {
        // Starts at 0 so an empty party and PC can be detected. That case is reported as 1.
        int maxLevel = 0;

        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        if (party != null) {
            maxLevel = Math.max(maxLevel, getPartyMaxLevel(party));
        }

        if (ConfigManager.includePCPokemon()) {
            int pcMaxLevel = getPCMaxLevel(player, party);
            maxLevel = Math.max(maxLevel, pcMaxLevel);
        }

        return maxLevel == 0 ? 1 : maxLevel;
    }

    //Lấy level cao nhất trong party
    public static int getPartyMaxLevel(PlayerPartyStore party) {
        int maxLevel = 0;
        // Only slots 0-5 are checked. Empty slots are null and are skipped.
        for (int i = 0; i < 6; i++) {
            Pokemon pokemon = party.get(i);
            if (pokemon != null) {
                maxLevel = Math.max(maxLevel, pokemon.getLevel());
            }
        }
        return maxLevel;
    }

    //Lấy level cao nhất trong PC
    public static int getPCMaxLevel(class_3222 player, PlayerPartyStore party) {
        int maxLevel = 0;

        // The PC is reached through the party store, so with no party no PC levels are counted.
        if (party == null) {
            return maxLevel;
        }

        PCStore pcStore = party.getOverflowPC(player.method_51469().method_30349());
        if (pcStore == null) {
            return maxLevel;
        }

        for (PCBox box : pcStore.getBoxes()) {
            if (box == null) {
                continue;
            }

            for (Pokemon pokemon : box.getNonEmptySlots().values()) {
                if (pokemon == null) {
                    continue;
                }
                maxLevel = Math.max(maxLevel, pokemon.getLevel());
            }
        }

        return maxLevel;
    }

    public static int calculateBossLevel(int playerMaxLevel) {
        // With scaling off every boss gets the configured minimum level, whatever the team's
        // level.
        if (!ConfigManager.scaleByMaxLevel()) {
            return ConfigManager.getMinBossLevel();
        }

        double multiplier = ConfigManager.getBossLevelMultiplier();
        // The result is rounded up: max level 33 with multiplier 1.5 gives 49.5, which becomes 50
        // before clamping.
        int calculatedLevel = (int) Math.ceil(playerMaxLevel * multiplier);

        int minLevel = ConfigManager.getMinBossLevel();
        int maxLevel = ConfigManager.getMaxBossLevel();

        return Math.max(minLevel, Math.min(calculatedLevel, maxLevel));
    }

    //Tính toán level Boss với logic tùy chỉnh: CustomLevel + Random(min-max)
    //Flow: 1. Lấy base level (custom hoặc calculateBossLevel) -> 2. Cộng với random level (nếu enabled) -> 3. Kẹp trong min-max range
    public static int calculateCustomBossLevel(int playerMaxLevel) {
        int baseLevel;

        if (ConfigManager.isCustomLevelMappingEnabled()) {
            int customLevel = ConfigManager.getCustomBossLevel(playerMaxLevel);
            // -1 means no custom mapping covers this level, so the multiplier formula is used.
            if (customLevel != -1) {
                baseLevel = customLevel;
            } else {
                baseLevel = calculateBossLevel(playerMaxLevel);
            }
        } else {
            baseLevel = calculateBossLevel(playerMaxLevel);
        }

        if (ConfigManager.isLevelRandomEnabled()) {
            int randomMin = ConfigManager.getLevelRandomMin();
            int randomMax = ConfigManager.getLevelRandomMax();

            // A reversed min and max are swapped. The range is inclusive, so -2..3 adds one of six
            // values.
            int actualMin = Math.min(randomMin, randomMax);
            int actualMax = Math.max(randomMin, randomMax);


            int randomValue = ThreadLocalRandom.current().nextInt(actualMin, actualMax + 1);

            baseLevel = baseLevel + randomValue;
        }

        int minLevel = ConfigManager.getMinBossLevel();
        int maxLevel = ConfigManager.getMaxBossLevel();

        // The clamp comes after the random offset, so the offset cannot push the level outside the
        // configured range.
        return Math.max(minLevel, Math.min(baseLevel, maxLevel));
    }
}
