package com.belnerel.utils.boss;

import com.belnerel.manager.ConfigManager;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Class xử lý spawn Pokemon Boss ra world cho player.
 *
 * <p>Chức năng chính:</p>
 * <ul>
 *   <li><b>spawnBossForPlayer()</b> - Spawn Boss ra world với glow effect</li>
 * </ul>
 */
public class PokemonBossSpawner {
    private static final PokemonBossSpawner INSTANCE = new PokemonBossSpawner();

    /**
     * Lấy instance singleton của PokemonBossSpawner
     *
     * @return Instance của PokemonBossSpawner
     */
    public static PokemonBossSpawner getInstance() {
        return INSTANCE;
    }

    private PokemonBossSpawner() {

    }

    /**
     * Spawn Boss Pokemon ra world cho player.
     *
     * <p>Boss sẽ được spawn ngay trước mặt player (cách 3 blocks theo hướng player đang nhìn).</p>
     * <p>Boss sẽ có glow effect theo type.</p>
     *
     * @param pokemon Boss Pokemon cần spawn
     * @param player Player spawn Boss cho
     */
    public void spawnBossForPlayer(Pokemon pokemon, class_3222 player) {
        if (pokemon == null || player == null) {
            return;
        }

        class_3218 level = player.method_51469();
        if (level == null) {
            return;
        }

        // Only the X and Z of the look vector are used, 3 blocks out. Y stays at the player's
        // feet, so looking up or down never moves the spawn height.
        double spawnX = player.method_23317() + player.method_5720().field_1352 * 3;
        double spawnY = player.method_23318();
        double spawnZ = player.method_23321() + player.method_5720().field_1350 * 3;
        class_243 spawnPos = new class_243(spawnX, spawnY, spawnZ);

        // Entity setup happens in this callback, which receives the sent-out entity.
        pokemon.sendOut(level, spawnPos, null, entity -> {
            entity.method_5665(pokemon.getDisplayName(true));
            entity.method_5880(true);

            // The setting is read on every spawn, so a changed config affects only bosses spawned
            // afterwards.
            boolean isBossImmuneEnabled = ConfigManager.isBossImmuneEnabled();
            entity.method_5684(isBossImmuneEnabled);
            entity.method_36456(player.method_36454());
            entity.method_5636(player.method_36454());

            // Glow uses the same Pokemon instance, so its primary type picks the team.
            PokemonBossGlow.setupGlowOnly(entity, pokemon, level);
            return null;
        });
    }
}
