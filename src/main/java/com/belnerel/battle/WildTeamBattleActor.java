/*
 * Runs a team of Pokémon entities as one wild battle actor, backed by a hidden, invulnerable armor
 * stand spawned where the first entity stands. The factory spawns that stand, records its UUID as
 * a battle ID in the stand's synced tag, puts a "battle" busy lock on every team entity, then
 * builds the actor with the same UUID. When a battle end packet passes through sendUpdate, the
 * actor resets the team entities, removes the battle ID and discards the stand once it holds no
 * IDs. The stand keeps its marker flag and battle IDs across saves through its extra save data.
 */
package com.belnerel.battle;

import com.cobblemon.mod.common.api.battles.model.actor.AIBattleActor;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.EntityBackedBattleActor;
import com.cobblemon.mod.common.api.battles.model.actor.FleeableBattleActor;
import com.cobblemon.mod.common.api.battles.model.ai.BattleAI;
import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.messages.client.battle.BattleEndPacket;
import com.cobblemon.mod.common.util.LocalizationUtilsKt;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import kotlin.Pair;
import kotlin.Unit;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Actor d'équipe Pokémon sauvage. Utilise un contrôleur virtuel (ArmorStand caché)
 * comme entité de l'acteur.
 */
public class WildTeamBattleActor extends AIBattleActor implements EntityBackedBattleActor<ArmorStand>, FleeableBattleActor {

    /**
     * Null when the actor comes from the three-argument factory overload.
     */
    @Nullable
    private final ResourceLocation bossTeamId;

    /**
     * Serves as the actor's entity and world position, and its UUID is the actor's UUID.
     */
    @NotNull
    private final VirtualController virtualController;
    /**
     * The same list handed to the superclass, read again at battle end and for liveness checks.
     */
    private final List<BattlePokemon> teamPokemons;
    private final float fleeDistance;
    private static final String TEAM_NAME_KEY = "boss.battle.wild_team.name";
    /**
     * The first entity's position at creation, which is also where the controller spawns.
     */
    private final Vec3 initialPos;
    /**
     * The first list entity, always reset at battle end before the rest of the team.
     */
    private final PokemonEntity coreEntity;

    private static final String VIRTUAL_CONTROLLER_NBT_KEY = "BossBattleVirtualController";
    private static final EntityType<ArmorStand> ARMOR_STAND_TYPE = EntityType.ARMOR_STAND;

    /**
     * An empty list throws, so coreEntity is always present; the controller must be spawned before
     * its UUID is read and registered.
     */
    public static WildTeamBattleActor fromPokemonEntities(@NotNull List<PokemonEntity> teamPokemons, @NotNull BattleAI battleAI, float fleeDistance, @Nullable ResourceLocation bossTeamId) {
        if (teamPokemons.isEmpty()) {
            throw new IllegalArgumentException(LocalizationUtilsKt.lang("boss.battle.error.empty_team").getString());
        }

        PokemonEntity coreEntity = teamPokemons.get(0);
        // Each BattlePokemon gets the entity's Pokemon as both of its Pokemon arguments, and a
        // callback that does nothing but return Kotlin's Unit.
        var battlePokemons = teamPokemons.stream().map(entity ->
                new BattlePokemon(entity.getPokemon(), entity.getPokemon(), pokemonEntity -> Unit.INSTANCE)
        ).collect(Collectors.toList());

        // A direct cast, so this factory throws ClassCastException if the first entity is not in a
        // server level.
        var level = (ServerLevel) coreEntity.level();
        var initialPos = coreEntity.position();

        var controller = new VirtualController(level, initialPos);
        level.addFreshEntity(controller);

        var battleId = controller.getUUID();
        controller.addBattleID(battleId);
        // cleanPokemonState clears all busy locks, so this lock is released at battle end.
        teamPokemons.forEach(entity -> entity.getBusyLocks().add("battle"));

        return new WildTeamBattleActor(controller, battlePokemons, battleAI, fleeDistance, initialPos, coreEntity, bossTeamId);
    }

    public static WildTeamBattleActor fromPokemonEntities(@NotNull List<PokemonEntity> teamPokemons, @NotNull BattleAI battleAI, float fleeDistance) {
        return fromPokemonEntities(teamPokemons, battleAI, fleeDistance, null);
    }

