// Stand-in for Cobblemon's BattleActor: one participant of a battle (its Pokémon, active slots, side); packets sent to it go nowhere.
package com.cobblemon.mod.common.api.battles.model.actor;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_5250;

public abstract class BattleActor {
    private final UUID uuid;
    private final List<BattlePokemon> pokemonList;
    private final List<ActiveBattlePokemon> activePokemon = new ArrayList<>();
    private final List<ShowdownActionResponse> responses = new ArrayList<>();
    private BattleSide side;
    private String showdownId = "p1";
    /** Set when the battle is made (Kotlin lateinit). */
    public PokemonBattle battle;

    protected BattleActor(UUID uuid, List<BattlePokemon> pokemonList) {
        this.uuid = uuid;
        this.pokemonList = pokemonList;
        for (BattlePokemon pokemon : pokemonList) {
            pokemon.actor = this;
        }
    }

    public UUID getUuid() { return uuid; }
    public List<BattlePokemon> getPokemonList() { return pokemonList; }
    public List<ActiveBattlePokemon> getActivePokemon() { return activePokemon; }
    /** The actions chosen for the active slots at the last request. */
    public List<ShowdownActionResponse> getResponses() { return responses; }
    public BattleSide getSide() { return side; }
    public void setSide(BattleSide side) { this.side = side; }
    public String getShowdownId() { return showdownId; }
    public void setShowdownId(String showdownId) { this.showdownId = showdownId; }

    /** The players this actor speaks for. */
    public Iterable<UUID> getPlayerUUIDs() { return List.of(); }

    public abstract ActorType getType();

    public abstract class_5250 getName();

    public abstract class_5250 nameOwned(String name);

    /** Stand-in: nothing goes over a network. */
    public void sendUpdate(NetworkPacket<?> packet) {
    }

    @Override
    public String toString() { return showdownId + " " + getType() + " " + getName().getString(); }
}
