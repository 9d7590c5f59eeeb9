// Stand-in for Minecraft's MutableComponent (intermediary class_5250): literal or translatable text with appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
    private final String literal, key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key, Object[] args) { this.literal = literal; this.key = key; this.args = args; }

    /** append(text). */
    public class_5250 method_10852(class_2561 text) { siblings.add(text); return this; }

    /** append(string). */
    public class_5250 method_27693(String text) { return method_10852(class_2561.method_43470(text)); }

    @Override public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, args);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override public String getString() {
        StringBuilder b = new StringBuilder(literal != null ? literal : format(class_2477.method_10517().method_48307(key)));
        for (class_2561 s : siblings) b.append(s.getString());
        return b.toString();
    }

    private String format(String pattern) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { out.append(c); continue; }
            int j = i + 1, index = -1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (j > i + 1 && pattern.startsWith("$s", j)) {
                index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                i = j + 1;
            } else if (pattern.charAt(i + 1) == 's') {
                index = next++;
                i++;
            } else if (pattern.charAt(i + 1) == '%') {
                out.append('%');
                i++;
                continue;
            } else {
                out.append(c);
                continue;
            }
            // An index past the arguments prints "null" here; the game instead shows the whole
            // untranslated pattern when a placeholder has no argument.
            Object arg = index >= 0 && index < args.length ? args[index] : null;
            out.append(arg instanceof class_2561 t ? t.getString() : String.valueOf(arg));
        }
        return out.toString();
    }

    @Override public String toString() { return getString(); }
}
