// Stand-in for Minecraft's StructureStart (intermediary class_3449): one placed structure (its kind, start chunk and extent); field_16713 is the empty start answered where no structure is.
package net.minecraft;

public class class_3449 {
    public static final class_3449 field_16713 = new class_3449(null, new class_1923(0, 0), null);

    private final class_3195 structure;
    private final class_1923 chunkPos;
    private final class_3341 box;

    public class_3449(class_3195 structure, class_1923 chunkPos, class_3341 box) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.box = box;
    }

    /** isValid: false only for the empty start. */
    public boolean method_16657() { return box != null; }

    /** getChunkPos. */
    public class_1923 method_34000() { return chunkPos; }

    public class_3195 method_16656() { return structure; }

    /** getBoundingBox. */
    public class_3341 method_14969() { return box; }
}
