// Stand-in for Cobblemon's AddExperienceResult: levels before and after, and the experience really added.
package com.cobblemon.mod.common.pokemon;

public record AddExperienceResult(int oldLevel, int newLevel, int experienceAdded) {
}
