// Stand-in for Cobblemon's SidemodExperienceSource: experience given by another mod (or a test).
package com.cobblemon.mod.common.api.pokemon.experience;

public class SidemodExperienceSource implements ExperienceSource {
    /** The id of the giving mod is not read here. */
    public SidemodExperienceSource(String sourceId) {
    }
}
