/*
 * Places a boss Pokémon in the world about three blocks in front of a player, facing the same way
 * as that player. A single shared instance is returned by getInstance. The callback given to
 * sendOut receives the spawned entity. It shows the boss name, applies invulnerability from
 * ConfigManager, copies the player's yaw and hands the entity to BossGlow.
 */
package com.belnerel.util;

import com.belnerel.manager.ConfigManager;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class BossEntitySpawner {
    private static final BossEntitySpawner INSTANCE = new BossEntitySpawner();

    public static BossEntitySpawner getInstance() {
        return INSTANCE;
    }

    /**
     * 为指定玩家生成Boss实体
     */
    public void spawnBossForPlayer(Pokemon pokemon, ServerPlayer player) {
        if (pokemon == null || player == null) return;

        // 获取玩家所在的服务器世界
        ServerLevel world = player.serverLevel();
        if (world == null) return;

        // 生成位置：玩家视线方向前方3格
        double spawnX = player.getX() + (player.getLookAngle().x * 3.0);
        // Only the horizontal parts of the look vector are used, so the boss stays at the player's
        // foot height. Looking steeply up or down shrinks the forward offset toward zero.
        double spawnY = player.getY();
        double spawnZ = player.getZ() + (player.getLookAngle().z * 3.0);
        Vec3 spawnPos = new Vec3(spawnX, spawnY, spawnZ);

        // 在玩家面前生成Boss（稍微错开位置避免重叠）
        pokemon.sendOut(world, spawnPos, null, entity -> {
            entity.setCustomName(pokemon.getDisplayName(true));
            entity.setCustomNameVisible(true);

            // 从配置中获取是否设置Boss为免疫
            boolean isBossImmune = ConfigManager.isBossImmuneEnabled();
            // The setting is read for each spawn, so a config change applies to bosses sent out
            // after it.
            entity.setInvulnerable(isBossImmune);

            //将宝可梦的朝向设置为玩家方向
            entity.setYRot(player.getYRot());
            entity.setYBodyRot(player.getYRot());

            // 只添加发光效果，属性效果将在战斗中添加
            BossGlow.setupGlowOnly(entity, pokemon, world);
            // The callback has to return a value, and nothing is produced, so it returns null.
            return null;
        });
    }
}
