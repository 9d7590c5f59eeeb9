package com.belnerel.data.spawn;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.UnaryOperator;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every fixed spawn point of the server, for all dimensions (each point names its own), kept in
 * the overworld's data storage. Points are immutable, so each change stores the point's
 * replacement and marks the data dirty, which is what gets it written on the next save.
 */
public final class PokemonBossSpawnPointData extends class_18 {

	private static final Logger LOGGER = LoggerFactory.getLogger(PokemonBossSpawnPointData.class);
	private static final String DATA_NAME = "cobblemonboss_spawn_points";
	/**
	 * The constructor reads this key and method_75 writes it.
	 */
	private static final String TAG_POINTS = "Points";

	private static final class_18.class_8645<PokemonBossSpawnPointData> FACTORY =
			new class_18.class_8645<>(
					PokemonBossSpawnPointData::new,
					PokemonBossSpawnPointData::new,
					null
			);

	// Keyed by point id, in the order the points were created.
	private final Map<String, PokemonBossSpawnPoint> points = new LinkedHashMap<>();

	public PokemonBossSpawnPointData() {
	}

	public PokemonBossSpawnPointData(class_2487 nbt, class_7225.class_7874 registries) {
		for (class_2520 tag : nbt.method_10554(TAG_POINTS, 10)) {
			PokemonBossSpawnPoint.CODEC.parse(class_2509.field_11560, tag)
					.resultOrPartial(LOGGER::error)
					.ifPresent(point -> points.put(point.id(), point));
		}
	}

	public static PokemonBossSpawnPointData get(MinecraftServer server) {
		return server.method_30002().method_17983().method_17924(FACTORY, DATA_NAME);
	}

	public Collection<PokemonBossSpawnPoint> getAll() {
		return Collections.unmodifiableCollection(points.values());
	}

	public PokemonBossSpawnPoint get(String id) {
		return points.get(id);
	}

	public boolean contains(String id) {
		return points.containsKey(id);
	}

	public void add(PokemonBossSpawnPoint point) {
		if (points.containsKey(point.id())) {
			throw new IllegalArgumentException("Spawn point already exists: " + point.id());
		}
		points.put(point.id(), point);
		method_80();
	}

	/**
	 * Returns the removed point, or null when there was none.
	 */
	public PokemonBossSpawnPoint remove(String id) {
		PokemonBossSpawnPoint removed = points.remove(id);
		if (removed != null) {
			method_80();
		}
		return removed;
	}

	/**
	 * Stores the point in place of the one with its id. A point no longer stored is not brought
	 * back, so false is returned instead.
	 */
	public boolean replace(PokemonBossSpawnPoint point) {
		if (!points.containsKey(point.id())) {
			return false;
		}
		points.put(point.id(), point);
		method_80();
		return true;
	}

	public void markBossDefeated(String id, long gameTime) {
		update(id, point -> point.markBossDefeated(gameTime));
	}

	public void setActiveBoss(String id, UUID uuid, String bossUniqueId) {
		update(id, point -> point.withActiveBoss(uuid, bossUniqueId));
	}

	public void clearActiveBoss(String id) {
		update(id, PokemonBossSpawnPoint::clearActiveBoss);
	}

	private void update(String id, UnaryOperator<PokemonBossSpawnPoint> change) {
		PokemonBossSpawnPoint point = points.get(id);
		if (point != null) {
			replace(change.apply(point));
		}
	}

	@Override
	public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
		class_2499 listTag = new class_2499();
		for (PokemonBossSpawnPoint point : points.values()) {
			listTag.add(PokemonBossSpawnPoint.CODEC.encodeStart(class_2509.field_11560, point).getOrThrow());
		}
		nbt.method_10566(TAG_POINTS, listTag);
		return nbt;
	}
}
