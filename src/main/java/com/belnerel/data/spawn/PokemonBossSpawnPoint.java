/*
 * Holds the immutable state of one boss spawn point: where it is, the boss level and respawn
 * delay, a weighted pool of boss entries, hologram text, the tick of the next respawn, the boss
 * currently alive and the hologram entities' UUIDs. Each change method returns a new instance
 * through copy, which calls the constructor, so validation and normalization run again on every
 * update. CODEC persists all fields; optional ones fall back to empty lists, tick 0 or null when
 * absent. Respawn times are counted in ticks at 20 per second of respawnSeconds.
 */
package com.belnerel.data.spawn;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_4844;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public final class PokemonBossSpawnPoint {

	public static final int MIN_LEVEL = 1;
	public static final int MAX_LEVEL = 900;

	/**
	 * The two active-boss fields are optional in saved data. The getters wrap null in Optional,
	 * and the apply lambda turns an empty Optional back into null for the constructor.
	 */
	public static final Codec<PokemonBossSpawnPoint> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.STRING.fieldOf("id").forGetter(PokemonBossSpawnPoint::id),
			class_5321.method_39154(class_7924.field_41223).fieldOf("dimension").forGetter(PokemonBossSpawnPoint::dimension),
			class_2338.field_25064.fieldOf("pos").forGetter(PokemonBossSpawnPoint::pos),
			Codec.INT.fieldOf("boss_level").forGetter(PokemonBossSpawnPoint::bossLevel),
			Codec.INT.fieldOf("respawn_seconds").forGetter(PokemonBossSpawnPoint::respawnSeconds),
			PokemonBossSpawnEntry.CODEC.listOf().optionalFieldOf("boss_pool", List.of()).forGetter(PokemonBossSpawnPoint::bossPool),
			Codec.STRING.listOf().optionalFieldOf("hologram_lines", List.of()).forGetter(PokemonBossSpawnPoint::hologramLines),
			Codec.LONG.optionalFieldOf("next_respawn_tick", 0L).forGetter(PokemonBossSpawnPoint::nextRespawnTick),
			class_4844.field_25122.optionalFieldOf("active_boss_uuid").forGetter(point -> Optional.ofNullable(point.activeBossUuid)),
			Codec.STRING.optionalFieldOf("active_boss_unique_id").forGetter(point -> Optional.ofNullable(point.activeBossUniqueId)),
			class_4844.field_25122.listOf().optionalFieldOf("hologram_entity_uuids", List.of()).forGetter(PokemonBossSpawnPoint::hologramEntityUuids)
	).apply(instance, (
			id,
			dimension,
			pos,
			bossLevel,
			respawnSeconds,
			bossPool,
			hologramLines,
			nextRespawnTick,
			activeBossUuid,
			activeBossUniqueId,
			hologramEntityUuids
	) -> new PokemonBossSpawnPoint(
			id,
			dimension,
			pos,
			bossLevel,
			respawnSeconds,
			bossPool,
			hologramLines,
			nextRespawnTick,
			activeBossUuid.orElse(null),
			activeBossUniqueId.orElse(null),
			hologramEntityUuids
	)));

	private final String id;
	private final class_5321<class_1937> dimension;
	private final class_2338 pos;
	private final int bossLevel;
	private final int respawnSeconds;
	private final List<PokemonBossSpawnEntry> bossPool;
	private final List<String> hologramLines;
	private final long nextRespawnTick;
	private final UUID activeBossUuid;
	private final String activeBossUniqueId;
	private final List<UUID> hologramEntityUuids;

	public PokemonBossSpawnPoint(
			String id,
			class_5321<class_1937> dimension,
			class_2338 pos,
			int bossLevel,
			int respawnSeconds,
			List<PokemonBossSpawnEntry> bossPool,
			List<String> hologramLines,
			long nextRespawnTick,
			UUID activeBossUuid,
			String activeBossUniqueId,
			List<UUID> hologramEntityUuids
	) {
		this.id = requireNonBlank(id, "spawn point id");
		this.dimension = Objects.requireNonNull(dimension, "dimension");
		// The stored position is the result of method_10062 on the given pos, not the passed
		// object.
		this.pos = Objects.requireNonNull(pos, "pos").method_10062();
		// Both bounds are inclusive, so levels 1 and 900 are accepted.
		if (bossLevel < MIN_LEVEL || bossLevel > MAX_LEVEL) {
			throw new IllegalArgumentException("bossLevel must be between " + MIN_LEVEL + " and " + MAX_LEVEL);
		}
		// A positive value keeps respawnSeconds * 20L at least 20 ticks after the current time.
		if (respawnSeconds <= 0) {
			throw new IllegalArgumentException("respawnSeconds must be > 0");
		}
		this.bossLevel = bossLevel;
		this.respawnSeconds = respawnSeconds;
		this.bossPool = normalizeBossPool(bossPool);
		this.hologramLines = normalizeLines(hologramLines);
		// A negative tick is stored as 0.
		this.nextRespawnTick = Math.max(0L, nextRespawnTick);
		this.activeBossUuid = activeBossUuid;
		this.activeBossUniqueId = normalizeNullableText(activeBossUniqueId);
		// List.copyOf produces an unmodifiable list and throws NullPointerException if any UUID in
		// the list is null.
		this.hologramEntityUuids = hologramEntityUuids == null ? List.of() : List.copyOf(hologramEntityUuids);
	}

	/**
	 * Starts with an empty pool and no active boss, and schedules the first respawn one interval
	 * ahead. For example, currentGameTime 1000 with 30 seconds gives 1000 + 600 = 1600. The 20L
	 * multiplier keeps the arithmetic in long.
	 */
	public static PokemonBossSpawnPoint createNew(
			String id,
			class_5321<class_1937> dimension,
			class_2338 pos,
			int bossLevel,
			int respawnSeconds,
			List<String> hologramLines,
			long currentGameTime
	) {
		return new PokemonBossSpawnPoint(
				id,
				dimension,
				pos,
				bossLevel,
				respawnSeconds,
				List.of(),
				hologramLines,
				currentGameTime + respawnSeconds * 20L,
				null,
				null,
				List.of()
		);
	}

	public String id() {
		return id;
	}

	public class_5321<class_1937> dimension() {
		return dimension;
	}

	public class_2338 pos() {
		return pos;
	}

	public int bossLevel() {
		return bossLevel;
	}

	public int respawnSeconds() {
		return respawnSeconds;
	}

	public List<PokemonBossSpawnEntry> bossPool() {
		return bossPool;
	}

	public List<String> hologramLines() {
		return hologramLines;
	}

	public long nextRespawnTick() {
		return nextRespawnTick;
	}

	public UUID activeBossUuid() {
		return activeBossUuid;
	}

	public String activeBossUniqueId() {
		return activeBossUniqueId;
	}

	public List<UUID> hologramEntityUuids() {
		return hologramEntityUuids;
	}

	/**
	 * Lines are normalized in the constructor, so a list that held only blank or null strings also
	 * counts as empty here.
	 */
	public boolean usesDefaultHologramText() {
		return hologramLines.isEmpty();
	}

	/**
	 * Only the UUID is checked; activeBossUniqueId may be set or null independently.
	 */
	public boolean hasActiveBoss() {
		return activeBossUuid != null;
	}

	public boolean hasBosses() {
		return !bossPool.isEmpty();
	}

	/**
	 * Sums the weights in a long; for example, weights 10 and 30 give 40. An empty pool gives 0.
	 */
	public long totalWeight() {
		long total = 0L;
		for (PokemonBossSpawnEntry entry : bossPool) {
			total += entry.weight();
		}
		return total;
	}

	/**
	 * Returns the first entry whose id equals the argument ignoring case; a null or blank argument
	 * returns empty without scanning.
	 */
	public Optional<PokemonBossSpawnEntry> findBossEntry(String bossUniqueId) {
		if (bossUniqueId == null || bossUniqueId.isBlank()) {
			return Optional.empty();
		}
		for (PokemonBossSpawnEntry entry : bossPool) {
			if (entry.matches(bossUniqueId)) {
				return Optional.of(entry);
			}
		}
		return Optional.empty();
	}

	/**
	 * The duplicate check ignores case, so adding "Dragon" when "dragon" is already in the pool
	 * throws.
	 */
	public PokemonBossSpawnPoint withBossAdded(PokemonBossSpawnEntry entry) {
		Objects.requireNonNull(entry, "entry");
		if (findBossEntry(entry.bossUniqueId()).isPresent()) {
			throw new IllegalArgumentException("Boss already exists in pool: " + entry.bossUniqueId());
		}
		List<PokemonBossSpawnEntry> updated = new ArrayList<>(bossPool);
		updated.add(entry);
		return copy(
				id,
				dimension,
				pos,
				bossLevel,
				respawnSeconds,
				updated,
				hologramLines,
				nextRespawnTick,
				activeBossUuid,
				activeBossUniqueId,
				hologramEntityUuids
		);
	}

	/**
	 * Removes every case-insensitive match. An unknown or null id removes nothing, returns an
	 * equal copy and does not throw.
	 */
	public PokemonBossSpawnPoint withBossRemoved(String bossUniqueId) {
		List<PokemonBossSpawnEntry> updated = new ArrayList<>();
		for (PokemonBossSpawnEntry entry : bossPool) {
			if (!entry.matches(bossUniqueId)) {
				updated.add(entry);
			}
		}
		return copy(
				id,
				dimension,
				pos,
				bossLevel,
				respawnSeconds,
				updated,
				hologramLines,
				nextRespawnTick,
				activeBossUuid,
				activeBossUniqueId,
				hologramEntityUuids
		);
	}

	/**
	 * Throws when no entry matches. A weight outside 1 to 1,000,000 also throws, from the entry
	 * constructor that withWeight calls.
	 */
	public PokemonBossSpawnPoint withBossWeight(String bossUniqueId, int newWeight) {
		boolean found = false;
		List<PokemonBossSpawnEntry> updated = new ArrayList<>(bossPool.size());
		for (PokemonBossSpawnEntry entry : bossPool) {
			if (entry.matches(bossUniqueId)) {
				updated.add(entry.withWeight(newWeight));
				found = true;
			} else {
				updated.add(entry);
			}
		}
		if (!found) {
			throw new IllegalArgumentException("Boss not found in pool: " + bossUniqueId);
		}
		return copy(
				id,
				dimension,
				pos,
				bossLevel,
				respawnSeconds,
				updated,
				hologramLines,
				nextRespawnTick,
				activeBossUuid,
				activeBossUniqueId,
				hologramEntityUuids
		);
	}

	/**
	 * The constructor trims the lines and drops blank ones; passing null or an empty list switches
	 * back to the default hologram text.
	 */
	public PokemonBossSpawnPoint withText(List<String> lines) {
		return copy(
				id,
				dimension,
				pos,
				bossLevel,
				respawnSeconds,
				bossPool,
				lines,
				nextRespawnTick,
				activeBossUuid,
				activeBossUniqueId,
				hologramEntityUuids
		);
	}

	public PokemonBossSpawnPoint clearText() {
		return withText(List.of());
	}

	public PokemonBossSpawnPoint withNextRespawnTick(long tick) {
		return copy(
				id,
				dimension,
				pos,
				bossLevel,
				respawnSeconds,
				bossPool,
				hologramLines,
				Math.max(0L, tick),
				activeBossUuid,
				activeBossUniqueId,
				hologramEntityUuids
		);
	}

	/**
	 * A blank boss unique id is stored as null. Passing a null UUID leaves hasActiveBoss false
	 * even if an id is given.
	 */
	public PokemonBossSpawnPoint withActiveBoss(UUID bossUuid, String bossUniqueId) {
		return copy(
				id,
				dimension,
				pos,
				bossLevel,
				respawnSeconds,
				bossPool,
				hologramLines,
				nextRespawnTick,
				bossUuid,
				normalizeNullableText(bossUniqueId),
				hologramEntityUuids
		);
	}

	public PokemonBossSpawnPoint clearActiveBoss() {
		return copy(
				id,
				dimension,
				pos,
				bossLevel,
				respawnSeconds,
				bossPool,
				hologramLines,
				nextRespawnTick,
				null,
				null,
				hologramEntityUuids
		);
	}

	/**
	 * Clears the active boss and schedules the next respawn respawnSeconds * 20 ticks after
	 * currentGameTime. Hologram entity UUIDs are kept.
	 */
	public PokemonBossSpawnPoint markBossDefeated(long currentGameTime) {
		return copy(
				id,
				dimension,
				pos,
				bossLevel,
				respawnSeconds,
				bossPool,
				hologramLines,
				currentGameTime + respawnSeconds * 20L,
				null,
				null,
				hologramEntityUuids
		);
	}

	/**
	 * A null list is stored as an empty list.
	 */
	public PokemonBossSpawnPoint withHologramEntityUuids(List<UUID> uuids) {
		return copy(
				id,
				dimension,
				pos,
				bossLevel,
				respawnSeconds,
				bossPool,
				hologramLines,
				nextRespawnTick,
				activeBossUuid,
				activeBossUniqueId,
				uuids == null ? List.of() : uuids
		);
	}

	/**
	 * Every modified copy passes through the public constructor, so all field checks and
	 * normalization apply to it again.
	 */
	private PokemonBossSpawnPoint copy(
			String id,
			class_5321<class_1937> dimension,
			class_2338 pos,
			int bossLevel,
			int respawnSeconds,
			List<PokemonBossSpawnEntry> bossPool,
			List<String> hologramLines,
			long nextRespawnTick,
			UUID activeBossUuid,
			String activeBossUniqueId,
			List<UUID> hologramEntityUuids
	) {
		return new PokemonBossSpawnPoint(
				id,
				dimension,
				pos,
				bossLevel,
				respawnSeconds,
				bossPool,
				hologramLines,
				nextRespawnTick,
				activeBossUuid,
				activeBossUniqueId,
				hologramEntityUuids
		);
	}

	/**
	 * Entries are keyed by their lower-cased id using Locale.ROOT, and null entries are skipped. A
	 * later duplicate replaces the earlier value but keeps the first entry's position: [A w5, b
	 * w2, a w9] becomes [a w9, b w2].
	 */
	private static List<PokemonBossSpawnEntry> normalizeBossPool(List<PokemonBossSpawnEntry> entries) {
		if (entries == null || entries.isEmpty()) {
			return List.of();
		}
		LinkedHashMap<String, PokemonBossSpawnEntry> unique = new LinkedHashMap<>();
		for (PokemonBossSpawnEntry entry : entries) {
			if (entry == null) {
				continue;
			}
			unique.put(entry.bossUniqueId().toLowerCase(Locale.ROOT), entry);
		}
		return List.copyOf(unique.values());
	}

	/**
	 * Each line is trimmed, and null or blank lines are dropped. For example, ["  Boss ", "",
	 * null] becomes ["Boss"].
	 */
	private static List<String> normalizeLines(List<String> lines) {
		if (lines == null || lines.isEmpty()) {
			return List.of();
		}
		List<String> result = new ArrayList<>();
		for (String line : lines) {
			if (line == null) {
				continue;
			}
			String trimmed = line.trim();
			if (!trimmed.isEmpty()) {
				result.add(trimmed);
			}
		}
		return List.copyOf(result);
	}

	/**
	 * Throws for null or blank input and otherwise returns the trimmed value, so "  spawn1 " is
	 * stored as "spawn1".
	 */
	private static String requireNonBlank(String value, String name) {
		if (value == null || value.isBlank()) {
			throw new IllegalArgumentException(name + " cannot be blank");
		}
		return value.trim();
	}

	private static String normalizeNullableText(String value) {
		// Null and blank text both map to null, so an empty id never counts as a stored value.
		if (value == null || value.isBlank()) {
			return null;
		}
		return value.trim();
	}
}
