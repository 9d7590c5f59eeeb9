// Stand-in for Cobblemon's Ability: a Pokémon's ability; forced when it is not one the species has.
package com.cobblemon.mod.common.api.abilities;

public class Ability {
    private final AbilityTemplate template;
    private final boolean forced;

    public Ability(AbilityTemplate template, boolean forced) {
        this.template = template;
        this.forced = forced;
    }

    public String getName() {
        return template.getName();
    }

    public boolean getForced() {
        return forced;
    }
}
