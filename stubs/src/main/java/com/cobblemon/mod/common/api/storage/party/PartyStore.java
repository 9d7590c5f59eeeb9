// Stand-in for Cobblemon's PartyStore: six slots of Pokémon; iteration skips empty ones.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import kotlin.Unit;

public class PartyStore implements Iterable<Pokemon> {
    private final UUID uuid;
    private final Pokemon[] slots = new Pokemon[6];

    public PartyStore(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }

    /** Who owns what this store holds (null: nobody). */
    protected UUID getOwnerUUID() {
        return null;
    }

    public int size() {
        return slots.length;
    }

    public Pokemon get(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : null;
    }

    public void set(int slot, Pokemon pokemon) {
        Pokemon previous = slots[slot];
        if (previous != null) previous.setOwnerUUID(null);
        slots[slot] = pokemon;
        if (pokemon != null) pokemon.setOwnerUUID(getOwnerUUID());
    }

    /** Puts the Pokémon in the first free slot; false when the party is full. */
    public boolean add(Pokemon pokemon) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                set(i, pokemon);
                return true;
            }
        }
        return false;
    }

    public boolean remove(Pokemon pokemon) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == pokemon) {
                set(i, null);
                return true;
            }
        }
        return false;
    }

    /** The party as battle Pokémon, the leading one first; clone fights with copies, heal heals the fighters first. */
    public List<BattlePokemon> toBattleTeam(boolean clone, boolean healPokemon, UUID leadingPokemon) {
        List<Pokemon> team = new ArrayList<>();
        forEach(team::add);
        team.sort(Comparator.comparing(p -> !p.getUuid().equals(leadingPokemon)));
        List<BattlePokemon> battleTeam = new ArrayList<>();
        for (Pokemon pokemon : team) {
            Pokemon effected = clone ? pokemon.clone(true, null) : pokemon;
            if (healPokemon) effected.heal();
            battleTeam.add(new BattlePokemon(pokemon, effected, entity -> Unit.INSTANCE));
        }
        return battleTeam;
    }

    @Override
    public Iterator<Pokemon> iterator() {
        return Arrays.stream(slots).filter(Objects::nonNull).toList().iterator();
    }
}
