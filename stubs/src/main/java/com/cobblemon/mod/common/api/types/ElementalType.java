// Stand-in for Cobblemon's ElementalType: one of the 18 types, named by its lowercase id.
package com.cobblemon.mod.common.api.types;

import com.cobblemon.mod.common.api.data.ShowdownIdentifiable;

public final class ElementalType implements ShowdownIdentifiable {
    private final String name;

    ElementalType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String showdownId() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