    private WildTeamBattleActor(VirtualController controller, List<BattlePokemon> teamPokemons, BattleAI battleAI, float fleeDistance, Vec3 initialPos, PokemonEntity coreEntity, @Nullable ResourceLocation bossTeamId) {
        super(controller.getUUID(), teamPokemons, battleAI);
        this.virtualController = controller;
        this.teamPokemons = teamPokemons;
        this.fleeDistance = fleeDistance;
        this.initialPos = initialPos;
        this.coreEntity = coreEntity;
        this.bossTeamId = bossTeamId;
    }

    @Nullable
    public ResourceLocation getBossTeamId() {
        return this.bossTeamId;
    }

    @Override
    public MutableComponent getName() {
        return LocalizationUtilsKt.lang(TEAM_NAME_KEY);
    }

    @Override
    public MutableComponent nameOwned(String name) {
        return LocalizationUtilsKt.battleLang("owned_pokemon", getName(), name);
    }

    @Override
    public float getFleeDistance() {
        return fleeDistance;
    }

    @Nullable
    @Override
    public Pair<ServerLevel, Vec3> getWorldAndPosition() {
        // Returns null once the controller has died or is not in a server level.
        if (virtualController.isAlive() && virtualController.level() instanceof ServerLevel level) {
            return new Pair<>(level, virtualController.position());
        }
        return null;
    }

    @Override
    public ActorType getType() {
        return ActorType.WILD;
    }

    @Nullable
    public Vec3 getInitialPos() {
        return initialPos;
    }

    @Nullable
    @Override
    public ArmorStand getEntity() {
        return virtualController;
    }

    @Override
    public void sendUpdate(NetworkPacket<?> packet) {
        // The packet is forwarded first, so cleanup runs after the superclass has handled it.
        super.sendUpdate(packet);

        if (packet instanceof BattleEndPacket) {
            var battleId = getUuid();

            // The core entity is reset first, and the UUID check below skips it so it is not reset
            // twice.
            cleanPokemonState(coreEntity);
            teamPokemons.forEach(battlePokemon -> {
                var entity = battlePokemon.getEntity();
                if (entity != null && !entity.getUUID().equals(coreEntity.getUUID())) {
                    cleanPokemonState(entity);
                }
            });

            if (virtualController.isAlive()) {
                virtualController.removeBattleID(battleId);
            }
            // The factory adds just one ID, so removing it empties the set and the stand is
            // discarded; a set that still holds IDs after loading keeps the stand alive.
            if (virtualController.isAlive() && !virtualController.isRemoved()) {
                if (virtualController.getBattleIDs().isEmpty()) {
                    virtualController.remove(Entity.RemovalReason.DISCARDED);
                }
            }
        }
    }

    /**
     * Skips null or dead entities, then removes every busy lock, not just "battle".
     */
    private void cleanPokemonState(PokemonEntity entity) {
        if (entity == null || !entity.isAlive()) return;

        entity.getBusyLocks().clear();
        entity.getEntityData().set(PokemonEntity.getUNBATTLEABLE(), false);
        entity.setTarget(null);

        // Memories are cleared before the brain is rebuilt, so old targets or battle memories are
        // not carried into the new brain.
        if (entity.getBrain() != null) {
            entity.getBrain().clearMemories();
            entity.remakeBrain();
        }

        entity.getEffects().wipe();
    }

    /**
     * Returns an unmodifiable copy, so callers cannot change the list the actor uses for cleanup.
     */
    public List<BattlePokemon> getTeamPokemons() {
        return List.copyOf(teamPokemons);
    }

    public List<BattlePokemon> getTeam() {
        return getTeamPokemons();
    }

    /**
     * A BattlePokemon counts only if its entity exists, is alive and its health is above zero; for
     * example, a team where every entity is null gives false.
     */
    public boolean hasAlivePokemon() {
        return teamPokemons.stream().anyMatch(bp ->
                bp.getEntity() != null && bp.getEntity().isAlive() && bp.getHealth() > 0
        );
    }

    private static class VirtualController extends ArmorStand {

        /**
         * Synced compound whose keys are UUID strings and whose values are the same UUIDs, so it
         * can act as a set.
         */
        private static final EntityDataAccessor<CompoundTag> BATTLE_IDS = SynchedEntityData.defineId(VirtualController.class, EntityDataSerializers.COMPOUND_TAG);

