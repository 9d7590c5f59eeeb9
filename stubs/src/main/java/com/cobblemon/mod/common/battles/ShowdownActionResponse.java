// Stand-in for Cobblemon's ShowdownActionResponse: an actor's answer for one active slot.
package com.cobblemon.mod.common.battles;

public abstract class ShowdownActionResponse {
}
