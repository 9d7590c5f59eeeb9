// Stand-in for Minecraft's Inventory (intermediary class_1661): a player's 36 main slots.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    private final class_1799[] main = new class_1799[36];
    public class_1661(class_1657 player) { Arrays.fill(main, class_1799.field_8037); }

    public int method_5439() { return main.length; }
    public class_1799 method_5438(int slot) { return main[slot]; }
    public void method_5447(int slot, class_1799 stack) { main[slot] = stack; }

    /** add: merges into stacks of the same item up to the stack size, then fills empty slots; the stack
     *  keeps what did not fit. True when anything went in. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        int before = stack.method_7947();
        for (class_1799 s : main) {
            if (stack.method_7960()) break;
            if (!s.method_7960() && s.method_7909() == stack.method_7909() && s.method_7947() < s.method_7914()) {
                int n = Math.min(stack.method_7947(), s.method_7914() - s.method_7947());
                s.method_7939(s.method_7947() + n);
                stack.method_7939(stack.method_7947() - n);
            }
        }
        for (int i = 0; i < main.length && !stack.method_7960(); i++) {
            if (main[i].method_7960()) {
                int n = Math.min(stack.method_7947(), stack.method_7914());
                main[i] = new class_1799(stack.method_7909(), n);
                stack.method_7939(stack.method_7947() - n);
            }
        }
        return stack.method_7947() < before;
    }
}
