// Stand-in for Minecraft's StructureManager (intermediary class_5138): the structure starts placed in one world.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5138 {
    private final List<class_3449> starts = new ArrayList<>();

    /** Stand-in: places a structure start in this world. */
    public void addStart(class_3449 start) { starts.add(start); }

    /** getStructureAt: the start of that structure whose extent holds pos, else the empty start. */
    public class_3449 method_28388(class_2338 pos, class_3195 structure) {
        for (class_3449 s : starts)
            if (s.method_16656() == structure && s.method_14969().method_14662(pos)) return s;
        return class_3449.field_16713;
    }
}
