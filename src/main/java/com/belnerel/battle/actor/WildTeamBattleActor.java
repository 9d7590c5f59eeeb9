/*
 * Lets a group of wild Pokemon entities fight as one AI battle actor. fromPokemonEntities builds
 * battle data from each entity's own Pokemon and puts a battle busy lock on every entity. It also
 * spawns an invisible, invulnerable controller entity at the first entity's position, whose UUID
 * becomes both the actor UUID and the battle ID it records. That controller is the actor's backing
 * entity and supplies its world and position. When a BattleEndPacket passes through sendUpdate,
 * each team entity has its locks, target, brain memory and effects reset. The ID is then removed
 * from the controller, which is discarded once it holds no IDs.
 */
package com.belnerel.battle.actor;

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

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5250;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 野生Pokemon群组BattleActor
 * 
 * 设计要点:
 * 1. 不替换实际Pokemon - 使用Pokemon原始数据创建Battle数据
 * 2. 在BattleEndPacket中给真实实体清除战斗状态
 * 3. 支持逃跑 - 实现FleeableBattleActor接口
 */
public class WildTeamBattleActor extends AIBattleActor implements EntityBackedBattleActor<class_1531>, FleeableBattleActor {
    
    /**
     * 虚拟控制器实体 - 作为战斗actor的实体载体
     * 
     * 作用:
     * - 使用battleID记录其参与的战斗
     * - 战斗结束时移除battleID，无更多战斗时将其移除
     */
    @NotNull
    private final VirtualController virtualController;

    /**
     * BOSS战ID，可为null
     */
    @Nullable
    private final class_2960 bossTeamId;

    /** 队伍中的所有Pokemon Battle数据 */
    private final List<BattlePokemon> teamPokemons;
    
    /** 逃跑距离(方块) */
    private final float fleeDistance;
    
    /** BattleActor名称键 */
    private static final String TEAM_NAME_KEY = "boss.battle.wild_team.name";
    
    /** 初始位置 */
    private final class_243 initialPos;

    /** 队伍的代表实体（队长），BattleEndPacket时清理其战斗状态。 */
    private final PokemonEntity coreEntity;
    
    /**
     * The same string serves as the controller's command tag and as the key of a boolean written
     * into its saved data.
     */
    private static final String VIRTUAL_CONTROLLER_NBT_KEY = "BossBattleVirtualController";
    /**
     * Entity type passed to the VirtualController super constructor.
     */
    private static final class_1299<class_1531> ARMOR_STAND_TYPE = class_1299.field_6131;
    /**
     * 创建WildTeamBattleActor
     * 
     * @param teamPokemons 队伍中的所有Pokemon实体
     * @param battleAI 战斗AI
     * @param fleeDistance 逃跑距离(方块)
     * @param bossTeamId BOSS战ID（可为null）
     * @return WildTeamBattleActor实例
     * @throws IllegalArgumentException 如果队伍为空
     */
    public static WildTeamBattleActor fromPokemonEntities(
            @NotNull List<PokemonEntity> teamPokemons,
            @NotNull BattleAI battleAI,
            float fleeDistance,
            @Nullable class_2960 bossTeamId) {
        // Checked first because the core entity is index 0; the localized message text is resolved
        // into the exception immediately.
        if (teamPokemons.isEmpty()) {
            throw new IllegalArgumentException(LocalizationUtilsKt.lang("boss.battle.error.empty_team").getString());
        }
        
        // The first Pokemon is the core entity
        PokemonEntity coreEntity = teamPokemons.get(0);
        
        // Create BattlePokemon from original Pokemon data
        List<BattlePokemon> battlePokemons = teamPokemons.stream()
                .map(entity -> new BattlePokemon(entity.getPokemon(), entity.getPokemon(), pokeEntity -> Unit.INSTANCE))
                .collect(Collectors.toList());
        
        // Create VirtualController at the core entity's position and spawn it
        class_3218 world = (class_3218) coreEntity.method_37908();
        // Captured once and kept as initialPos; later position queries read the controller's
        // current position instead.
        class_243 initialPos = coreEntity.method_19538();
        VirtualController controller = new VirtualController(world, initialPos);
        world.method_8649(controller);
        
        // Register battleID on VirtualController so it survives until BattleEndPacket
        UUID battleID = controller.method_5667();
        // The controller's own UUID is recorded as the battle ID. The private constructor passes
        // that same UUID to the superclass, so getUuid() in sendUpdate yields exactly this ID when
        // it is removed.
        controller.addBattleID(battleID);
        // Lock all Pokemon entities for the battle
        teamPokemons.forEach(pokemon -> {
            // Each team entity gets the "battle" lock; cleanPokemonState later clears all locks,
            // not only this one.
            pokemon.getBusyLocks().add("battle");
        });
        
        return new WildTeamBattleActor(controller, battlePokemons, battleAI, fleeDistance, initialPos, coreEntity, bossTeamId);
    }
    
