package com.belnerel.network.payload;

import com.belnerel.CobblemonBoss;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * 非对称BOSS战斗布局同步包（服务端 -> 客户端）
 * S2C: the active slot count of each side of a boss battle, in side order (as
 * BossBattleModeSupport.resolveSideSlots gives them), so the client can lay out a battle whose
 * sides differ, e.g. 3v1.
 */
public record BossSyncAsymmetricPayload(UUID battleId, List<Integer> sideSlots) implements class_8710 {

    public static final class_8710.class_9154<BossSyncAsymmetricPayload> ID =
        new class_8710.class_9154<>(class_2960.method_60655(CobblemonBoss.MODID, "sync_asymmetric"));

    // 战斗ID，然后是槽位数量列表（VarInt）
    public static final class_9139<class_2540, BossSyncAsymmetricPayload> CODEC =
        class_9139.method_56438(BossSyncAsymmetricPayload::write, BossSyncAsymmetricPayload::new);

    private BossSyncAsymmetricPayload(class_2540 buf) {
        this(buf.method_10790(), readSideSlots(buf));
    }

    private void write(class_2540 buf) {
        buf.method_10797(battleId);
        buf.method_10804(sideSlots.size());
        for (int slots : sideSlots) {
            buf.method_10804(slots);
        }
    }

    private static List<Integer> readSideSlots(class_2540 buf) {
        int size = buf.method_10816();
        List<Integer> sideSlots = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            sideSlots.add(buf.method_10816());
        }
        return List.copyOf(sideSlots);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
