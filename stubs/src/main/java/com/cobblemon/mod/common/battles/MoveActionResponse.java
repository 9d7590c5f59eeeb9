// Stand-in for Cobblemon's MoveActionResponse: use a move (by id) on a target position, optionally with a gimmick.
package com.cobblemon.mod.common.battles;

import java.util.Objects;

public class MoveActionResponse extends ShowdownActionResponse {
    private final String moveName;
    private final String targetPnx;
    private final String gimmickID;

    public MoveActionResponse(String moveName, String targetPnx, String gimmickID) {
        this.moveName = moveName;
        this.targetPnx = targetPnx;
        this.gimmickID = gimmickID;
    }

    public String getMoveName() { return moveName; }

    @Override
    public boolean equals(Object o) {
        return o instanceof MoveActionResponse r && Objects.equals(moveName, r.moveName)
                && Objects.equals(targetPnx, r.targetPnx) && Objects.equals(gimmickID, r.gimmickID);
    }

    @Override
    public int hashCode() { return Objects.hash(moveName, targetPnx, gimmickID); }

    @Override
    public String toString() { return "move " + moveName + (targetPnx == null ? "" : " -> " + targetPnx); }
}
