/*
 * Client side of the mod: at startup it routes incoming asymmetric boss sync packets to their
 * handler.
 */
package com.belnerel.client;

import com.belnerel.network.BossClientPayloadHandler;
import com.belnerel.network.payload.BossSyncAsymmetricPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * 模组客户端入口
 * Mod Client Entrypoint
 *
 * @see ClientModInitializer
 */
public class CobblemonBossClient implements ClientModInitializer {

	/**
	 * Registers a global receiver, so the handler runs for that payload ID whenever the client is
	 * connected.
	 */
	@Override
	public void onInitializeClient() {
		// 注册网络包接收器
		// Register network packet receiver
		ClientPlayNetworking.registerGlobalReceiver(
				BossSyncAsymmetricPayload.ID,
				BossClientPayloadHandler::handleSyncAsymmetric);
	}
}
