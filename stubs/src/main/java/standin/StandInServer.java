// Stand-in for the Minecraft dedicated server with Fabric Loader's start: reads fabric.mod.json from the classpath and calls the
// `main` and `client` entrypoints (one process, like single player), makes the server with one small generated overworld
// (grass land, a sea, a cave, a lava pool, open sky, plains/forest/ocean/dripstone_caves biomes, a minecraft:village_plains start),
// starts it (datapacks from <runDir>/world/datapacks and the classpath's data/, commands, lifecycle events), puts one op player
// "Player" in, and reads console lines: `/command` as that player, or a host verb (`help` lists them).
//   StandInServer s = StandInServer.start(runDir, loadMod);  s.server(); s.world(); s.player(); s.tick(n); s.stop();
//   String out = s.run(line);   one console line; returns what it printed (also printed)
package standin;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.experience.SidemodExperienceSource;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.AddExperienceResult;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

/**
 * Only the overworld is added to the server, whereas a dedicated server also creates the nether
 * and the end. The terrain is set block by block in generate rather than by a chunk generator. The
 * village exists only as a structure start with a bounding box, since generate places none of its
 * blocks.
 */
public final class StandInServer {
    /** Where the player starts, on the grass of the plains. */
    public static final class_2338 SPAWN = new class_2338(0, 64, 0);
    /** The centre of the minecraft:village_plains start, on the ground (its box: x -16..16, y 56..80, z 20..44). */
    public static final class_2338 VILLAGE = new class_2338(0, 64, 32);
    /** A water surface block of the sea (ocean biome, every column with x >= 28; water y 49..62 over a sand floor). */
    public static final class_2338 LAKE = new class_2338(44, 62, 0);
    /** An air block inside the closed cave (dripstone_caves; air x -12..12, y 28..34, z -36..-20, stone around). */
    public static final class_2338 CAVE = new class_2338(0, 30, -28);
    /** A lava surface block of the pool (x -16..-10, z -16..-10, lava y 61..63, open sky). */
    public static final class_2338 LAVA = new class_2338(-13, 63, -13);
    /** The ground (bedrock at y 20, stone, dirt, grass at y 63) is generated for x and z in -RADIUS..RADIUS-1; around and
     *  below it is void. Forest: x < -24. */
    private static final int RADIUS = 64;

    private static final String HELP = String.join("\n",
            "/<command>               run a command as the player (feedback printed)",
            "tick [n]                 advance n server ticks (1)",
            "move <x> <y> <z>         teleport the player",
            "give <species> [level]   give the player a party Pokémon (level 10)",
            "battle [uuid]            start a battle with a Pokémon entity (by UUID, else the nearest)",
            "choose                   let the AI actors of the player's battle choose",
            "faint [pnx]              faint an active Pokémon of the player's battle (the first opposing one)",
            "win | lose | flee        end the player's battle (the losing side faints)",
            "ball [uuid]              throw a Poké Ball at a Pokémon entity (by UUID, else the nearest)",
            "xp <slot> <amount>       give experience to the party Pokémon in slot 1-6",
            "entities [radius]        list the entities near the player (64)",
            "inventory                list the inventory and the party",
            "stop                     stop the server",
            "help                     this list");

    private final MinecraftServer server;
    private final class_3218 world;
    private final class_3222 player;

    private StandInServer(MinecraftServer server, class_3218 world, class_3222 player) {
        this.server = server;
        this.world = world;
        this.player = player;
    }

    public MinecraftServer server() { return server; }
    public class_3218 world() { return world; }
    public class_3222 player() { return player; }

