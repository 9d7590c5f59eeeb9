/*
 * Makes wild boss Pokémon use TeamBossBattleAI by rewriting their battle AI in the pre-start
 * battle event. A static initializer looks up the private battleAI field of AIBattleActor once by
 * reflection. If the lookup fails, the field stays null and the rewrite is skipped without notice.
 * Nothing happens until register subscribes the handler.
 */
package com.belnerel.listener;

import com.belnerel.battle.ai.TeamBossBattleAI;
import com.belnerel.utils.boss.PokemonBossUtils;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.AIBattleActor;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * When a battle is about to start, replaces the battle AI of wild boss Pokémon with TeamBossBattleAI.
 */
public class PokemonBossAIListener {
    /**
     * This is null when the lookup failed, and the handler checks for null before each write.
     */
    private static final Field BATTLE_AI_FIELD;

    static {
        Field field = null;
        try {
            field = AIBattleActor.class.getDeclaredField("battleAI");
            field.setAccessible(true);
        } catch (NoSuchFieldException ignored) {}
        BATTLE_AI_FIELD = field;
    }

    public void register() {
        // The handler subscribes at NORMAL priority. The lambda returns Unit.INSTANCE because the
        // subscriber is a Kotlin function type.
        CobblemonEvents.BATTLE_STARTED_PRE.subscribe(Priority.NORMAL, event -> {
            handleBattleStartedPre(event);
            return Unit.INSTANCE;
        });
    }

    private void handleBattleStartedPre(BattleStartedEvent.Pre event) {
        PokemonBattle battle = event.getBattle();
        if (battle == null) return;

        List<AIBattleActor> aiActors = new ArrayList<>();
        for (BattleActor actor : battle.getActors()) {
            if (actor instanceof AIBattleActor) {
                aiActors.add((AIBattleActor) actor);
            }
        }

        // Only PokemonBattleActor instances whose type is WILD and whose effected Pokémon is
        // non-null reach the boss check. All other actors keep their AI.
        for (AIBattleActor actor : aiActors) {
            if (actor instanceof PokemonBattleActor pokemonBattleActor) {
                // 确保actor是野生宝可梦
                if (pokemonBattleActor.getType() == ActorType.WILD &&
                        pokemonBattleActor.getPokemon() != null &&
                        pokemonBattleActor.getPokemon().getEffectedPokemon() != null) {

                    // 检查该宝可梦是否是 BOSS
                    boolean isBoss = PokemonBossUtils.isBoss(pokemonBattleActor.getPokemon().getEffectedPokemon());

                    // 只有当 BOSS 宝可梦被检测到且反射字段可用时，才注入 AI
                    if (isBoss && BATTLE_AI_FIELD != null) {
                        // Each boss actor gets its own new AI instance. If the write throws
                        // IllegalAccessException, the actor keeps its existing AI.
                        try {
                            // 注入自定义的 AI：TeamBossBattleAI
                            BATTLE_AI_FIELD.set(pokemonBattleActor, new TeamBossBattleAI());
                        } catch (IllegalAccessException ignored) {}
                    }
                }
            }
        }
    }
}