    /**
     * 创建WildTeamBattleActor（无BOSS战ID）
     */
    public static WildTeamBattleActor fromPokemonEntities(
            @NotNull List<PokemonEntity> teamPokemons,
            @NotNull BattleAI battleAI,
            float fleeDistance) {
        // Delegates with a null boss team ID.
        return fromPokemonEntities(teamPokemons, battleAI, fleeDistance, null);
    }
    
    private WildTeamBattleActor(
            VirtualController controller,
            List<BattlePokemon> teamPokemons,
            BattleAI battleAI,
            float fleeDistance,
            class_243 initialPos,
            PokemonEntity coreEntity,
            @Nullable class_2960 bossTeamId) {
        // Use VirtualController's UUID as the actor UUID
        super(controller.method_5667(), teamPokemons, battleAI);
        // teamPokemons is stored as passed, which is the list built in fromPokemonEntities.
        this.virtualController = controller;
        this.teamPokemons = teamPokemons;
        this.fleeDistance = fleeDistance;
        this.initialPos = initialPos;
        this.coreEntity = coreEntity;
        this.bossTeamId = bossTeamId;
    }

    /**
     * 获取BOSS战ID
     * @return bossTeamId，可为null
     */
    @Nullable
    public class_2960 getBossTeamId() {
        return bossTeamId;
    }

    @Override
    public class_5250 getName() {
        return LocalizationUtilsKt.lang(TEAM_NAME_KEY);
    }
    
    @Override
    public class_5250 nameOwned(String name) {
        // Owned Pokemon are named after the team's localized name, since there is no trainer.
        return LocalizationUtilsKt.battleLang("owned_pokemon", getName(), name);
    }
    
    @Override
    public float getFleeDistance() {
        return fleeDistance;
    }
    
    @Override
    @Nullable
    public Pair<class_3218, class_243> getWorldAndPosition() {
        // Return world and position if VirtualController entity still exists
        if (!virtualController.method_5805()) {
            // A controller that is no longer alive yields null, so callers get no world or
            // position once it is gone.
            return null;
        }
        
        // Only a server world is returned; for any other world type the result is also null.
        if (virtualController.method_37908() instanceof class_3218 world) {
            return new Pair<>(world, virtualController.method_19538());
        }
        
        return null;
    }
    
    @Override
    public ActorType getType() {
        return ActorType.WILD;
    }
    
    /**
     * 获取初始位置
     * 
     * @return 初始位置
     */
    @Nullable
    public class_243 getInitialPos() {
        return initialPos;
    }
    
    // ========== EntityBackedBattleActor 实现 ==========

    /** 返回战斗虚拟实体（VirtualController）。 */
    @Override
    @Nullable
    public class_1531 getEntity() {
        // Returns the controller even after it has been discarded; unlike getWorldAndPosition,
        // this does not check liveness.
        return virtualController;
    }
    
