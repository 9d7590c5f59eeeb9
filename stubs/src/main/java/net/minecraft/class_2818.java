// Stand-in for Minecraft's LevelChunk (intermediary class_2818): a chunk of a world (every chunk is loaded here).
package net.minecraft;

public class class_2818 {
    class_2818() {}
}
