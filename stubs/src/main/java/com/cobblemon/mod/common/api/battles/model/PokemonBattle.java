// Stand-in for Cobblemon's PokemonBattle: a battle between two sides. Showdown is not simulated; the caller drives it:
//   BattleRegistry.startBattle(format, side1, side2, canPreempt) / BattleRegistry.startPvE(player, pokemonEntity) start one,
//   List<ShowdownActionResponse> requestChoices()  asks every AI actor's BattleAI for each active slot (recorded per actor),
//   void faint(BattlePokemon)     health 0, posts BATTLE_FAINTED, a wild one's entity dies, next healthy Pokémon takes the slot,
//   void end(List<? extends BattleActor> winners)  ends the battle, then posts BATTLE_VICTORY (the other actors lose),
//   void flee(PlayerBattleActor)  ends the battle, then posts BATTLE_FLED,
//   void end()                    ends without an outcome: BattleEndPacket to each actor, entity battle ids cleared,
//                                 post-battle entity operations and onEndHandlers run, battle unregistered.
package com.cobblemon.mod.common.api.battles.model;

import com.cobblemon.mod.common.api.battles.interpreter.ContextManager;
import com.cobblemon.mod.common.api.battles.model.actor.AIBattleActor;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.messages.client.battle.BattleEndPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.minecraft.class_3222;

public class PokemonBattle {
    private final UUID battleId = UUID.randomUUID();
    private final BattleFormat format;
    private final BattleSide side1;
    private final BattleSide side2;
    private final List<Function1<PokemonBattle, Unit>> onEndHandlers = new ArrayList<>();
    private final ContextManager contextManager = new ContextManager();
    private boolean ended;

    /** Links sides and actors to this battle, gives actors Showdown ids (p1, p3.. on side 1; p2, p4.. on side 2) and fills their active slots. */
    public PokemonBattle(BattleFormat format, BattleSide side1, BattleSide side2) {
        this.format = format;
        this.side1 = side1;
        this.side2 = side2;
        int slots = format.getBattleType().getSlotsPerActor();
        for (int s = 0; s < 2; s++) {
            BattleSide side = s == 0 ? side1 : side2;
            side.battle = this;
            BattleActor[] actors = side.getActors();
            for (int i = 0; i < actors.length; i++) {
                BattleActor actor = actors[i];
                actor.battle = this;
                actor.setShowdownId("p" + (2 * i + s + 1));
                actor.getActivePokemon().clear();
                for (int slot = 0; slot < slots; slot++) {
                    actor.getActivePokemon().add(new ActiveBattlePokemon(actor, nextHealthy(actor)));
                }
            }
        }
    }

    public UUID getBattleId() { return battleId; }
    public BattleFormat getFormat() { return format; }
    public BattleSide getSide1() { return side1; }
    public BattleSide getSide2() { return side2; }
    public List<Function1<PokemonBattle, Unit>> getOnEndHandlers() { return onEndHandlers; }
    /** Battle-wide contexts (weather, terrain, rooms...). */
    public ContextManager getContextManager() { return contextManager; }
    public boolean getEnded() { return ended; }

    public List<BattleActor> getActors() {
        List<BattleActor> actors = new ArrayList<>(List.of(side1.getActors()));
        actors.addAll(List.of(side2.getActors()));
        return actors;
    }

    public BattleActor getActor(UUID uuid) {
        for (BattleActor actor : getActors()) {
            if (actor.getUuid().equals(uuid)) return actor;
        }
        return null;
    }

    public List<UUID> getPlayerUUIDs() {
        List<UUID> uuids = new ArrayList<>();
        getActors().forEach(actor -> actor.getPlayerUUIDs().forEach(uuids::add));
        return uuids;
    }

    /** The online players of the player actors. */
    public List<class_3222> getPlayers() {
        List<class_3222> players = new ArrayList<>();
        for (BattleActor actor : getActors()) {
            if (actor instanceof PlayerBattleActor playerActor && playerActor.getEntity() != null) {
                players.add(playerActor.getEntity());
            }
        }
        return players;
    }

    /** Called by BattleRegistry once the battle is registered: the battle's Pokémon entities get its id. */
    public void start() {
        for (BattlePokemon pokemon : allPokemon()) {
            if (pokemon.getEntity() != null) pokemon.getEntity().setBattleId(battleId);
        }
    }

    public List<ShowdownActionResponse> requestChoices() {
        List<ShowdownActionResponse> responses = new ArrayList<>();
        for (BattleActor actor : getActors()) {
            if (actor instanceof AIBattleActor aiActor) {
                responses.addAll(aiActor.requestChoices(false));
            }
        }
        return responses;
    }

    public void faint(BattlePokemon pokemon) {
        pokemon.getEffectedPokemon().setCurrentHealth(0);
        ActiveBattlePokemon slot = null;
        for (ActiveBattlePokemon active : pokemon.actor.getActivePokemon()) {
            if (active.getBattlePokemon() == pokemon) slot = active;
        }
        CobblemonEvents.BATTLE_FAINTED.emit(new BattleFaintedEvent(pokemon));
        // A fainted wild Pokémon's entity dies.
        if (pokemon.getEntity() != null && pokemon.getOriginalPokemon().getOwnerPlayer() == null) pokemon.getEntity().method_5768();
        if (slot != null) {
            BattlePokemon next = nextHealthy(pokemon.actor);
            if (next != null) slot.setBattlePokemon(next);
        }
    }

    public void end(List<? extends BattleActor> winners) {
        if (ended) return;
        end();
        List<BattleActor> losers = getActors();
        losers.removeAll(winners);
        CobblemonEvents.BATTLE_VICTORY.emit(new BattleVictoryEvent(this, new ArrayList<>(winners), losers));
    }

    public void flee(PlayerBattleActor player) {
        if (ended) return;
        end();
        CobblemonEvents.BATTLE_FLED.emit(new BattleFledEvent(this));
    }

    public void end() {
        if (ended) return;
        ended = true;
        getActors().forEach(actor -> actor.sendUpdate(new BattleEndPacket()));
        for (BattlePokemon pokemon : allPokemon()) {
            PokemonEntity entity = pokemon.getEntity();
            if (entity != null) {
                entity.setBattleId(null);
                pokemon.getPostBattleEntityOperation().invoke(entity);
            }
        }
        new ArrayList<>(onEndHandlers).forEach(handler -> handler.invoke(this));
        BattleRegistry.closeBattle(this);
    }

    private List<BattlePokemon> allPokemon() {
        List<BattlePokemon> pokemon = new ArrayList<>();
        getActors().forEach(actor -> pokemon.addAll(actor.getPokemonList()));
        return pokemon;
    }

    /** The actor's first Pokémon with health left that is not in an active slot, or null. */
    private static BattlePokemon nextHealthy(BattleActor actor) {
        for (BattlePokemon pokemon : actor.getPokemonList()) {
            boolean active = actor.getActivePokemon().stream().anyMatch(slot -> slot.getBattlePokemon() == pokemon);
            if (!active && pokemon.getHealth() > 0) return pokemon;
        }
        return null;
    }
}