    /**
     * 发送网络包；收到BattleEndPacket时清理队伍实体的战斗状态并移除battleID。
     */
    @Override
    public void sendUpdate(NetworkPacket<?> packet) {
        // 首先调用父类（发送包给所有玩家）
        super.sendUpdate(packet);
        
        // Cleanup runs only for BattleEndPacket, and only after the packet has been handed to the
        // superclass, so sending happens before any entity state is reset.
        if (packet instanceof BattleEndPacket) {
            UUID battleID = getUuid();
            
            // 清理真实实体状态
            cleanPokemonState(coreEntity);
            
            // 清理Pokemon群组中的所有其他实体
            teamPokemons.forEach(pokemon -> {
                var entity = pokemon.getEntity();
                // Null entities are skipped, and the core entity is skipped by UUID because it was
                // already cleaned just above.
                if (entity != null && !entity.method_5667().equals(coreEntity.method_5667())) {
                    cleanPokemonState(entity);
                }
            });
            
            // 移除battleID
            if (virtualController.method_5805()) {
                // Removing an ID that is not present leaves the stored IDs unchanged, so a
                // repeated end packet changes nothing here.
                virtualController.removeBattleID(battleID);
            }
            
            // 无更多战斗时自动移除VirtualController
            if (virtualController.method_5805()
                    && !virtualController.method_31481()  // 尚未被移除
                    && virtualController.getBattleIDs().isEmpty()) {
                // The controller is discarded only when it is alive, not already removed, and has
                // no battle IDs left, so one still recording another battle stays in the world.
                virtualController.method_5650(class_1297.class_5529.field_26999);  // DISCARDED
            }
        }
    }
    
    /**
     * 清理Pokemon实体的所有战斗相关状态，使其恢复正常
     */
    private void cleanPokemonState(PokemonEntity pokemon) {
        if (pokemon == null || !pokemon.method_5805()) return;
        
        // clear() drops every busy lock, including any added by code other than this actor.
        pokemon.getBusyLocks().clear();                                          // 清除所有忙碌锁
        pokemon.method_5841().method_12778(PokemonEntity.getUNBATTLEABLE(), false); // 重置无法战斗
        pokemon.method_5980(null);                                              // 清除攻击目标
        // The memory and brain reset only run when the entity has a brain object; effects are
        // wiped either way.
        if (pokemon.method_18868() != null) {
            pokemon.method_18868().method_49709();                                         // 清除AI记忆
            pokemon.remakeBrain();                                                    // 重建AI大脑
        }
        // 清除战斗效果（debuff）
        pokemon.getEffects().wipe();
    }
    
    /**
     * 获取队伍中的所有Pokemon
     * 
     * @return Pokemon列表(副本)
     */
    public List<BattlePokemon> getTeamPokemons() {
        // List.copyOf returns an unmodifiable snapshot, so callers cannot alter the actor's team;
        // it throws if the list holds a null element.
        return List.copyOf(teamPokemons);
    }
    
    /**
     * 获取队伍中的所有Pokemon (别名)
     * 
     * @return Pokemon列表(副本)
     */
    public List<BattlePokemon> getTeam() {
        return getTeamPokemons();
    }
    
    /**
     * 检查队伍中是否还有存活的Pokemon
     * 
     * @return true如果至少有一个Pokemon存活
     */
    public boolean hasAlivePokemon() {
        // A Pokemon counts as alive only if it still has a living entity and positive health; one
        // whose entity is null counts as not alive even with health left.
        return teamPokemons.stream()
            .anyMatch(p -> p.getEntity() != null && p.getEntity().method_5805() && p.getHealth() > 0);
    }
    
    /**
     * 虚拟控制器实体 - 跟踪battleID，无更多战斗时由WildTeamBattleActor.sendUpdate(BattleEndPacket)移除
     */
    private static class VirtualController extends class_1531 {

        /** 在VirtualController上跟踪的battleID */
        private static final class_2940<class_2487> BATTLE_IDS =
            class_2945.method_12791(VirtualController.class, class_2943.field_13318);

        private boolean isVirtualController = true;

        public VirtualController(class_3218 world, class_243 pos) {
            super(ARMOR_STAND_TYPE, world);
            this.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
            this.method_5648(true);                    // invisible - 隐身
            this.method_5684(true);                    // invulnerable - 无敌
            this.field_5960    = true;                 // noClip - 穿墙
            this.method_5803(true);                    // silent - 无音效
            this.method_5875(true);                    // noGravity - 不受重力影响
            this.method_6907(true);
            this.method_6913(false);
            this.method_5780(VIRTUAL_CONTROLLER_NBT_KEY); // command tag - 重启后也能找到
            // Starts with an empty ID compound; IDs are only added afterwards through addBattleID.
            this.method_5841().method_12778(BATTLE_IDS, new class_2487());
        }

