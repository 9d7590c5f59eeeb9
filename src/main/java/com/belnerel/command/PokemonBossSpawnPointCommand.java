/*
 * Registers the /pokemonbossspawnpoint command tree for permission level 2 and turns each
 * subcommand into a change to the stored spawn points. Every handler reads its arguments and loads
 * PokemonBossSpawnPointData for the server. It then adds a new point, removes one, or passes a
 * change to edit, which looks the point up by id, applies the change and stores the result with
 * replace. An IllegalArgumentException from the data classes is reported with the invalid key.
 * Each handler returns 1 on success and 0 on failure as its Brigadier command result.
 */
package com.belnerel.command;

import com.belnerel.data.PokemonBossDefinition;
import com.belnerel.data.spawn.PokemonBossSpawnEntry;
import com.belnerel.data.spawn.PokemonBossSpawnPoint;
import com.belnerel.data.spawn.PokemonBossSpawnPointData;
import com.belnerel.manager.PokemonBossManager;
import com.belnerel.service.spawn.BossSpawnHologramService;
import com.belnerel.service.spawn.FixedBossSpawnExecutor;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;

/**
 * Creates and edits fixed boss spawn points:
 * /pokemonbossspawnpoint create <id> <level> <respawnSeconds>   (at the source's position)
 * /pokemonbossspawnpoint remove <id>
 * /pokemonbossspawnpoint boss add|remove|weight <id> <bossUniqueId> [weight]
 * /pokemonbossspawnpoint text set <id> <line|line...>, text clear <id>
 * /pokemonbossspawnpoint respawn <id>
 * Arguments are not range-checked here: the data classes reject bad values with an
 * IllegalArgumentException, which is shown as the error.
 */
public class PokemonBossSpawnPointCommand {
    /**
     * Separates hologram lines inside the single text argument.
     */
    private static final String LINE_SEPARATOR = "\\|";

