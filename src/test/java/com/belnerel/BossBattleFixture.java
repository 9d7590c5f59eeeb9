package com.belnerel;

import com.belnerel.manager.PokemonBossManager;
import com.belnerel.utils.boss.PokemonBossCreator;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.SuccessfulBattleStart;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

import kotlin.Unit;

import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import standin.StandInServer;

/** A stand-in server with the mod loaded and boss definitions from a datapack, and a player who battles wild Pokémon. */
public final class BossBattleFixture {
    public static StandInServer server;
    public static class_3222 player;

    private BossBattleFixture() {
    }

    /** Bosses are JSON objects written with ' for ", loaded by the mod as the server starts. */
    public static void start(Path runDir, String... bosses) throws Exception {
        Path folder = runDir.resolve("world/datapacks/test/data/test/bosses");
        Files.createDirectories(folder);
        for (int i = 0; i < bosses.length; i++) Files.writeString(folder.resolve(i + ".json"), bosses[i].replace('\'', '"'));
        server = StandInServer.start(runDir, true);
        player = server.player();
    }

    /**
     * The mod's start cleanup is handed to the server thread about a second after a start and runs
     * first in the next tick: wait (up to 10 s) until it is handed over, so that it runs before a boss spawns.
     */
    public static void awaitStartCleanup(StandInServer s) throws Exception {
        Field tasks = MinecraftServer.class.getDeclaredField("tasks");
        tasks.setAccessible(true);
        Queue<?> queue = (Queue<?>) tasks.get(s.server());
        for (long until = System.currentTimeMillis() + 10_000; queue.isEmpty() && System.currentTimeMillis() < until; ) Thread.sleep(10);
    }

    public static Pokemon pokemon(String species, int level, String... moves) {
        PokemonProperties properties = new PokemonProperties();
        properties.setSpecies(species);
        properties.setLevel(level);
        if (moves.length > 0) properties.setMoves(List.of(moves));
        return properties.create(null);
    }

    public static Pokemon boss(String uniqueId, int level) {
        return PokemonBossCreator.createBossPokemon(PokemonBossManager.getPokemonBossByUniqueId(uniqueId), level, new Random(1));
    }

    public static PokemonEntity sendOut(Pokemon pokemon) {
        return pokemon.sendOut(server.world(), new class_243(3.5, 64, 0.5), null, entity -> Unit.INSTANCE);
    }

    /** The player's party becomes these Pokémon and the player starts a battle with the wild one; null when refused. */
    public static PokemonBattle battle(Pokemon wild, Pokemon... party) {
        PlayerPartyStore store = Cobblemon.INSTANCE.getStorage().getParty(player);
        List<Pokemon> old = new ArrayList<>();
        store.forEach(old::add);
        old.forEach(store::remove);
        for (Pokemon member : party) store.add(member);
        return BattleRegistry.startPvE(player, sendOut(wild)) instanceof SuccessfulBattleStart started ? started.getBattle() : null;
    }
}
