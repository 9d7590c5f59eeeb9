// Stand-in for Minecraft's Entity (intermediary class_1297): an entity with a UUID, position and rotation, tracked data, custom name, flags (invulnerable, invisible, silent, no gravity), command tags, removal and NBT save/load.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public abstract class class_1297 implements class_2165 {
    private final class_1299<?> type;
    class_1937 world;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yaw, pitch;
    private final class_2945 dataTracker;
    private class_2561 customName;
    private boolean customNameVisible, invulnerable, invisible, silent, noGravity;
    /** noPhysics. */
    public boolean field_5960;
    /** tickCount. */
    public int field_6012;
    private final Set<String> commandTags = new HashSet<>();
    private class_5529 removalReason;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        method_5693(builder);
        dataTracker = builder.method_56914();
    }

    /** defineSynchedData: declares the tracked values with their defaults. */
    protected void method_5693(class_2945.class_9222 builder) {}

    public class_1299<?> method_5864() { return type; }
    public UUID method_5667() { return uuid; }
    public void method_5826(UUID uuid) { this.uuid = uuid; }
    public class_1937 method_37908() { return world; }
    public MinecraftServer method_5682() { return world == null ? null : world.method_8503(); }
    public class_2945 method_5841() { return dataTracker; }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public float method_36454() { return yaw; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    /** setYBodyRot: only living entities have a body rotation. */
    public void method_5636(float bodyYaw) {}

    /** getLookAngle: the unit vector of the yaw and pitch. */
    public class_243 method_5720() {
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    /** getBoundingBox: the type's size standing at the position. */
    public class_238 method_5829() {
        double h = type.width / 2;
        return new class_238(x - h, y, z - h, x + h, y + type.height, z + h);
    }

    public void method_5665(class_2561 name) { this.customName = name; }
    public class_2561 method_5797() { return customName; }
    public void method_5880(boolean visible) { this.customNameVisible = visible; }
    public void method_5684(boolean v) { this.invulnerable = v; }
    public boolean method_5655() { return invulnerable; }
    public void method_5648(boolean v) { this.invisible = v; }
    public void method_5803(boolean v) { this.silent = v; }
    public void method_5875(boolean v) { this.noGravity = v; }

    /** getName: the custom name, else the type's name. */
    public class_2561 method_5477() {
        return customName != null ? customName : class_2561.method_43471("entity." + type.toString().replace(':', '.'));
    }

    /** getScoreboardName. */
    public String method_5820() { return uuid.toString(); }

    public boolean method_7325() { return false; }

    /** Command tags: add (false if present), get. */
    public boolean method_5780(String tag) { return commandTags.size() < 1024 && commandTags.add(tag); }
    public Set<String> method_5752() { return commandTags; }

    public boolean method_5805() { return removalReason == null; }
    public boolean method_31481() { return removalReason != null; }

    /** remove: marks the entity removed and takes it out of its world. */
    public void method_5650(class_5529 reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (world != null) world.removeEntity(this);
    }

    public void method_31472() { method_5650(class_5529.field_26999); }
    public void method_5768() { method_5650(class_5529.field_26998); }

    /** hurt: plain entities take no damage. */
    public boolean method_5643(class_1282 source, float amount) { return false; }

    public class_1269 method_5664(class_1657 player, class_243 hitPos, class_1268 hand) { return class_1269.field_5811; }

    /** isPickable. */
    public boolean method_5863() { return false; }

    /** tick. */
    public void method_5773() { field_6012++; }

    /** The operator level of commands run as this entity. */
    protected int permissionLevel() { return 0; }

    /** createCommandSourceStack. */
    public class_2168 method_5671() {
        return new class_2168(this, method_19538(), (class_3218) world, permissionLevel(), method_5477().getString(), method_5477(), method_5682(), this);
    }

    /** Entities other than players ignore messages. */
    @Override public void method_43496(class_2561 message) {}

    /** saveWithoutId. */
    public class_2487 method_5647(class_2487 nbt) {
        // Only the UUID, position, rotation, custom name, these flags and the tags are written,
        // while Minecraft's saveWithoutId also writes motion, fall distance, fire, air and
        // on-ground state, among others.
        nbt.method_25927("UUID", uuid);
        class_2499 pos = new class_2499();
        for (double d : new double[]{x, y, z}) pos.add(class_2489.method_23241(d));
        nbt.method_10566("Pos", pos);
        class_2499 rot = new class_2499();
        rot.add(class_2494.method_23244(yaw));
        rot.add(class_2494.method_23244(pitch));
        nbt.method_10566("Rotation", rot);
        // The custom name is kept as its plain string and read back as literal text, whereas
        // Minecraft stores the component as JSON, so styling and translation keys do not survive a
        // save and load here.
        if (customName != null) nbt.method_10582("CustomName", customName.getString());
        if (customNameVisible) nbt.method_10556("CustomNameVisible", true);
        if (invulnerable) nbt.method_10556("Invulnerable", true);
        if (invisible) nbt.method_10556("Invisible", true);
        if (silent) nbt.method_10556("Silent", true);
        if (noGravity) nbt.method_10556("NoGravity", true);
        if (!commandTags.isEmpty()) {
            class_2499 tags = new class_2499();
            for (String t : commandTags) tags.add(class_2519.method_23256(t));
            nbt.method_10566("Tags", tags);
        }
        method_5652(nbt);
        return nbt;
    }

    /** save: the data with the type id, for recreating the entity (false when it is removed). */
    public boolean method_5662(class_2487 nbt) {
        // Any removal reason stops the save here, while in Minecraft an entity removed with
        // UNLOADED_TO_CHUNK (field_27000) is still saved and only KILLED, DISCARDED and
        // UNLOADED_WITH_PLAYER skip it.
        if (removalReason != null) return false;
        nbt.method_10582("id", type.toString());
        method_5647(nbt);
        return true;
    }

    /** load. */
    public void method_5651(class_2487 nbt) {
        if (nbt.method_25928("UUID")) uuid = nbt.method_25926("UUID");
        class_2499 pos = nbt.method_10554("Pos", 6);
        if (pos.size() == 3) method_5814(((class_2514) pos.get(0)).method_10697(), ((class_2514) pos.get(1)).method_10697(), ((class_2514) pos.get(2)).method_10697());
        class_2499 rot = nbt.method_10554("Rotation", 5);
        if (rot.size() == 2) { yaw = ((class_2514) rot.get(0)).method_10700(); pitch = ((class_2514) rot.get(1)).method_10700(); }
        customName = nbt.method_10545("CustomName") ? class_2561.method_43470(nbt.method_10558("CustomName")) : null;
        customNameVisible = nbt.method_10577("CustomNameVisible");
        invulnerable = nbt.method_10577("Invulnerable");
        invisible = nbt.method_10577("Invisible");
        silent = nbt.method_10577("Silent");
        noGravity = nbt.method_10577("NoGravity");
        commandTags.clear();
        for (class_2520 t : nbt.method_10554("Tags", 8)) commandTags.add(t.method_10714());
        method_5749(nbt);
    }

    /** addAdditionalSaveData. */
    protected void method_5652(class_2487 nbt) {}

    /** readAdditionalSaveData. */
    protected void method_5749(class_2487 nbt) {}

    /**
     * Minecraft's entity toString shows the numeric entity id, the level and coordinates rounded
     * to two places, while this one shows the UUID and the raw coordinates.
     */
    @Override public String toString() {
        return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + uuid + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }

    /** Stand-in for Entity.RemovalReason. */
    public enum class_5529 {
        field_26998,   // KILLED
        field_26999,   // DISCARDED
        field_27000,   // UNLOADED_TO_CHUNK
        field_27001    // UNLOADED_WITH_PLAYER
    }
}
