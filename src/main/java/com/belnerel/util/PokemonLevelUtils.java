/*
 * Finds the highest level among a player's Pokemon and turns it into a boss level.
 * getPlayerMaxPokemonLevel always checks the party and checks PC boxes only when ConfigManager
 * allows it, taking the larger of the two maxima. calculateBossLevel then scales that maximum by a
 * configured multiplier and clamps the result to the configured boss level range.
 */
package com.belnerel.util;

import com.belnerel.manager.ConfigManager;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCBox;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.server.level.ServerPlayer;

/**
 * 工具类用于Pokemon等级相关的计算
 */
public class PokemonLevelUtils {

    /**
     * 获取玩家Party和PC中Pokemon的最高等级
     */
    public static int getPlayerMaxPokemonLevel(ServerPlayer player) {
        int maxLevel = 0;

        // 检查Party Pokemon
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        if (party != null) {
            maxLevel = Math.max(maxLevel, getPartyMaxLevel(party));
        }

        // 检查PC Pokemon（根据配置决定）
        if (ConfigManager.includePCPokemon()) {
            // The PC is reached through the party store, so with a null party the PC adds 0 here.
            int pcMaxLevel = getPCMaxLevel(player, party);
            maxLevel = Math.max(maxLevel, pcMaxLevel);
        }

        // If neither the party nor the PC holds a Pokemon, the result is 1 rather than 0.
        return maxLevel == 0 ? 1 : maxLevel;
    }

    /**
     * 获取Party中最高等级Pokemon
     */
    public static int getPartyMaxLevel(PlayerPartyStore party) {
        int maxLevel = 0;

        // Only slot indices 0 to 5 are read, whatever size the store has.
        for (int i = 0; i < 6; i++) {
            Pokemon pokemon = party.get(i);
            if (pokemon != null) {
                maxLevel = Math.max(maxLevel, pokemon.getLevel());
            }
        }

        return maxLevel;
    }

    /**
     * 获取PC中最高等级Pokemon
     */
    public static int getPCMaxLevel(ServerPlayer player, PlayerPartyStore party) {
        int maxLevel = 0;

        // 获取PC存储
        if (party == null) {
            return maxLevel;
        }
        // The PC is the party's overflow PC, looked up with the player's server level registry
        // access.
        PCStore pcStore = party.getOverflowPC(player.serverLevel().registryAccess());
        if (pcStore == null) {
            return maxLevel;
        }

        // 遍历PC中的所有Pokemon
        for (PCBox box : pcStore.getBoxes()) {
            if (box != null) {
                for (Pokemon pokemon : box.getNonEmptySlots().values()) {
                    if (pokemon != null) {
                        maxLevel = Math.max(maxLevel, pokemon.getLevel());
                    }
                }
            }
        }

        return maxLevel;
    }

    /**
     * 计算基于玩家最高Pokemon等级的BOSS等级
     */
    public static int calculateBossLevel(int playerMaxLevel) {
        // 如果不基于最高等级，直接返回配置中的最小等级
        if (!ConfigManager.scaleByMaxLevel()) {
            // With scaling off, playerMaxLevel is ignored and the minimum boss level is always
            // returned.
            return ConfigManager.getMinBossLevel();
        }

        double multiplier = ConfigManager.getBossLevelMultiplier();
        // The result is rounded up. For example, 50 × 1.2 gives 60, and 50 × 1.25 = 62.5 gives 63.
        int calculatedLevel = (int) Math.ceil(playerMaxLevel * multiplier);

        int minLevel = ConfigManager.getMinBossLevel();
        int maxLevel = ConfigManager.getMaxBossLevel();

        // Clamps the level to the range from min to max. With min 10 and max 100, a level of 120
        // becomes 100 and 5 becomes 10. If min exceeds max, min wins because Math.max is applied
        // last.
        return Math.max(minLevel, Math.min(calculatedLevel, maxLevel));
    }
}
