// Stand-in for Cobblemon's AbilityTemplate: an ability id that creates Ability instances.
package com.cobblemon.mod.common.api.abilities;

public class AbilityTemplate {
    private final String name;

    public AbilityTemplate(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Ability create(boolean forced) {
        return new Ability(this, forced);
    }

    public Ability create() {
        return create(false);
    }
}
