// Stand-in for Cobblemon's PlayerPartyStore: a player's party; a full party sends new Pokémon to the PC.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import net.minecraft.class_5455;

public class PlayerPartyStore extends PartyStore {
    public PlayerPartyStore(UUID playerUuid) {
        super(playerUuid);
    }

    @Override
    protected UUID getOwnerUUID() {
        return getUuid();
    }

    public PCStore getOverflowPC(class_5455 registryAccess) {
        return Cobblemon.INSTANCE.getStorage().getPC(getUuid());
    }

    @Override
    public boolean add(Pokemon pokemon) {
        return super.add(pokemon) || getOverflowPC(null).add(pokemon);
    }
}