        /**
         * Registers BATTLE_IDS on the tracker with an empty default, so the get and set calls
         * below always find an entry.
         */
        @Override
        protected void method_5693(class_2945.class_9222 builder) {
            super.method_5693(builder);
            builder.method_56912(BATTLE_IDS, new class_2487());
        }

        // ---------- battleID 管理 ----------

        /** 获取此VirtualController上的所有battleID */
        public Set<UUID> getBattleIDs() {
            // Builds a fresh set on each call from the tracked compound, keeping only entries that
            // pass the check. Callers may therefore modify the result without affecting the
            // controller.
            Set<UUID> ids = new HashSet<>();
            class_2487 nbt = this.method_5841().method_12789(BATTLE_IDS);
            for (String key : nbt.method_10541()) {
                if (nbt.method_25928(key)) {
                    ids.add(nbt.method_25926(key));
                }
            }
            return ids;
        }

        /** 在此VirtualController上添加battleID（支持多场战斗同时进行） */
        public void addBattleID(UUID battleID) {
            // Works on a copy and writes the whole compound back, so the tracked value is replaced
            // rather than mutated in place. Keys are the UUID string, so adding the same ID twice
            // keeps one entry.
            class_2487 ids = this.method_5841().method_12789(BATTLE_IDS).method_10553();
            ids.method_25927(battleID.toString(), battleID);
            this.method_5841().method_12778(BATTLE_IDS, ids);
        }

        /** 从此VirtualController移除battleID */
        public void removeBattleID(UUID battleID) {
            // Same copy-then-set pattern as addBattleID; an absent key leaves the contents
            // unchanged.
            class_2487 ids = this.method_5841().method_12789(BATTLE_IDS).method_10553();
            ids.method_10551(battleID.toString());
            this.method_5841().method_12778(BATTLE_IDS, ids);
        }

        // ---------- 伤害与死亡 ----------

        /** 不接受任何伤害 */
        @Override
        public boolean method_5643(class_1282 source, float amount) {
            return false;  // Never take damage
        }

        /** 死亡时不执行任何处理 */
        @Override
        public void method_6078(class_1282 source) {
        }

        /** 忽略kill */
        @Override
        public void method_5768() {
        }
        
        // ---------- 序列化 ----------
        
        @Override
        public void method_5652(class_2487 nbt) {
            // BattleIDs is written only when the compound is non-empty, so a controller with no
            // battles saves no such key.
            super.method_5652(nbt);
            nbt.method_10556(VIRTUAL_CONTROLLER_NBT_KEY, this.isVirtualController);
            
            // Save battle IDs
            class_2487 idsNbt = this.method_5841().method_12789(BATTLE_IDS);
            if (!idsNbt.method_33133()) {
                nbt.method_10566("BattleIDs", idsNbt);
            }
        }
        
        @Override
        public void method_5749(class_2487 nbt) {
            super.method_5749(nbt);
            // Both reads are conditional: if saved data lacks either key, the entity keeps
            // whatever value it already had for that field.
            if (nbt.method_10545(VIRTUAL_CONTROLLER_NBT_KEY)) {
                this.isVirtualController = nbt.method_10577(VIRTUAL_CONTROLLER_NBT_KEY);
            }
            // Load battle IDs
            if (nbt.method_10573("BattleIDs", 10)) {
                class_2487 idsNbt = nbt.method_10562("BattleIDs");
                this.method_5841().method_12778(BATTLE_IDS, idsNbt);
            }
        }
        
        // ---------- 交互 ----------

        @Override
        public class_1269 method_5664(class_1657 player, class_243 vec, class_1268 hand) {
            return class_1269.field_5811;  // No interaction
        }

        /** 不可被命中/选中 */
        @Override
        public boolean method_5863() {
            return false;
        }
    }
}
