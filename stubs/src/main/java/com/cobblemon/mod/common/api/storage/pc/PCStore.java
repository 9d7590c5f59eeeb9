// Stand-in for Cobblemon's PCStore: a player's PC of thirty boxes.
package com.cobblemon.mod.common.api.storage.pc;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PCStore {
    private final UUID uuid;
    private final List<PCBox> boxes = new ArrayList<>();

    public PCStore(UUID uuid) {
        this.uuid = uuid;
        for (int i = 0; i < 30; i++) boxes.add(new PCBox());
    }

    public List<PCBox> getBoxes() {
        return Collections.unmodifiableList(boxes);
    }

    /** Puts the Pokémon in the first free slot; false when every box is full. */
    public boolean add(Pokemon pokemon) {
        for (PCBox box : boxes) {
            for (int i = 0; i < PCBox.POKEMON_PER_BOX; i++) {
                if (box.get(i) == null) {
                    box.set(i, pokemon);
                    pokemon.setOwnerUUID(uuid);
                    return true;
                }
            }
        }
        return false;
    }
}