        public VirtualController(ServerLevel level, Vec3 pos) {
            super(ARMOR_STAND_TYPE, level);
            this.setPos(pos.x, pos.y, pos.z);

            // Hidden, silent, without physics or gravity, so the stand only marks a position and
            // does not interfere with the world.
            this.setInvisible(true);
            this.setInvulnerable(true);
            this.noPhysics = true;
            this.setSilent(true);
            this.setNoGravity(true);
            this.setNoBasePlate(true);
            this.setShowArms(false);

            // Starts each instance with a fresh empty tag, not the default tag from
            // defineSynchedData.
            this.getEntityData().set(BATTLE_IDS, new CompoundTag());

            // Marker kept in persistent data and written out by addAdditionalSaveData.
            var nbt = getPersistentData();
            nbt.putBoolean(VIRTUAL_CONTROLLER_NBT_KEY, true);
        }

        @Override
        protected void defineSynchedData(SynchedEntityData.@NotNull Builder builder) {
            super.defineSynchedData(builder);
            // Registers a default, which SynchedEntityData needs before get or set work.
            builder.define(BATTLE_IDS, new CompoundTag());
        }

        public Set<UUID> getBattleIDs() {
            Set<UUID> battleIDs = new HashSet<>();
            CompoundTag tag = this.getEntityData().get(BATTLE_IDS);

            // Entries that are not UUIDs are skipped, so only tags written by addBattleID count.
            for (String key : tag.getAllKeys()) {
                if (tag.hasUUID(key)) {
                    battleIDs.add(tag.getUUID(key));
                }
            }

            return battleIDs;
        }

        public void addBattleID(UUID battleId) {
            // The stored tag is copied, changed and set back, so set receives a new object instead
            // of the same tag changed in place.
            CompoundTag tag = this.getEntityData().get(BATTLE_IDS).copy();
            tag.putUUID(battleId.toString(), battleId);
            this.getEntityData().set(BATTLE_IDS, tag);
        }

        public void removeBattleID(UUID battleId) {
            CompoundTag tag = this.getEntityData().get(BATTLE_IDS).copy();
            // Removing a key that is not present leaves the tag unchanged.
            tag.remove(battleId.toString());
            this.getEntityData().set(BATTLE_IDS, tag);
        }

        /**
         * Passing on interaction, with no picking or damage, keeps players from using or breaking
         * the stand.
         */
        @Override
        public InteractionResult interactAt(Player player, Vec3 vec, InteractionHand hand) {
            return InteractionResult.PASS;
        }

        @Override
        public boolean isPickable() {
            return false;
        }

        @Override
        public boolean hurt(@NotNull DamageSource source, float amount) {
            return false;
        }

        /**
         * Empty overrides stop death and the kill command from removing the stand; sendUpdate
         * removes it directly instead.
         */
        @Override
        public void die(@NotNull DamageSource source) {
            // Immortel
        }

        @Override
        public void kill() {
            // Immortel
        }

        @Override
        public void addAdditionalSaveData(@NotNull CompoundTag compound) {
            super.addAdditionalSaveData(compound);
            CompoundTag persistentData = getPersistentData();
            if (persistentData.contains(VIRTUAL_CONTROLLER_NBT_KEY)) {
                compound.putBoolean(VIRTUAL_CONTROLLER_NBT_KEY, persistentData.getBoolean(VIRTUAL_CONTROLLER_NBT_KEY));
            }

            CompoundTag battleIdTag = this.getEntityData().get(BATTLE_IDS);
            // An empty ID set is not written, so on load the stand keeps the empty tag from its
            // constructor.
            if (!battleIdTag.isEmpty()) {
                compound.put("BattleIDs", battleIdTag);
            }
        }

        @Override
        public void readAdditionalSaveData(@NotNull CompoundTag compound) {
            super.readAdditionalSaveData(compound);

            if (compound.contains(VIRTUAL_CONTROLLER_NBT_KEY)) {
                CompoundTag persistentData = getPersistentData();
                persistentData.putBoolean(VIRTUAL_CONTROLLER_NBT_KEY, compound.getBoolean(VIRTUAL_CONTROLLER_NBT_KEY));
            }

            // Only a compound-typed "BattleIDs" entry is restored; any other type is ignored.
            if (compound.contains("BattleIDs", Tag.TAG_COMPOUND)) {
                CompoundTag battleIdTag = compound.getCompound("BattleIDs");
                this.getEntityData().set(BATTLE_IDS, battleIdTag);
            }
        }
    }
}
