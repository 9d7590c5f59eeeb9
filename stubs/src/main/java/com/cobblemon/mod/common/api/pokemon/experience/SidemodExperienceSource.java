// Stand-in for Cobblemon's SidemodExperienceSource: experience given by another mod (or a test).
package com.cobblemon.mod.common.api.pokemon.experience;

public class SidemodExperienceSource implements ExperienceSource {
    private final String sourceId;

    public SidemodExperienceSource(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceId() {
        return sourceId;
    }
}
