// Stand-in for Minecraft's PlayerTeam (intermediary class_268): a named team with a colour and members.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

public class class_268 {
    private final String name;
    private class_124 color;
    final Set<String> members = new LinkedHashSet<>();

    class_268(String name) { this.name = name; }

    public void method_1141(class_124 color) { this.color = color; }

    /** getColor: null until one is set. */
    public class_124 method_1202() { return color; }
}
