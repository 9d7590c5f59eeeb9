/*
 * Declares settings for checking boss battles against banned Pokémon, items and moves, built once
 * in the static block through ModConfigSpec.Builder.configure. That call constructs an instance
 * against a fresh builder and returns it paired with the finished spec. SPEC describes the file
 * layout, and INSTANCE holds the value handles to read. Every entry sits under battle_check with
 * one sub-section per category, so keys resolve as paths like
 * battle_check.pokemon.bannedPokemonList.
 */
package com.belnerel.config;

import java.util.Arrays;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class BossBattleCheckConfig {
    public static final ModConfigSpec SPEC;
    public static final BossBattleCheckConfig INSTANCE;


    public final ModConfigSpec.BooleanValue ENABLE_BATTLE_CHECK;
    public final ModConfigSpec.BooleanValue CANCEL_BATTLE;


    public final ModConfigSpec.BooleanValue ENABLE_POKEMON_CHECK;
    public final ModConfigSpec.ConfigValue<List<? extends String>> BANNED_POKEMON_LIST;


    public final ModConfigSpec.BooleanValue ENABLE_ITEM_CHECK;
    public final ModConfigSpec.ConfigValue<List<? extends String>> BANNED_ITEMS_LIST;


    public final ModConfigSpec.BooleanValue ENABLE_MOVE_CHECK;
    public final ModConfigSpec.ConfigValue<List<? extends String>> BANNED_MOVES_LIST;

    static {
        // configure runs the constructor below once, and since the fields are final, that call is
        // the only place they are set.
        final Pair<BossBattleCheckConfig, ModConfigSpec> specPair = new ModConfigSpec.Builder()
                .configure(BossBattleCheckConfig::new);
        SPEC = specPair.getRight();
        INSTANCE = specPair.getLeft();
    }

    public BossBattleCheckConfig(final ModConfigSpec.Builder builder) {
        // Every push below is matched by a pop, and the last pop closes this outer section; an
        // unmatched pair would shift later keys into the wrong section.
        builder.push("battle_check");

        builder.comment("Basic settings for boss battle detection")
                .push("basic");

        // The whole feature defaults to off, while cancellation and each category check default to
        // on, so setting this one flag turns on all three checks.
        ENABLE_BATTLE_CHECK = builder
                .comment("Whether to enable the boss battle detection feature")
                .define("enableBattleCheck", false);
        CANCEL_BATTLE = builder
                .comment("Whether to cancel the battle when banned content is detected")
                .define("cancelBattle", true);

        builder.pop();


        builder.comment("Banned Pokémon settings")
                .push("pokemon");

        ENABLE_POKEMON_CHECK = builder
                .comment("Whether to check for banned Pokémon")
                .define("enablePokemonCheck", true);

        BANNED_POKEMON_LIST = builder
                .comment("List of banned Pokémon (Pokémon IDs)")
                .defineList("bannedPokemonList",
                        Arrays.asList("cobblemon:ditto"),
                        obj -> obj instanceof String);

        builder.pop();


        builder.comment("Banned item settings")
                .push("items");

        ENABLE_ITEM_CHECK = builder
                .comment("Whether to check for banned items")
                .define("enableItemCheck", true);

        BANNED_ITEMS_LIST = builder
                .comment("List of banned items (Item IDs)",
                        "Example: [\"cobblemon:master_ball\"]")
                .defineList("bannedItemsList",
                        Arrays.asList("cobblemon:master_ball"),
                        obj -> obj instanceof String);

        builder.pop();


        builder.comment("Banned move settings")
                .push("moves");

        ENABLE_MOVE_CHECK = builder
                .comment("Whether to check for banned moves")
                .define("enableMoveCheck", true);

        BANNED_MOVES_LIST = builder
                .comment("List of banned moves (Move IDs)")
                .defineList("bannedMovesList",
                        Arrays.asList("endeavor"),
                        obj -> obj instanceof String);

        builder.pop();

        builder.pop();
    }
}