    public void tick(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    public void stop() { server.method_3747(false); }

    /** The console: java standin.StandInServer [runDir] (default: the current folder); reads lines until `stop`. */
    public static void main(String[] args) throws IOException {
        // Console lines are host verbs, or /commands run as the player. A dedicated server's
        // console instead runs commands typed without a slash, as the server itself.
        StandInServer s = start(Path.of(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize(), true);
        System.out.println("Ready. Type help for the verbs, /<command> for commands, stop to quit.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.trim());
            s.run(line);
            if (line.trim().equals("stop")) return;
        }
        s.stop();
    }

    public static StandInServer start(Path runDir, boolean loadMod) {
        if (System.getProperty("fabric.gameDir") == null) System.setProperty("fabric.gameDir", runDir.toString());
        try {
            // bootstrap: entity kinds outside class_1299 register themselves when their class loads
            Class.forName(PokemonEntity.class.getName(), true, StandInServer.class.getClassLoader());
            if (loadMod) loadMods();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MinecraftServer server = new MinecraftServer(runDir);
        class_3218 world = server.addWorld(class_1937.field_25179);
        generate(world);
        server.start();
        class_3222 player = new class_3222(server, world, "Player");
        // The player gets op level 4 from the start, whereas a dedicated server gives op only to
        // players in its operator list.
        player.opLevel = 4;
        player.method_5814(SPAWN.method_10263() + 0.5, SPAWN.method_10264(), SPAWN.method_10260() + 0.5);
        // addPlayer only puts the player into the player list and the world, with no login. So
        // Fabric's INIT and JOIN play-connection events never fire for this player, although
        // disconnect later fires DISCONNECT.
        server.addPlayer(player);
        return new StandInServer(server, world, player);
    }

    /** Fabric Loader's part: every fabric.mod.json on the classpath; all `main` entrypoints, then all `client` ones. */
    private static void loadMods() throws ReflectiveOperationException {
        // Every fabric.mod.json on the classpath is loaded without the environment, dependency or
        // version checks and the sorting that Fabric Loader does. Entrypoints therefore run in the
        // order the class loader lists the files.
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(StandInServer.class.getClassLoader().getResources("fabric.mod.json")))
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) { mods.add(JsonParser.parseReader(r).getAsJsonObject()); }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // On a dedicated server Fabric Loader runs the main and then the server entrypoints, and
        // never the client ones. Here server entrypoints are never called, and client ones run
        // after every main one.
        for (String kind : new String[]{"main", "client"})
            for (JsonObject mod : mods) {
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has(kind)) continue;
                for (JsonElement e : entrypoints.getAsJsonArray(kind)) {
                    String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                    // Only a plain class name with an accessible no-argument constructor works,
                    // and the adapter key of an object entry is ignored. Fabric's default adapter
                    // also accepts Class::member references to a static field or method.
                    Object entry = Class.forName(name).getDeclaredConstructor().newInstance();
                    if (kind.equals("main")) ((ModInitializer) entry).onInitialize();
                    else ((ClientModInitializer) entry).onInitializeClient();
                }
            }
    }

    private static void generate(class_3218 w) {
        class_2680 bedrock = class_2246.field_9987.method_9564(), stone = class_2246.field_10340.method_9564(), dirt = class_2246.field_10566.method_9564(),
                grass = class_2246.field_10219.method_9564(), sand = class_2246.field_10102.method_9564(), water = class_2246.field_10382.method_9564(),
                lava = class_2246.field_10164.method_9564(), air = class_2246.field_10124.method_9564(),
                log = class_2246.field_10431.method_9564(), leaves = class_2246.field_10503.method_9564();
        int seaX = LAKE.method_10263() - 16;
        class_2338.class_2339 pos = new class_2338.class_2339(0, 0, 0);
        for (int x = -RADIUS; x < RADIUS; x++)
            for (int z = -RADIUS; z < RADIUS; z++) {
                boolean sea = x >= seaX;
                int top = sea ? 48 : 63;
                w.method_8501(pos.method_10103(x, 20, z), bedrock);
                for (int y = 21; y <= top; y++) w.method_8501(pos.method_10103(x, y, z), y == top ? (sea ? sand : grass) : y > top - 4 ? (sea ? sand : dirt) : stone);
                if (sea) for (int y = top + 1; y <= 62; y++) w.method_8501(pos.method_10103(x, y, z), water);
            }
        w.setBiome(new class_2338(-RADIUS, -64, -RADIUS), new class_2338(-25, 319, RADIUS - 1), biome("forest"));
        w.setBiome(new class_2338(seaX, -64, -RADIUS), new class_2338(RADIUS - 1, 319, RADIUS - 1), biome("ocean"));
        fill(w, CAVE.method_10069(-12, -2, -8), CAVE.method_10069(12, 4, 8), air);
        w.setBiome(CAVE.method_10069(-12, -2, -8), CAVE.method_10069(12, 4, 8), biome("dripstone_caves"));
        fill(w, LAVA.method_10069(-3, -2, -3), LAVA.method_10069(3, 0, 3), lava);
        for (int[] t : new int[][]{{-40, -30}, {-56, 10}, {-35, 35}, {-30, -5}}) {
            fill(w, new class_2338(t[0] - 2, 67, t[1] - 2), new class_2338(t[0] + 2, 69, t[1] + 2), leaves);
            fill(w, new class_2338(t[0], 64, t[1]), new class_2338(t[0], 68, t[1]), log);
        }
        class_3195 village = w.method_30349().method_30530(class_7924.field_41246).method_10223(class_2960.method_60656("village_plains"));
        w.method_27056().addStart(new class_3449(village, new class_1923(VILLAGE.method_10263() >> 4, VILLAGE.method_10260() >> 4),
                new class_3341(VILLAGE.method_10263() - 16, VILLAGE.method_10264() - 8, VILLAGE.method_10260() - 12,
                        VILLAGE.method_10263() + 16, VILLAGE.method_10264() + 16, VILLAGE.method_10260() + 12)));
    }

