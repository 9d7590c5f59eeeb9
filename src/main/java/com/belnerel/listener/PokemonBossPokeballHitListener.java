/*
 * Stops players from capturing boss Pokémon. When a thrown ball hits a Pokémon entity and
 * ConfigManager has capture prevention on, the hit event is cancelled if the target is a boss. The
 * thrower may also get a message. The handler subscribes at LOWEST priority.
 */
package com.belnerel.listener;

import com.belnerel.manager.ConfigManager;
import com.belnerel.utils.boss.PokemonBossUtils;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import kotlin.Unit;

import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class PokemonBossPokeballHitListener {

    public void register() {
        CobblemonEvents.THROWN_POKEBALL_HIT.subscribe(Priority.LOWEST, event -> {
            // With capture prevention off, every hit passes through unchanged.
            if (!ConfigManager.isBossCapturePrevented()) {
                return Unit.INSTANCE;
            }

            // 使用 event.getPokeBall() 获取抛出的精灵球实体
            EmptyPokeBallEntity pokeBallEntity = event.getPokeBall();

            PokemonEntity targetEntity = event.getPokemon();
            // A null target means there is no Pokémon to check, so the hit is left alone.
            if (targetEntity != null) {
                class_1297 owner = pokeBallEntity.method_24921();

                // 投掷者必须是玩家
                if (owner instanceof class_3222 player) {
                    Pokemon targetPokemon = targetEntity.getPokemon();

                    if (PokemonBossUtils.isBoss(targetPokemon)) {
                        // 直接取消事件
                        event.cancel();

                        // The message has its own switch; the cancel above happens either way.
                        if (ConfigManager.showCaptureMessage()) {
                            player.method_7353(class_2561.method_43471("boss.pokemon.uncatchable"), true);
                        }
                    }
                }
            }

            return Unit.INSTANCE;
        });
    }
}
