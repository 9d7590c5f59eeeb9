package com.belnerel.network;

import com.belnerel.network.payload.BossSyncAsymmetricPayload;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * 客户端网络包处理器
 * Client side of the boss payloads. Fabric runs the handlers on the client thread.
 */
public final class BossClientPayloadHandler {

    // 每场战斗的各方槽位数量（按战斗ID）
    private static final Map<UUID, List<Integer>> SIDE_SLOTS_BY_BATTLE = new ConcurrentHashMap<>();

    private BossClientPayloadHandler() {
    }

    /**
     * Keeps the per-side active slot counts of the battle; a later payload for the same battle
     * replaces them.
     */
    public static void handleSyncAsymmetric(BossSyncAsymmetricPayload payload, ClientPlayNetworking.Context context) {
        SIDE_SLOTS_BY_BATTLE.put(payload.battleId(), payload.sideSlots());
    }

    /**
     * The per-side active slot counts synced for the battle, or null when none were.
     */
    public static List<Integer> getSideSlots(UUID battleId) {
        return SIDE_SLOTS_BY_BATTLE.get(battleId);
    }
}
