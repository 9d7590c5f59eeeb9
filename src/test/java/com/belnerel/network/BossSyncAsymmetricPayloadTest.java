package com.belnerel.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnerel.network.payload.BossSyncAsymmetricPayload;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import org.junit.jupiter.api.Test;

class BossSyncAsymmetricPayloadTest {

    @Test
    void payloadCrossesTheWireAndTheClientKeepsTheLayoutPerBattle() {
        // as CobblemonBoss.onInitialize and CobblemonBossClient.onInitializeClient register it
        PayloadTypeRegistry.playS2C().register(BossSyncAsymmetricPayload.ID, BossSyncAsymmetricPayload.CODEC);
        ClientPlayNetworking.registerGlobalReceiver(BossSyncAsymmetricPayload.ID, BossClientPayloadHandler::handleSyncAsymmetric);
        UUID threeVsOne = UUID.randomUUID(), twoVsOne = UUID.randomUUID();

        assertTrue(ClientPlayNetworking.receive(new BossSyncAsymmetricPayload(threeVsOne, List.of(3, 1))));
        assertTrue(ClientPlayNetworking.receive(new BossSyncAsymmetricPayload(twoVsOne, List.of(1, 200))));

        assertEquals(List.of(3, 1), BossClientPayloadHandler.getSideSlots(threeVsOne));
        assertEquals(List.of(1, 200), BossClientPayloadHandler.getSideSlots(twoVsOne));
    }
}
