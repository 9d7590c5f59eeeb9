/*
 * Counts how many Pokemon in a party store have current health above zero, visiting every slot
 * index the store reports and skipping empty slots. Each occupied slot is logged at debug level,
 * and the totals are logged at info level before the count is returned.
 */
package com.belnerel.util;

import com.cobblemon.mod.common.api.storage.party.PartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pokemon战斗相关工具类
 */
public class PokemonBattleUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(PokemonBattleUtils.class);

    /**
     * 统计Party中存活的宝可梦数量
     * - 只统计Party（队伍），不统计PC
     * - 只统计存活（Current HP > 0）的宝可梦
     * - 空宝可梦（null）不计入总数
     *
     * @param party PartyStore对象
     * @return 存活宝可梦数量
     */
    public static int countAlivePokemon(PartyStore party) {
        // A null party gives 0, the same result as a party whose Pokemon have all fainted, so
        // callers cannot tell the two apart from the return value.
        if (party == null) {
            LOGGER.debug("统计失败：PartyStore 为 null");
            return 0;
        }

        int totalSlots = party.size();
        int nonEmptyCount = 0;
        int aliveCount = 0;

        for (int slot = 0; slot < totalSlots; slot++) {
            Pokemon pokemon = party.get(slot);
            if (pokemon == null) {
                LOGGER.debug("槽位 {}：空宝可梦", slot);
                continue;
            }

            // nonEmptyCount feeds only the summary log. For example, a 6-slot party holding three
            // Pokemon, one at 0 HP, logs 6, 3 and 2 and returns 2.
            nonEmptyCount++;

            LOGGER.debug("槽位 {}：宝可梦 {}（UUID: {}），血量: {}/{}",
                    slot,
                    pokemon.getSpecies().getName(),
                    pokemon.getUuid(),
                    pokemon.getCurrentHealth(),
                    pokemon.getMaxHealth());

            // 只统计血量 > 0 的宝可梦（存活）
            if (pokemon.getCurrentHealth() > 0) {
                aliveCount++;
            } else {
                LOGGER.debug("槽位 {}：宝可梦 {} 已濒死", slot, pokemon.getSpecies().getName());
            }
        }

        LOGGER.info("统计结果 - 总槽位: {}，非空宝可梦: {}，存活宝可梦: {}",
                totalSlots, nonEmptyCount, aliveCount);

        return aliveCount;
    }

}
