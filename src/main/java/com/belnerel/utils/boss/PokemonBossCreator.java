/*
 * Builds a boss Pokemon from a boss definition and, when there is one, a chosen random config. The
 * entry overloads pick a config, or pass null and -1, and forward to the full overload. That
 * overload rejects configs with invalid EVs and reconciles the config index. It builds
 * PokemonProperties (species, clamped level, nickname and the config's shiny, form, nature,
 * ability, EVs, moves and first held item) and creates the Pokemon. It then reapplies level,
 * scale, IVs, form, a randomly picked held item and moves on the created Pokemon, and writes boss
 * markers into its persistent data. Any failure along the way returns null.
 */
package com.belnerel.utils.boss;

import com.belnerel.data.PokemonBossDefinition;
import com.belnerel.manager.ConfigManager;
import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.EVs;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public class PokemonBossCreator {

    public static final int MIN_LEVEL = 1;
    /**
     * Upper bound for clampLevel and the top of the level-to-scale mapping in setScaleByLevel.
     */
    public static final int MAX_LEVEL = 900;
    public static final float MIN_SCALE = 1.0f;
    /**
     * Bounds for clampScale; a custom scale outside 1.0..18.0 is clamped, not rejected.
     */
    public static final float MAX_SCALE = 18.0f;
    public static final int MAX_IV = 31;

    /**
     * The six stats that setMaxIVs raises to MAX_IV.
     */
    public static final List<Stat> ALL_STATS = List.of(
            Stats.HP,
            Stats.ATTACK,
            Stats.DEFENCE,
            Stats.SPECIAL_ATTACK,
            Stats.SPECIAL_DEFENCE,
            Stats.SPEED
    );

    /**
     * Entry point that picks the config itself; random must be non-null when the definition has
     * configs.
     */
    public static Pokemon createBossPokemon(
            PokemonBossDefinition definition,
            int level,
            Random random,
            class_3222 player
    ) {
        if (definition == null) return null;

        // With no configs the boss is built from the definition alone, and the index is recorded
        // as -1 so no config index is written to persistent data.
        if (definition.randomConfigs() == null || definition.randomConfigs().isEmpty()) {
            return createBossPokemon(
                    definition,
                    level,
                    random,
                    player,
                    null,
                    -1
            );
        }

        // Each config has equal weight; the chosen index travels with the config so
        // resolveConfigIndex can keep it without a search.
        int configIndex = random.nextInt(definition.randomConfigs().size());
        PokemonBossDefinition.RandomBossConfig randomConfig =
                definition.randomConfigs().get(configIndex);

        return createBossPokemon(
                definition,
                level,
                random,
                player,
                randomConfig,
                configIndex
        );
    }

    public static Pokemon createBossPokemon(
            PokemonBossDefinition definition,
            int level,
            Random random
    ) {
        // Builds without an owning player, with a config chosen at random as in the four-argument
        // overload.
        return createBossPokemon(definition, level, random, null);
    }

    public static Pokemon createBossPokemon(
            PokemonBossDefinition definition,
            int level,
            Random random,
            PokemonBossDefinition.RandomBossConfig randomConfig,
            int configIndex
    ) {
        // For callers that already chose a config; the Pokemon is created without a player.
        return createBossPokemon(
                definition,
                level,
                random,
                null,
                randomConfig,
                configIndex
        );
    }

    public static Pokemon createBossPokemon(
            PokemonBossDefinition definition,
            int level,
            Random random,
            class_3222 player,
            PokemonBossDefinition.RandomBossConfig randomConfig,
            int configIndex
    ) {
        if (definition == null) return null;
        // A config whose EV check fails aborts the whole creation, not just the EV step.
        if (randomConfig != null && !randomConfig.isEffortValuesValid()) return null;

        // Done before building so the index stored in persistent data matches the config actually
        // used.
        int resolvedConfigIndex = resolveConfigIndex(
                definition,
                randomConfig,
                configIndex
        );

        PokemonProperties properties = buildBossPokemonProperties(
                definition,
                level,
                randomConfig
        );

        // A definition whose species id does not resolve to a species yields null here rather than
        // a Pokemon.
        if (!properties.hasSpecies()) return null;

        // player may be null on the overloads that pass none.
        Pokemon pokemon = properties.create(player);
        if (pokemon == null) return null;

        // These steps run after creation and override some of what the properties set, such as the
        // held item.
        configureBossExclusiveExtensions(
                pokemon,
                definition,
                randomConfig,
                resolvedConfigIndex,
                random
        );

        return pokemon;
    }

    /**
     * The given index is kept only if it points at a config equal to the one passed. Otherwise
     * indexOf searches the list: with configs [A, B, A], config A and index 2 keeps 2, while A
     * with index 7 gives 0. A config not in the list gives -1.
     */
    private static int resolveConfigIndex(
            PokemonBossDefinition definition,
            PokemonBossDefinition.RandomBossConfig randomConfig,
            int configIndex
    ) {
        if (definition == null || definition.randomConfigs() == null || randomConfig == null) {
            return -1;
        }

        if (configIndex >= 0
                && configIndex < definition.randomConfigs().size()
                && randomConfig.equals(definition.randomConfigs().get(configIndex))) {
            return configIndex;
        }

        return definition.randomConfigs().indexOf(randomConfig);
    }

    private static PokemonProperties buildBossPokemonProperties(
            PokemonBossDefinition definition,
            int level,
            PokemonBossDefinition.RandomBossConfig randomConfig
    ) {
        PokemonProperties properties = new PokemonProperties();
        properties.setSpecies(definition.speciesId().toString());
        // Levels outside 1..900 are clamped, so 0 becomes 1 and 1000 becomes 900.
        properties.setLevel(clampLevel(level));

        if (definition.displayName() != null && !definition.displayName().isBlank()) {
            properties.setNickname(class_2561.method_43470(definition.displayName()));
        }

        if (randomConfig != null) {
            properties.setShiny(randomConfig.shiny());

            if (randomConfig.form() != null && !randomConfig.form().isBlank()) {
                properties.setForm(randomConfig.form());
            }

            // The nature is lowercased and trimmed; a null or blank nature falls back to "hardy",
            // so every config sets some nature.
            String natureName = randomConfig.nature() == null
                    ? ""
                    : randomConfig.nature().toLowerCase().trim();

            if (natureName.isEmpty()) {
                natureName = "hardy";
            }

            properties.setNature(natureName);

            // An unknown ability name is ignored and the species' usual ability choice applies; a
            // known one is stored under the template's own name.
            String abilityName = randomConfig.ability() == null
                    ? ""
                    : randomConfig.ability().toLowerCase().trim();

            if (!abilityName.isEmpty()) {
                AbilityTemplate abilityTemplate = Abilities.get(abilityName);

                if (abilityTemplate != null) {
                    properties.setAbility(abilityTemplate.getName());
                }
            }

            if (randomConfig.effortValues() != null && !randomConfig.effortValues().isEmpty()) {
                EVs evs = new EVs();

                for (Map.Entry<PokemonBossDefinition.EffortValueType, Integer> entry : randomConfig.effortValues().entrySet()) {
                    PokemonBossDefinition.EffortValueType type = entry.getKey();
                    int value = entry.getValue();

                    // Zero or negative EVs are skipped, leaving that stat at the EVs object's
                    // starting value.
                    if (value <= 0) continue;

                    Stat stat = getCobblemonStatByCustomType(type);
                    if (stat != null) {
                        evs.set(stat, value);
                    }
                }

                properties.setEvs(evs);
            }

            if (randomConfig.moves() != null && !randomConfig.moves().isEmpty()) {
                properties.setMoves(randomConfig.moves());
            }

            // Only the first listed item goes into the properties; setPokemonHeldItem later picks
            // one at random from the whole list and swaps it in.
            if (randomConfig.heldItems() != null && !randomConfig.heldItems().isEmpty()) {
                class_2960 firstHeldItem = randomConfig.heldItems().get(0);
                properties.setHeldItem(firstHeldItem.toString());
            }
        }

        // Recomputes aspects from the fields set above before the properties are used to create
        // the Pokemon.
        properties.updateAspects();

        return properties;
    }

    private static void configureBossExclusiveExtensions(
            Pokemon pokemon,
            PokemonBossDefinition definition,
            PokemonBossDefinition.RandomBossConfig randomConfig,
            int configIndex,
            Random random
    ) {
        int targetLevel = pokemon.getLevel();

        // Sets the level the Pokemon already has, clamped again to 1..900.
        setLevel(pokemon, targetLevel);

        // A config's own scale wins; otherwise size grows with level through setScaleByLevel.
        if (randomConfig != null && randomConfig.hasCustomScale()) {
            setScale(pokemon, randomConfig.scale());
        } else {
            setScaleByLevel(pokemon, targetLevel);
        }

        setMaxIVs(pokemon);

        // Form, held item and moves are applied directly on the Pokemon as well, after creation.
        if (randomConfig != null) {
            setPokemonForm(pokemon, randomConfig.form());
            setPokemonHeldItem(pokemon, randomConfig, random);
            setPokemonMoves(pokemon, randomConfig.moves());
        }

        // Species and level are read from the created Pokemon, while the shiny flag comes from the
        // config, false when there is none.
        addBossIdentifier(
                pokemon,
                definition.uniqueId(),
                pokemon.getSpecies().getResourceIdentifier(),
                pokemon.getLevel(),
                randomConfig != null && randomConfig.shiny(),
                configIndex
        );
    }

    /**
     * Writes the species id, level, shiny flag and an is_boss marker into persistent data, then
     * the boss id fields through PokemonBossUtils.
     */
    private static void addBossIdentifier(
            Pokemon pokemon,
            String bossUniqueId,
            class_2960 speciesId,
            int level,
            boolean isShiny,
            int configIndex
    ) {
        pokemon.getPersistentData().method_10582("boss_type", speciesId.toString());
        pokemon.getPersistentData().method_10569("boss_level", level);
        pokemon.getPersistentData().method_10556("boss_shiny", isShiny);
        pokemon.getPersistentData().method_10556("is_boss", true);

        // The config index is written only when resolveConfigIndex found one, so readers must
        // treat a missing key as no config.
        if (configIndex >= 0) {
            pokemon.getPersistentData().method_10569("boss_config_index", configIndex);
        }

        PokemonBossUtils.addBossFieldWithProperties(
                pokemon,
                bossUniqueId,
                level,
                isShiny
        );
    }

    /**
     * Clamps into MIN_LEVEL..MAX_LEVEL; setLevel and setScaleByLevel rely on it.
     */
    public static int clampLevel(int inputLevel) {
        return Math.max(MIN_LEVEL, Math.min(inputLevel, MAX_LEVEL));
    }

    public static void setLevel(Pokemon pokemon, int targetLevel) {
        if (pokemon == null) return;
        pokemon.setLevel(clampLevel(targetLevel));
    }

    /**
     * Clamps into MIN_SCALE..MAX_SCALE, so 0.5 becomes 1.0 and 25 becomes 18.0.
     */
    public static float clampScale(float inputScale) {
        return Math.max(MIN_SCALE, Math.min(inputScale, MAX_SCALE));
    }

    public static void setScale(Pokemon pokemon, float targetScale) {
        if (pokemon == null) return;
        pokemon.setScaleModifier(clampScale(targetScale));
    }

    public static void setScaleByLevel(Pokemon pokemon, int level) {
        if (pokemon == null) return;

        int clampedLevel = clampLevel(level);
        // Level 1 gives scale 1.0 and level 900 gives 18.0.
        // Level 450 gives a ratio of about 0.499 and a scale of about 9.49.
        float scaleRatio = (clampedLevel - MIN_LEVEL) / (float) (MAX_LEVEL - MIN_LEVEL);
        float targetScale = MIN_SCALE + scaleRatio * (MAX_SCALE - MIN_SCALE);

        setScale(pokemon, targetScale);
    }

    /**
     * Sets each of the six stats to 31, whatever IVs creation rolled.
     */
    public static void setMaxIVs(Pokemon pokemon) {
        if (pokemon == null) return;

        for (Stat stat : ALL_STATS) {
            pokemon.setIV(stat, MAX_IV);
        }
    }

    /**
     * Null, empty and the literal text "null" leave the form unchanged; otherwise the form name
     * becomes the only forced aspect and updateForm reapplies the form from it.
     */
    private static void setPokemonForm(Pokemon pokemon, String form) {
        if (form == null
                || form.isEmpty()
                || form.equals("null")) {
            return;
        }

        Set<String> aspects = new HashSet<>();
        aspects.add(form);

        pokemon.setForcedAspects(aspects);
        pokemon.updateForm();
    }

    /**
     * Clears the move set, then adds moves in list order, skipping blank names and names Moves
     * cannot find after lowercasing. Slots are filled by index while they fit, and the rest are
     * passed to add: with five valid names the first four fill slots 0 to 3 and the fifth goes to
     * add. validateMoveset runs last.
     */
    private static void setPokemonMoves(Pokemon pokemon, List<String> moves) {
        if (moves == null || moves.isEmpty()) {
            return;
        }

        MoveSet moveSet = pokemon.getMoveSet();
        moveSet.clear();

        int moveIndex = 0;

        for (String moveName : moves) {
            if (moveName == null || moveName.isEmpty()) {
                continue;
            }

            MoveTemplate moveTemplate = Moves.getByName(moveName.toLowerCase());

            if (moveTemplate == null) {
                continue;
            }

            Move move = moveTemplate.create();

            if (moveIndex < MoveSet.MOVE_COUNT && moveSet.hasSpace()) {
                moveSet.setMove(moveIndex, move);
                moveIndex++;
            } else {
                moveSet.add(move);
            }
        }

        moveSet.update();
        pokemon.validateMoveset(true);
    }

    private static void setPokemonHeldItem(
            Pokemon pokemon,
            PokemonBossDefinition.RandomBossConfig randomConfig,
            Random random
    ) {
        if (randomConfig == null) {
            return;
        }

        List<class_2960> heldItems = randomConfig.heldItems();

        if (heldItems == null || heldItems.isEmpty()) {
            return;
        }

        // Each listed item has equal chance; the pick can differ from the first item put into the
        // properties.
        int randomIndex = random.nextInt(heldItems.size());
        class_2960 heldItemId = heldItems.get(randomIndex);

        if (heldItemId == null) {
            return;
        }

        class_1799 heldItemStack = class_1799.field_8037;

        // The id is looked up in the item registry; the stack is built only if the result is not
        // class_1802.field_8162, and otherwise stays class_1799.field_8037, which the check below
        // turns into an early return.
        class_1792 targetItem = class_7923.field_41178.method_10223(heldItemId);

        if (targetItem != class_1802.field_8162) {
            heldItemStack = new class_1799(targetItem);
        }

        if (heldItemStack.method_7960()) {
            return;
        }

        // Whether the boss's held item can drop is taken from the configuration.
        pokemon.swapHeldItem(heldItemStack, true, ConfigManager.isBossHeldItemDropAllowed());
    }

    /**
     * Maps the config's EV stat names to Cobblemon stats; null gives null, which
     * buildBossPokemonProperties skips.
     */
    private static Stat getCobblemonStatByCustomType(PokemonBossDefinition.EffortValueType customType) {
        if (customType == null) return null;

        return switch (customType) {
            case hp -> Stats.HP;
            case attack -> Stats.ATTACK;
            case defense -> Stats.DEFENCE;
            case special_attack -> Stats.SPECIAL_ATTACK;
            case special_defense -> Stats.SPECIAL_DEFENCE;
            case speed -> Stats.SPEED;
        };
    }
}
