// Stand-in for Cobblemon's PokemonProperties: optional Pokémon fields that build (create) or change (apply) a Pokémon.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.EVs;
import com.cobblemon.mod.common.pokemon.Nature;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_7923;

public class PokemonProperties {
    /**
     * Only these fields exist in this stub; Cobblemon's PokemonProperties also carries others,
     * such as gender and IVs, which this stub can neither hold nor apply to a Pokémon.
     */
    private String species;
    private Integer level;
    private class_5250 nickname;
    private Boolean shiny;
    private String form;
    private String nature;
    private String ability;
    private EVs evs;
    private List<String> moves;
    private String heldItem;
    private Set<String> aspects = new HashSet<>();

    public void setSpecies(String species) { this.species = species; }
    public void setLevel(Integer level) { this.level = level; }
    public void setNickname(class_5250 nickname) { this.nickname = nickname; }
    public void setShiny(Boolean shiny) { this.shiny = shiny; }
    public void setForm(String form) { this.form = form; }
    public void setNature(String nature) { this.nature = nature; }
    public void setAbility(String ability) { this.ability = ability; }
    public void setEvs(EVs evs) { this.evs = evs; }
    public void setMoves(List<String> moves) { this.moves = moves; }
    public void setHeldItem(String heldItem) { this.heldItem = heldItem; }

    public boolean hasSpecies() {
        return species != null;
    }

    /** Aspects follow the shiny flag and the form. */
    public void updateAspects() {
        Set<String> updated = new HashSet<>(aspects);
        updated.remove("shiny");
        if (Boolean.TRUE.equals(shiny)) updated.add("shiny");
        if (form != null) updated.add(form);
        aspects = updated;
    }

    /** "pikachu" or "cobblemon:pikachu"; null when absent or unknown. */
    private Species resolveSpecies() {
        if (species == null) return null;
        if (!species.contains(":")) return PokemonSpecies.INSTANCE.getByName(species);
        class_2960 id = class_2960.method_12829(species);
        return id == null ? null : PokemonSpecies.INSTANCE.getByIdentifier(id);
    }

    /** A full-health Pokémon from these properties; null when the species is set but unknown. */
    public Pokemon create(class_3222 player) {
        if (species != null && resolveSpecies() == null) return null;
        Pokemon pokemon = new Pokemon();
        apply(pokemon);
        pokemon.heal();
        return pokemon;
    }

    public void apply(Pokemon pokemon) {
        Species resolved = resolveSpecies();
        if (resolved != null) pokemon.setSpecies(resolved);
        if (shiny != null) pokemon.setShiny(shiny);
        if (!aspects.isEmpty() || form != null) {
            Set<String> forced = new HashSet<>(pokemon.getForcedAspects());
            forced.addAll(aspects);
            forced.remove("shiny");
            if (form != null) forced.add(form);
            pokemon.setForcedAspects(forced);
            pokemon.updateForm();
        }
        if (level != null) pokemon.setLevel(level);
        if (resolved != null || level != null) pokemon.initializeMoveset();
        if (nickname != null) pokemon.setNickname(nickname);
        if (nature != null) {
            Nature found = Natures.INSTANCE.getNature(nature);
            if (found != null) pokemon.setNature(found);
        }
        if (ability != null) {
            AbilityTemplate template = Abilities.get(ability);
            if (template != null) pokemon.setAbility(template.create(!pokemon.getSpecies().getAbilities().contains(template.getName())));
        }
        if (evs != null) {
            for (Stats stat : Stats.values()) pokemon.setEV(stat, evs.get(stat));
        }
        if (moves != null) {
            pokemon.getMoveSet().clear();
            for (String name : moves) {
                MoveTemplate template = Moves.getByName(name);
                if (template != null) pokemon.getMoveSet().add(template.create());
            }
        }
        if (heldItem != null) {
            class_2960 id = class_2960.method_12829(heldItem);
            class_1792 item = id == null ? null : (class_1792) class_7923.field_41178.method_10223(id);
            if (item != null && item != class_1802.field_8162) pokemon.swapHeldItem(new class_1799(item), false, true);
        }
    }
}
