/*
 * Registers an operator-level /spawnboss command that finds a configured boss by species name,
 * builds a Cobblemon Pokémon from it and spawns it for the executing player. Arguments nest as
 * species, level, shiny, form, and each shorter form fills the rest with level 1, not shiny and no
 * form. Tab completion and lookup both reduce species ids through getSpeciesSimpleName, so a
 * suggested name matches its definition. Building goes through BossPokemonCreator and then an
 * optional forced-aspect form change, and spawning is handed to the shared BossEntitySpawner
 * instance.
 */
package com.belnerel.command;

import com.belnerel.data.BossDefinition;
import com.belnerel.manager.BossManager;
import com.belnerel.util.BossEntitySpawner;
import com.belnerel.util.BossPokemonCreator;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class SpawnBossCommand {

    /**
     * A single generator shared by every spawn from this command and passed to BossPokemonCreator.
     */
    private static final Random random = new Random();


    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("spawnboss")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("species", StringArgumentType.string())
                        .suggests((context, builder) -> {
                            // Suggestions come straight from the loaded boss definitions and use
                            // the same simple-name reduction as findBossBySpecies.
                            for (BossDefinition boss : BossManager.getAllBossDefinitions()) {
                                String speciesName = boss.speciesId().toString();
                                String simpleName = getSpeciesSimpleName(speciesName);
                                builder.suggest(simpleName);
                            }
                            return builder.buildFuture();
                        })
                        .executes(context -> spawnBoss(
                                context,
                                StringArgumentType.getString(context, "species"),
                                1,
                                false,
                                null
                        ))
                        .then(Commands.argument("level", IntegerArgumentType.integer(1, 900))
                                .executes(context -> spawnBoss(
                                        context,
                                        StringArgumentType.getString(context, "species"),
                                        IntegerArgumentType.getInteger(context, "level"),
                                        false,
                                        null
                                ))
                                .then(Commands.argument("shiny", BoolArgumentType.bool())
                                        .executes(context -> spawnBoss(
                                                context,
                                                StringArgumentType.getString(context, "species"),
                                                IntegerArgumentType.getInteger(context, "level"),
                                                BoolArgumentType.getBool(context, "shiny"),
                                                null
                                        ))
                                        .then(Commands.argument("form", StringArgumentType.string())
                                                .executes(context -> spawnBoss(
                                                        context,
                                                        StringArgumentType.getString(context, "species"),
                                                        IntegerArgumentType.getInteger(context, "level"),
                                                        BoolArgumentType.getBool(context, "shiny"),
                                                        StringArgumentType.getString(context, "form")
                                                )))))));
    }

    /**
     * Returns null instead of throwing: a null from BossPokemonCreator or any exception it raises
     * becomes null, which spawnBoss reports as creation_failed.
     */
    public static Pokemon createBossPokemon(BossDefinition bossDef, int level, String form, boolean shiny, Random random) {
        try {
            Pokemon bossPokemon = BossPokemonCreator.createBossPokemon(bossDef, level, form, shiny, random);
            if (bossPokemon == null) {
                return null;
            }

            // The form is applied only when it has non-blank text other than the literal "null";
            // for example " Alola " is trimmed to "Alola" here and lowercased in setPokemonForm.
            if (form != null && !form.trim().isEmpty() && !form.equals("null")) {
                setPokemonForm(bossPokemon, form.trim());
            }

            return bossPokemon;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replaces the forced aspects with one lowercased form name and asks the Pokémon to recompute
     * its form. Any exception is caught here, so a form that cannot be applied does not stop the
     * spawn.
     */
    private static void setPokemonForm(Pokemon pokemon, String formName) {
        try {
            Set<String> forcedAspects = new HashSet<>();
            forcedAspects.add(formName.toLowerCase());
            pokemon.setForcedAspects(forcedAspects);
            pokemon.updateForm();
        } catch (Exception e) {

        }
    }

    private static void spawnBossForPlayer(Pokemon pokemon, ServerPlayer player) {
        BossEntitySpawner.getInstance().spawnBossForPlayer(pokemon, player);
    }

    /**
     * Runs lookup, build and spawn in that order. It returns 1 on success, or 0 with a failure
     * message at the first step that fails.
     */
    private static int spawnBoss(CommandContext<CommandSourceStack> context, String species, int level, boolean shiny, String form) {
        CommandSourceStack source = context.getSource();

        // The lookup ignores case, so "Ditto" and "ditto" find the same definition.
        BossDefinition bossDef = findBossBySpecies(species);
        if (bossDef == null) {
            source.sendFailure(Component.translatable("command.boss.spawnboss.species_not_found", species));
            return 0;
        }

        Pokemon bossPokemon = createBossPokemon(bossDef, level, form, shiny, random);
        if (bossPokemon == null) {
            source.sendFailure(Component.translatable("command.boss.spawnboss.creation_failed", species));
            return 0;
        }

        // The boss is already built at this point; a source without a player entity gets
        // only_player and the built Pokémon is not spawned.
        ServerPlayer player = source.getEntity() instanceof ServerPlayer ? (ServerPlayer) source.getEntity() : null;
        if (player != null) {
            spawnBossForPlayer(bossPokemon, player);
            // The shiny tag is resolved to plain text so the success message can embed it as a
            // string argument; a non-shiny spawn passes an empty string.
            String shinyText = shiny ? Component.translatable("command.boss.spawnboss.shiny").getString() : "";
            // The final true lets this feedback reach other operators as well, unlike the
            // checkboss messages.
            source.sendSuccess(() -> Component.translatable("command.boss.spawnboss.success",
                    bossPokemon.getDisplayName(true).getString(), level, shinyText), true);
            return 1;
        } else {
            source.sendFailure(Component.translatable("command.boss.spawnboss.only_player"));
            return 0;
        }
    }

    /**
     * Returns the first definition whose reduced species id equals the input ignoring case, or
     * null if none does. With duplicate species, only the one that getAllBossDefinitions yields
     * first can be reached.
     */
    private static BossDefinition findBossBySpecies(String speciesName) {
        String searchName = speciesName.toLowerCase();
        for (BossDefinition boss : BossManager.getAllBossDefinitions()) {
            String bossSpecies = getSpeciesSimpleName(boss.speciesId().toString());
            if (bossSpecies.equalsIgnoreCase(searchName)) {
                return boss;
            }
        }
        return null;
    }

    // Drops the namespace part of an id like "namespace:path" and lowercases the rest
    private static String getSpeciesSimpleName(String speciesResourceLocation) {
        String name = speciesResourceLocation;
        if (name.contains(":")) {
            // Only the second segment is kept: "cobblemon:ditto" becomes "ditto", and "a:b:c"
            // becomes "b".
            name = name.split(":")[1];
        }
        return name.toLowerCase();
    }
}
