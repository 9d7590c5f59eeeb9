// Stand-in for Minecraft's DamageSource (intermediary class_1282): what dealt damage (a type only: nothing in the stand-in deals damage).
package net.minecraft;

public class class_1282 {
}
