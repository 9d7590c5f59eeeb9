package com.belnerel.listener;

import com.belnerel.battle.actor.WildTeamBattleActor;
import com.belnerel.data.PokemonBossDefinition;
import com.belnerel.data.PokemonBossTeamDefinition;
import com.belnerel.manager.ConfigManager;
import com.belnerel.manager.PokemonBossTeamManager;
import com.belnerel.system.reward.PokemonBossRewardSystem;
import com.belnerel.utils.boss.PenaltyChanceCalculator;
import com.belnerel.utils.boss.PokemonBossCreator;
import com.belnerel.utils.boss.PokemonBossUtils;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Map;
import java.util.Random;

import kotlin.Unit;

import net.minecraft.class_3222;

/**
 * When a player's Pokémon faints in a battle against a boss (or a boss team) and penalties are on,
 * each item of that boss's (or team's) punish rule is rolled and, when it hits, applied to the
 * fainted Pokémon. Creating the instance subscribes, so getInstance creates the single instance on
 * first call.
 */
public class PokemonBossBattleFaintedListener {
    private static PokemonBossBattleFaintedListener instance;
    private final Random random = new Random();

    public static PokemonBossBattleFaintedListener getInstance() {
        if (instance == null) {
            instance = new PokemonBossBattleFaintedListener();
        }
        return instance;
    }

    private PokemonBossBattleFaintedListener() {
        CobblemonEvents.BATTLE_FAINTED.subscribe(Priority.NORMAL, event -> {
            handleFainted(event);
            return Unit.INSTANCE;
        });
    }

    private void handleFainted(BattleFaintedEvent event) {
        if (!ConfigManager.isPenaltyEnabled()) return;

        BattlePokemon fainted = event.getKilled();
        if (!(fainted.actor instanceof PlayerBattleActor playerActor)) return;
        class_3222 player = playerActor.getEntity();
        if (player == null) return;
        Pokemon pokemon = fainted.getOriginalPokemon();

        for (BattleActor opponent : fainted.actor.getSide().getOppositeSide().getActors()) {
            if (opponent instanceof PokemonBattleActor bossActor && bossActor.getType() == ActorType.WILD) {
                Pokemon boss = bossActor.getPokemon().getOriginalPokemon();
                PokemonBossDefinition definition = PokemonBossUtils.getBossDefinition(boss);
                if (definition == null || !definition.hasPunishRule()) continue;
                for (PokemonBossDefinition.PunishItem item : definition.getPunishRule().punishItems()) {
                    punish(player, pokemon, boss.getLevel(), item.level(), item.evs(), item.ivs(), item.command(),
                            item.useCustomChance() ? item.chance() : -1.0);
                }
            } else if (opponent instanceof WildTeamBattleActor teamActor) {
                PokemonBossTeamDefinition team = PokemonBossTeamManager.getBossTeamDefinition(teamActor.getBossTeamId());
                if (team == null || !team.hasPunishRule()) continue;
                // A team's level is the mean level of its bosses, as for team rewards.
                int teamLevel = (int) teamActor.getPokemonList().stream()
                        .mapToInt(bossPokemon -> bossPokemon.getOriginalPokemon().getLevel()).average().orElse(50);
                for (PokemonBossTeamDefinition.PunishItem item : team.getPunishRule().punishItems()) {
                    punish(player, pokemon, teamLevel, item.level(), item.evs(), item.ivs(), item.command(),
                            item.useCustomChance() ? item.chance() : -1.0);
                }
                // One team per battle, as for team rewards: a multi battle has one actor per boss.
                break;
            }
        }
    }

    /**
     * Rolls one punish item with its own chance, or else the penalty config's chance for the boss
     * level. A hit lowers the level (not below 1), EVs and IVs (not below 0) by the item's amounts
     * and runs its command.
     */
    private void punish(class_3222 player, Pokemon pokemon, int bossLevel, int levels, Map<? extends Enum<?>, Integer> evs,
                        Map<? extends Enum<?>, Integer> ivs, String command, double customChance) {
        double chance = customChance > 0.0 ? customChance : PenaltyChanceCalculator.calculate(bossLevel,
                ConfigManager.getMinPenaltyChance(), ConfigManager.getMaxPenaltyChance(), ConfigManager.getPenaltyLevelScale());
        if (random.nextDouble() >= chance) return;

        if (levels > 0) {
            pokemon.setLevel(Math.max(1, pokemon.getLevel() - levels));
        }
        // The EV and IV keys name the stats in the order of PokemonBossCreator.ALL_STATS.
        if (evs != null) {
            evs.forEach((type, amount) -> {
                Stat stat = PokemonBossCreator.ALL_STATS.get(type.ordinal());
                pokemon.setEV(stat, Math.max(0, pokemon.getEvs().get(stat) - amount));
            });
        }
        if (ivs != null) {
            ivs.forEach((type, amount) -> {
                Stat stat = PokemonBossCreator.ALL_STATS.get(type.ordinal());
                pokemon.setIV(stat, Math.max(0, pokemon.getIvs().get(stat) - amount));
            });
        }
        if (command != null && !command.isBlank()) {
            // The command runs as the reward commands run.
            PokemonBossRewardSystem.getInstance().executeCommandReward(player, command);
        }
    }
}
