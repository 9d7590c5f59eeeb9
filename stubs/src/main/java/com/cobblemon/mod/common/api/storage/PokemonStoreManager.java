// Stand-in for Cobblemon's PokemonStoreManager: a party and a PC per player, kept in memory for one server run.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Stand-in: the stores start empty whenever a player of another server asks for one. */
public class PokemonStoreManager {
    private final Map<UUID, PlayerPartyStore> parties = new ConcurrentHashMap<>();
    private final Map<UUID, PCStore> pcs = new ConcurrentHashMap<>();
    private MinecraftServer server;

    public PlayerPartyStore getParty(class_3222 player) {
        track(player);
        return parties.computeIfAbsent(player.method_5667(), PlayerPartyStore::new);
    }

    /** Stand-in: the PC of a player by UUID. */
    public PCStore getPC(UUID playerUuid) {
        return pcs.computeIfAbsent(playerUuid, PCStore::new);
    }

    /** Stand-in: the server whose players the stores hold (null before any store was asked for). */
    public MinecraftServer getServer() {
        return server;
    }

    private synchronized void track(class_3222 player) {
        MinecraftServer current = player.method_51469().method_8503();
        if (current != server) {
            server = current;
            parties.clear();
            pcs.clear();
        }
    }
}