    /**
     * Offers the uniqueId of each loaded boss definition while typing. Brigadier suggestions do
     * not restrict input, so an unknown id still reaches the handler.
     */
    private static final SuggestionProvider<class_2168> BOSS_SUGGESTIONS = (context, builder) -> {
        for (PokemonBossDefinition pokemonBossDefinition : PokemonBossManager.getAllPokemonBosses()) {
            builder.suggest(pokemonBossDefinition.uniqueId());
        }
        return builder.buildFuture();
    };

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The point id is always one word, while bossUniqueId uses string() and can be quoted. For
        // text set, lines is greedy and takes the rest of the input, spaces included, before
        // LINE_SEPARATOR splits it. Arena Boss|Level 50 gives two lines, and Java's split drops
        // trailing empty pieces, so a|b| also gives two. respawn stores as its next respawn tick
        // the same world tick value that create passes to createNew.
        dispatcher.register(class_2170.method_9247("pokemonbossspawnpoint")
                .requires(source -> source.method_9259(2)) // 权限等级 2（OP） / Permission Level 2 (OP)
                .then(class_2170.method_9247("create")
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .then(class_2170.method_9244("level", IntegerArgumentType.integer())
                                        .then(class_2170.method_9244("respawnSeconds", IntegerArgumentType.integer())
                                                .executes(PokemonBossSpawnPointCommand::create)))))
                .then(class_2170.method_9247("remove")
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .executes(PokemonBossSpawnPointCommand::remove)))
                .then(class_2170.method_9247("boss")
                        .then(class_2170.method_9247("add")
                                .then(class_2170.method_9244("id", StringArgumentType.word())
                                        .then(class_2170.method_9244("bossUniqueId", StringArgumentType.string())
                                                .suggests(BOSS_SUGGESTIONS)
                                                .then(class_2170.method_9244("weight", IntegerArgumentType.integer())
                                                        .executes(context -> edit(context,
                                                                point -> point.withBossAdded(new PokemonBossSpawnEntry(bossUniqueId(context), weight(context))),
                                                                "command.boss.spawnpoint.boss_added", bossUniqueId(context), weight(context)))))))
                        .then(class_2170.method_9247("remove")
                                .then(class_2170.method_9244("id", StringArgumentType.word())
                                        .then(class_2170.method_9244("bossUniqueId", StringArgumentType.string())
                                                .suggests(BOSS_SUGGESTIONS)
                                                .executes(PokemonBossSpawnPointCommand::removeBoss))))
                        .then(class_2170.method_9247("weight")
                                .then(class_2170.method_9244("id", StringArgumentType.word())
                                        .then(class_2170.method_9244("bossUniqueId", StringArgumentType.string())
                                                .suggests(BOSS_SUGGESTIONS)
                                                .then(class_2170.method_9244("weight", IntegerArgumentType.integer())
                                                        .executes(context -> edit(context,
                                                                point -> point.withBossWeight(bossUniqueId(context), weight(context)),
                                                                "command.boss.spawnpoint.boss_weight", bossUniqueId(context), weight(context))))))))
                .then(class_2170.method_9247("text")
                        .then(class_2170.method_9247("set")
                                .then(class_2170.method_9244("id", StringArgumentType.word())
                                        .then(class_2170.method_9244("lines", StringArgumentType.greedyString())
                                                .executes(context -> edit(context,
                                                        point -> point.withText(Arrays.asList(StringArgumentType.getString(context, "lines").split(LINE_SEPARATOR))),
                                                        "command.boss.spawnpoint.text_set")))))
                        .then(class_2170.method_9247("clear")
                                .then(class_2170.method_9244("id", StringArgumentType.word())
                                        .executes(context -> edit(context, PokemonBossSpawnPoint::clearText,
                                                "command.boss.spawnpoint.text_cleared")))))
                .then(class_2170.method_9247("respawn")
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                // The ticker spawns the boss on its next pass once no boss is active.
                                .executes(context -> edit(context,
                                        point -> point.withNextRespawnTick(context.getSource().method_9225().method_8510()),
                                        "command.boss.spawnpoint.respawn")))));
    }

    /**
     * The point is placed at the block of the source's position, in the source's dimension. Its
     * first spawn waits respawnSeconds, as createNew schedules it.
     */
    private static int create(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        String id = StringArgumentType.getString(context, "id");
        class_243 position = source.method_9222();
        class_2338 pos = class_2338.method_49637(position.field_1352, position.field_1351, position.field_1350);
        try {
            // createNew gets an empty boss list, so a new point starts with no boss entries until
            // boss add supplies them.
            PokemonBossSpawnPoint point = PokemonBossSpawnPoint.createNew(
                    id,
                    source.method_9225().method_27983(),
                    pos,
                    IntegerArgumentType.getInteger(context, "level"),
                    IntegerArgumentType.getInteger(context, "respawnSeconds"),
                    List.of(),
                    source.method_9225().method_8510());
            // add sits inside the try, so an IllegalArgumentException from add, as well as from
            // createNew, is reported instead of escaping the command.
            PokemonBossSpawnPointData.get(source.method_9211()).add(point);
        } catch (IllegalArgumentException e) {
            // The exception's message becomes the argument of the invalid key, so the source sees
            // the data class's reason.
            source.method_9213(class_2561.method_43469("command.boss.spawnpoint.invalid", e.getMessage()));
            return 0;
        }
        // Reached only when nothing was thrown. The message shows the id and the three block
        // coordinates of the new point.
        source.method_9226(() -> class_2561.method_43469("command.boss.spawnpoint.created",
                id, pos.method_10263(), pos.method_10264(), pos.method_10260()), true);
        return 1;
    }

    /**
     * Removes the point first, so the discard below leaves no record behind, then its boss and
     * its hologram.
     */
    private static int remove(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        String id = StringArgumentType.getString(context, "id");
        PokemonBossSpawnPointData data = PokemonBossSpawnPointData.get(source.method_9211());
        // Returns the stored point, or null for an unknown id; in the null case nothing else is
        // touched.
        PokemonBossSpawnPoint removed = data.remove(id);
        if (removed == null) {
            source.method_9213(class_2561.method_43469("command.boss.spawnpoint.not_found", id));
            return 0;
        }
        // Works from the returned point, since the data no longer holds it.
        FixedBossSpawnExecutor.discardActiveBossSilently(source.method_9211(), removed);
        BossSpawnHologramService.syncHologram(source.method_9211(), data, removed);
        // Feedback is sent only after both the discard and the hologram sync have run.
        source.method_9226(() -> class_2561.method_43469("command.boss.spawnpoint.removed", id), true);
        return 1;
    }

    /**
     * Follows the same path as the inline boss edits in the tree, and the boss id is the message's
     * extra argument.
     */
    private static int removeBoss(CommandContext<class_2168> context) {
        return edit(context, p -> p.withBossRemoved(bossUniqueId(context)),
                "command.boss.spawnpoint.boss_removed", bossUniqueId(context));
    }

    /**
     * Applies one edit to the point named by the id argument. The success message gets the point
     * id first, then the extra arguments.
     */
    private static int edit(CommandContext<class_2168> context, UnaryOperator<PokemonBossSpawnPoint> change,
                            String successKey, Object... extraArgs) {
        class_2168 source = context.getSource();
        String id = StringArgumentType.getString(context, "id");
        PokemonBossSpawnPointData data = PokemonBossSpawnPointData.get(source.method_9211());
        // An unknown id is reported with the same not_found key as remove.
        PokemonBossSpawnPoint point = data.get(id);
        if (point == null) {
            source.method_9213(class_2561.method_43469("command.boss.spawnpoint.not_found", id));
            return 0;
        }
        try {
            // change.apply runs inside the try, so a with method that rejects its input throws
            // before replace is reached.
            data.replace(change.apply(point));
        } catch (IllegalArgumentException e) {
            source.method_9213(class_2561.method_43469("command.boss.spawnpoint.invalid", e.getMessage()));
            return 0;
        }
        // The message arguments are the id followed by the extras. boss weight arena pikachu 5
        // gives [arena, pikachu, 5], and text clear arena gives [arena].
        Object[] args = new Object[extraArgs.length + 1];
        args[0] = id;
        System.arraycopy(extraArgs, 0, args, 1, extraArgs.length);
        source.method_9226(() -> class_2561.method_43469(successKey, args), true);
        return 1;
    }

    /**
     * Read from the parsed arguments on each call; both the edit's change and its message use it.
     */
    private static String bossUniqueId(CommandContext<class_2168> context) {
        return StringArgumentType.getString(context, "bossUniqueId");
    }

    private static int weight(CommandContext<class_2168> context) {
        return IntegerArgumentType.getInteger(context, "weight");
    }
}
