// Stand-in for Cobblemon's ElementalTypes object: the 18 types as @JvmField constants, looked up by name.
package com.cobblemon.mod.common.api.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ElementalTypes {
    private static final List<ElementalType> ALL = new ArrayList<>();
    public static final ElementalType NORMAL = register("normal");
    public static final ElementalType FIRE = register("fire");
    public static final ElementalType WATER = register("water");
    public static final ElementalType GRASS = register("grass");
    public static final ElementalType ELECTRIC = register("electric");
    public static final ElementalType ICE = register("ice");
    public static final ElementalType FIGHTING = register("fighting");
    public static final ElementalType POISON = register("poison");
    public static final ElementalType GROUND = register("ground");
    public static final ElementalType FLYING = register("flying");
    public static final ElementalType PSYCHIC = register("psychic");
    public static final ElementalType BUG = register("bug");
    public static final ElementalType ROCK = register("rock");
    public static final ElementalType GHOST = register("ghost");
    public static final ElementalType DRAGON = register("dragon");
    public static final ElementalType DARK = register("dark");
    public static final ElementalType STEEL = register("steel");
    public static final ElementalType FAIRY = register("fairy");
    public static final ElementalTypes INSTANCE = new ElementalTypes();

    private ElementalTypes() {
    }

    private static ElementalType register(String name) {
        ElementalType type = new ElementalType(name);
        ALL.add(type);
        return type;
    }

    public ElementalType get(String name) {
        for (ElementalType type : ALL) {
            if (type.getName().equalsIgnoreCase(name)) return type;
        }
        return null;
    }

    public List<ElementalType> all() {
        return Collections.unmodifiableList(ALL);
    }
}
