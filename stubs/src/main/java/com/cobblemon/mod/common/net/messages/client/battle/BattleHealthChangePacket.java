// Stand-in for Cobblemon's BattleHealthChangePacket: the health of the battle Pokémon at a position changed.
package com.cobblemon.mod.common.net.messages.client.battle;

import com.cobblemon.mod.common.api.net.NetworkPacket;

public class BattleHealthChangePacket implements NetworkPacket<BattleHealthChangePacket> {
    private final String pnx;
    private final float newHealth;

    public BattleHealthChangePacket(String pnx, float newHealth) {
        this.pnx = pnx;
        this.newHealth = newHealth;
    }

    public String getPnx() { return pnx; }
    public float getNewHealth() { return newHealth; }
}
