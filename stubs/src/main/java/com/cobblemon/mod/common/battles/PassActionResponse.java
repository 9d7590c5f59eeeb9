// Stand-in for Cobblemon's PassActionResponse: do nothing this turn.
package com.cobblemon.mod.common.battles;

public final class PassActionResponse extends ShowdownActionResponse {
    public static final PassActionResponse INSTANCE = new PassActionResponse();

    private PassActionResponse() {
    }

    @Override
    public String toString() { return "pass"; }
}
