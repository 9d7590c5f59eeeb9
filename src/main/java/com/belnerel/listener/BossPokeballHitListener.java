package com.belnerel.listener;

import com.belnerel.manager.ConfigManager;
import com.belnerel.util.BossUtils;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.ThrownPokeballHitEvent;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import kotlin.Unit;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * When config enables it, cancels poké ball hits on boss Pokémon if a player threw the ball.
 */
public class BossPokeballHitListener {

    public void register() {
        CobblemonEvents.THROWN_POKEBALL_HIT.subscribe(Priority.LOWEST, rawEvent -> {
            ThrownPokeballHitEvent event = (ThrownPokeballHitEvent) rawEvent;

            // The config is read on every throw, so toggling it takes effect right away.
            if (!ConfigManager.isBossCapturePrevented()) {
                return Unit.INSTANCE;
            }

            // 使用 event.getPokeBall() 获取抛出的精灵球实体
            EmptyPokeBallEntity pokeBallEntity = event.getPokeBall();

            PokemonEntity targetEntity = event.getPokemon();
            if (targetEntity != null) {
                // Balls whose owner is not a ServerPlayer are not checked and are left to the
                // normal hit handling.
                Entity owner = pokeBallEntity.getOwner();

                // 投掷者必须是玩家
                if (owner instanceof ServerPlayer player) {
                    Pokemon targetPokemon = targetEntity.getPokemon();

                    if (BossUtils.isBoss(targetPokemon)) {
                        // 直接取消事件
                        event.cancel();

                        // The passed true sends the message to the action bar rather than the
                        // chat.
                        if (ConfigManager.showCaptureMessage()) {
                            player.displayClientMessage(Component.translatable("boss.pokemon.uncatchable"), true);
                        }
                    }
                }
            }

            return Unit.INSTANCE;
        });
    }
}
