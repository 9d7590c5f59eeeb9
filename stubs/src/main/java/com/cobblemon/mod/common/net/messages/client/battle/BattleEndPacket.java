// Stand-in for Cobblemon's BattleEndPacket: tells each actor its battle is over.
package com.cobblemon.mod.common.net.messages.client.battle;

import com.cobblemon.mod.common.api.net.NetworkPacket;

public class BattleEndPacket implements NetworkPacket<BattleEndPacket> {
}