    private static class_5321<class_1959> biome(String id) {
        return class_5321.method_29179(class_7924.field_41236, class_2960.method_60656(id));
    }

    private static void fill(class_1937 w, class_2338 from, class_2338 to, class_2680 state) {
        for (int x = from.method_10263(); x <= to.method_10263(); x++)
            for (int y = from.method_10264(); y <= to.method_10264(); y++)
                for (int z = from.method_10260(); z <= to.method_10260(); z++) w.method_8501(new class_2338(x, y, z), state);
    }

    /** One console line: prints what it does and returns what was printed meanwhile. */
    public String run(String line) {
        PrintStream out = System.out;
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) { out.write(b); copy.write(b); }
            @Override public void write(byte[] b, int off, int len) { out.write(b, off, len); copy.write(b, off, len); }
        }, true, StandardCharsets.UTF_8));
        try {
            execute(line.trim());
        } catch (RuntimeException e) {
            System.out.println("Error: " + e + " (type help)");
        } finally {
            System.out.flush();
            System.setOut(out);
        }
        return copy.toString(StandardCharsets.UTF_8);
    }

    private void execute(String line) {
        if (line.isEmpty()) return;
        if (line.startsWith("/")) {
            server.method_3734().method_44252(player.method_5671(), line);
            return;
        }
        String[] a = line.split("\\s+");
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayer(player);
        boolean needsBattle = Arrays.asList("choose", "faint", "win", "lose", "flee").contains(a[0]);
        if (needsBattle && battle == null) {
            System.out.println("The player is in no battle.");
            return;
        }
        switch (a[0]) {
            case "help" -> System.out.println(HELP);
            case "tick" -> {
                tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                System.out.println("Game time " + world.method_8510() + ", day time " + world.method_8532());
            }
            case "move" -> {
                player.method_5814(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                System.out.println("Player at " + position(player));
            }
            case "give" -> {
                PokemonProperties properties = new PokemonProperties();
                properties.setSpecies(a[1]);
                properties.setLevel(a.length > 2 ? Integer.parseInt(a[2]) : 10);
                Pokemon pokemon = properties.create(null);
                if (pokemon == null) System.out.println("Unknown species " + a[1]);
                else System.out.println(party.add(pokemon) ? "Party: " + describe(pokemon) : "The party is full: " + describe(pokemon) + " went to the PC");
            }
            case "battle" -> {
                PokemonEntity target = pokemonEntity(a);
                if (target == null) return;
                BattleRegistry.startPvE(player, target);
                PokemonBattle started = BattleRegistry.getBattleByParticipatingPlayer(player);
                if (started != null) System.out.println("Battle " + started.getBattleId() + ": " + active(started));
            }
            case "choose" -> {
                for (var response : battle.requestChoices()) System.out.println("Choice: " + response);
            }
            case "faint" -> {
                ActiveBattlePokemon slot = null;
                for (BattleActor actor : battle.getActors())
                    for (ActiveBattlePokemon active : actor.getActivePokemon())
                        if (slot == null && active.isAlive() && (a.length > 1 ? active.getPNX().equals(a[1]) : !(actor instanceof PlayerBattleActor p && p.getUuid().equals(player.method_5667()))))
                            slot = active;
                if (slot == null) {
                    System.out.println("No such active Pokémon: " + active(battle));
                    return;
                }
                String name = slot.getBattlePokemon().getName().getString();
                battle.faint(slot.getBattlePokemon());
                System.out.println(name + " fainted. " + (battle.getEnded() ? "The battle has ended." : active(battle)));
            }
            case "win", "lose" -> {
                BattleSide mine = battle.getActor(player.method_5667()).getSide();
                BattleSide winner = a[0].equals("win") ? mine : mine.getOppositeSide();
                // The losing side's Pokémon with health left faint first, as in a battle fought to its end.
                for (BattleActor actor : winner.getOppositeSide().getActors())
                    for (BattlePokemon pokemon : List.copyOf(actor.getPokemonList())) if (pokemon.getHealth() > 0) battle.faint(pokemon);
                battle.end(Arrays.asList(winner.getActors()));
                System.out.println("Battle ended: the player " + (a[0].equals("win") ? "won" : "lost"));
            }
            case "flee" -> {
                battle.flee((PlayerBattleActor) battle.getActor(player.method_5667()));
                System.out.println("The player fled.");
            }
            case "ball" -> {
                PokemonEntity target = pokemonEntity(a);
                if (target == null) return;
                boolean caught = new EmptyPokeBallEntity(world, player).hitPokemon(target);
                System.out.println(describe(target.getPokemon()) + (caught ? " was caught" : " was not caught"));
            }
            case "xp" -> {
                Pokemon pokemon = party.get(Integer.parseInt(a[1]) - 1);
                if (pokemon == null) {
                    System.out.println("No Pokémon in party slot " + a[1]);
                    return;
                }
                AddExperienceResult r = pokemon.addExperience(new SidemodExperienceSource("console"), Integer.parseInt(a[2]));
                System.out.println(describe(pokemon) + ": +" + r.experienceAdded() + " xp, level " + r.oldLevel() + " -> " + r.newLevel());
            }
            case "entities" -> {
                double radius = a.length > 1 ? Double.parseDouble(a[1]) : 64;
                List<class_1297> near = new ArrayList<>();
                for (class_1297 e : world.method_27909()) if (e != player && distance(e) <= radius) near.add(e);
                near.sort(Comparator.comparingDouble(this::distance));
                for (class_1297 e : near)
                    System.out.println(e.method_5667() + " " + e.method_5864() + " " + (e instanceof PokemonEntity p ? describe(p.getPokemon()) : e.method_5477().getString())
                            + (e.method_5797() != null && e instanceof PokemonEntity ? " '" + e.method_5797().getString() + "'" : "") + " at " + position(e)
                            + (e instanceof PokemonEntity p && p.isBattling() ? " in battle" : "") + (e.method_5752().isEmpty() ? "" : " tags " + e.method_5752()));
                System.out.println(near.size() + " entities within " + radius);
            }
            case "inventory" -> {
                class_1661 inventory = player.method_31548();
                for (int i = 0; i < inventory.method_5439(); i++)
                    if (!inventory.method_5438(i).method_7960()) System.out.println("slot " + i + ": " + inventory.method_5438(i));
                for (int i = 0; i < party.size(); i++)
                    if (party.get(i) != null) System.out.println("party " + (i + 1) + ": " + describe(party.get(i)));
            }
            case "stop" -> {
                stop();
                System.out.println("Server stopped.");
            }
            default -> System.out.println("Unknown verb '" + a[0] + "' (type help)");
        }
    }

    /** The Pokémon entity named by UUID in a[1], else the nearest one. */
    private PokemonEntity pokemonEntity(String[] a) {
        PokemonEntity found = null;
        for (class_1297 e : world.method_27909())
            if (e instanceof PokemonEntity p && (a.length > 1 ? p.method_5667().equals(UUID.fromString(a[1])) : found == null || distance(p) < distance(found)))
                found = p;
        if (found == null) System.out.println("No such Pokémon entity.");
        return found;
    }

    private static String active(PokemonBattle battle) {
        List<String> slots = new ArrayList<>();
        for (BattleActor actor : battle.getActors())
            for (ActiveBattlePokemon active : actor.getActivePokemon())
                if (active.getBattlePokemon() != null)
                    slots.add(active.getPNX() + " " + active.getBattlePokemon().getName().getString() + " " + active.getBattlePokemon().getHealth() + "/" + active.getBattlePokemon().getMaxHealth());
        return String.join(", ", slots);
    }

    private static String describe(Pokemon p) {
        return p.getSpecies().getName() + " Lv " + p.getLevel() + " " + p.getCurrentHealth() + "/" + p.getMaxHealth() + " HP";
    }

    private double distance(class_1297 e) {
        return Math.sqrt(Math.pow(e.method_23317() - player.method_23317(), 2) + Math.pow(e.method_23318() - player.method_23318(), 2)
                + Math.pow(e.method_23321() - player.method_23321(), 2));
    }

    private static String position(class_1297 e) {
        return String.format("%.1f %.1f %.1f", e.method_23317(), e.method_23318(), e.method_23321());
    }
}
