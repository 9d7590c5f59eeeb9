/*
 * Keeps a per-level record of structure keys that have been entered, stored as data attached to
 * the level. get loads it from the level's storage under a fixed name through FACTORY, which
 * builds either an empty instance or one read back from a compound tag. markEntered and hasEntered
 * work on the in-memory set, and method_75 writes the set out as a list of string tags under
 * EnteredStructures.
 */
package com.belnerel.listener.teambattle;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_26;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

/**
 * 已进入结构的持久化数据
 */
public class StructureEnteredData extends class_18 {
    private static final String DATA_NAME = "boss_team_structure_entered_data";
    private static final String TAG_ENTERED_STRUCTURES = "EnteredStructures";

    // 存储已进入结构的唯一键
    private final Set<String> enteredStructures = new HashSet<>();

    private static final class_18.class_8645<StructureEnteredData> FACTORY =
            new class_18.class_8645<>(
                    StructureEnteredData::new,
                    StructureEnteredData::new,
                    null
            );

    public StructureEnteredData() {}

    public StructureEnteredData(class_2487 nbt, class_7225.class_7874 registries) {
        // Each entry of the stored list is read back as text through method_10714.
        class_2499 listTag = nbt.method_10554(TAG_ENTERED_STRUCTURES, 8);
        for (class_2520 tag : listTag) {
            enteredStructures.add(tag.method_10714());
        }
    }

    public void markEntered(String structureUniqueKey) {
        enteredStructures.add(structureUniqueKey);
    }

    public boolean hasEntered(String structureUniqueKey) {
        return enteredStructures.contains(structureUniqueKey);
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        class_2499 listTag = new class_2499();
        // HashSet order is not fixed, so the saved list order can differ between saves. Loading
        // puts the entries back into a set, so the order does not matter.
        for (String key : enteredStructures) {
            listTag.add(class_2519.method_23256(key));
        }
        nbt.method_10566(TAG_ENTERED_STRUCTURES, listTag);
        return nbt;
    }

    public static StructureEnteredData get(class_3218 level) {
        class_26 storage = level.method_17983();

        // 根据 FACTORY 读取已有数据，不存在时创建新对象
        return storage.method_17924(
                StructureEnteredData.FACTORY,
                DATA_NAME
        );
    }
}
