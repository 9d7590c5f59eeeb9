// Stand-in for Cobblemon's BattleRegistry: starts battles and keeps the running ones. Stand-in drivers (see PokemonBattle for the rest):
//   startBattle(format, side1, side2, canPreempt)  builds the battle, posts BATTLE_STARTED_PRE; if canceled, tells the battle's
//       players the reason and returns ErroredBattleStart; else registers it and sets its entities' battle id
//       (canPreempt is accepted and not used);
//   startPvE(player, pokemonEntity)  the player's party battle team against the wild Pokémon (PokemonBattleActor with a
//       RandomBattleAI), GEN_9_SINGLES; refused (reason sent to the player) if the player is in a battle, the Pokémon is busy
//       or in a battle, or the party has no healthy Pokémon;
//   closeBattle(battle) is called by PokemonBattle.end().
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.ai.RandomBattleAI;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.util.LocalizationUtilsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;

import net.minecraft.class_3222;
import net.minecraft.class_5250;

public final class BattleRegistry {
    private static final Map<UUID, PokemonBattle> BATTLES = new LinkedHashMap<>();

    private BattleRegistry() {
    }

    public static BattleStartResult startBattle(BattleFormat battleFormat, BattleSide side1, BattleSide side2, boolean canPreempt) {
        PokemonBattle battle = new PokemonBattle(battleFormat, side1, side2);
        BattleStartedEvent.Pre pre = new BattleStartedEvent.Pre(battle);
        CobblemonEvents.BATTLE_STARTED_PRE.emit(pre);
        if (pre.isCanceled()) {
            List<class_5250> errors = pre.getReason() == null ? List.of() : List.of(pre.getReason());
            battle.getPlayers().forEach(player -> errors.forEach(player::method_43496));
            return new ErroredBattleStart();
        }
        BATTLES.put(battle.getBattleId(), battle);
        battle.start();
        return new SuccessfulBattleStart(battle);
    }

    public static BattleStartResult startPvE(class_3222 player, PokemonEntity pokemonEntity) {
        List<class_5250> errors = new ArrayList<>();
        if (getBattleByParticipatingPlayer(player) != null) {
            errors.add(LocalizationUtilsKt.battleLang("error.in_battle"));
        }
        if (pokemonEntity.method_5841().method_12789(PokemonEntity.getBATTLE_ID()).isPresent() || !pokemonEntity.getBusyLocks().isEmpty()) {
            errors.add(LocalizationUtilsKt.battleLang("error.pokemon_busy"));
        }
        List<BattlePokemon> team = Cobblemon.INSTANCE.getStorage().getParty(player).toBattleTeam(false, false, null);
        if (team.stream().noneMatch(pokemon -> pokemon.getHealth() > 0)) {
            errors.add(LocalizationUtilsKt.battleLang("error.no_pokemon"));
        }
        if (!errors.isEmpty()) {
            errors.forEach(player::method_43496);
            return new ErroredBattleStart();
        }
        Pokemon wild = pokemonEntity.getPokemon();
        PokemonBattleActor wildActor = new PokemonBattleActor(wild.getUuid(), new BattlePokemon(wild, wild, entity -> Unit.INSTANCE),
                new RandomBattleAI());
        PlayerBattleActor playerActor = new PlayerBattleActor(player.method_5667(), team);
        return startBattle(BattleFormat.Companion.getGEN_9_SINGLES(), new BattleSide(playerActor), new BattleSide(wildActor), false);
    }

    public static PokemonBattle getBattleByParticipatingPlayer(class_3222 player) {
        return getBattleByParticipatingPlayerId(player.method_5667());
    }

    public static PokemonBattle getBattleByParticipatingPlayerId(UUID playerId) {
        for (PokemonBattle battle : BATTLES.values()) {
            if (battle.getPlayerUUIDs().contains(playerId)) return battle;
        }
        return null;
    }

    public static void closeBattle(PokemonBattle battle) {
        BATTLES.remove(battle.getBattleId());
    }
}
