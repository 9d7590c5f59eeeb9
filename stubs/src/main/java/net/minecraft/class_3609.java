// Stand-in for Minecraft's FlowingFluid (intermediary class_3609): the type of water and lava.
package net.minecraft;

public class class_3609 extends class_3611 {
    class_3609() {}
}
