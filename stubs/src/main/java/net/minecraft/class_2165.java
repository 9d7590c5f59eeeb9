// Stand-in for Minecraft's CommandSource (intermediary class_2165): where command feedback and messages go.
package net.minecraft;

public interface class_2165 {
    /** sendSystemMessage. */
    void method_43496(class_2561 message);
}
