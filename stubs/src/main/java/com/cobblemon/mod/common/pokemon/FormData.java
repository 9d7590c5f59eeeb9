// Stand-in for Cobblemon's FormData: a species form (standard or one named by an aspect) and its types.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.List;

public class FormData {
    private final String name;
    private final List<ElementalType> types;

    public FormData(String name, List<ElementalType> types) {
        this.name = name;
        this.types = List.copyOf(types);
    }

    public String getName() {
        return name;
    }

    public ElementalType getPrimaryType() {
        return types.get(0);
    }

    public ElementalType getSecondaryType() {
        return types.size() > 1 ? types.get(1) : null;
    }

    public Iterable<ElementalType> getTypes() {
        return types;
    }
}
