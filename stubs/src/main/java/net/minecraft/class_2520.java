// Stand-in for Minecraft's Tag (intermediary class_2520): the NBT value interface (type id, copy, text form, binary write).
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public interface class_2520 {
    /** getType: the NBT type id (1 byte .. 11 int array). */
    byte method_10711();

    /** copy. */
    class_2520 method_10707();

    /** asString: the value of a string tag, the text form of any other. */
    default String method_10714() { return toString(); }

    /** write: the payload in the stand-in's binary form (read back by class_2507). */
    void method_10713(DataOutput out) throws IOException;
}
