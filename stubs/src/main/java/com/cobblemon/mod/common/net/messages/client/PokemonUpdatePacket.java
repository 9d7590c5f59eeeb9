// Stand-in for Cobblemon's PokemonUpdatePacket: type only (no client networking in the stand-in).
package com.cobblemon.mod.common.net.messages.client;

public abstract class PokemonUpdatePacket<T extends PokemonUpdatePacket<T>> {
}
