// Stand-in for Cobblemon's PCBox: thirty slots of one PC box.
package com.cobblemon.mod.common.api.storage.pc;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.LinkedHashMap;
import java.util.Map;

public class PCBox {
    public static final int POKEMON_PER_BOX = 30;

    private final Pokemon[] slots = new Pokemon[POKEMON_PER_BOX];

    public Pokemon get(int slot) {
        return slot >= 0 && slot < POKEMON_PER_BOX ? slots[slot] : null;
    }

    public void set(int slot, Pokemon pokemon) {
        slots[slot] = pokemon;
    }

    public Map<Integer, Pokemon> getNonEmptySlots() {
        Map<Integer, Pokemon> nonEmpty = new LinkedHashMap<>();
        for (int i = 0; i < POKEMON_PER_BOX; i++) {
            if (slots[i] != null) nonEmpty.put(i, slots[i]);
        }
        return nonEmpty;
    }
}
