/*
 * Holds one weighted boss choice for a spawn pool: a boss unique id and a weight from 1 to
 * 1,000,000. CODEC decodes through the validating constructor, so saved data must satisfy the same
 * checks as code that builds an entry directly.
 */
package com.belnerel.data.spawn;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class PokemonBossSpawnEntry {

	public static final int MIN_WEIGHT = 1;
	public static final int MAX_WEIGHT = 1_000_000;

	public static final Codec<PokemonBossSpawnEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.STRING.fieldOf("boss_unique_id").forGetter(PokemonBossSpawnEntry::bossUniqueId),
			Codec.INT.fieldOf("weight").forGetter(PokemonBossSpawnEntry::weight)
	).apply(instance, PokemonBossSpawnEntry::new));

	private final String bossUniqueId;
	private final int weight;

	public PokemonBossSpawnEntry(String bossUniqueId, int weight) {
		if (bossUniqueId == null || bossUniqueId.isBlank()) {
			throw new IllegalArgumentException("bossUniqueId cannot be blank");
		}
		if (weight < MIN_WEIGHT || weight > MAX_WEIGHT) {
			throw new IllegalArgumentException("weight must be between " + MIN_WEIGHT + " and " + MAX_WEIGHT);
		}
		// The blank check runs before trimming. The stored id is trimmed, and matches later
		// compares it ignoring case.
		this.bossUniqueId = bossUniqueId.trim();
		this.weight = weight;
	}

	public String bossUniqueId() {
		return bossUniqueId;
	}

	public int weight() {
		return weight;
	}

	public boolean matches(String otherBossUniqueId) {
		return otherBossUniqueId != null && bossUniqueId.equalsIgnoreCase(otherBossUniqueId);
	}

	/**
	 * Returns a new entry, and the constructor range check runs again, so a weight of 0 throws.
	 */
	public PokemonBossSpawnEntry withWeight(int newWeight) {
		return new PokemonBossSpawnEntry(bossUniqueId, newWeight);
	}
}
