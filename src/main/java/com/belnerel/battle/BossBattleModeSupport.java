/*
 * Translates a boss battle mode into Cobblemon battle settings: a game type name, a slot count per
 * actor and a per-side slot list. matches compares a running battle against a mode by slot count
 * alone. buildFormat derives a new format from an existing battle, keeping its mod, rule set,
 * generation and level adjustment but swapping in a battle type built from the mode. A null mode
 * falls back to single-slot singles everywhere except buildFormat, which returns null.
 */
package com.belnerel.battle;

import com.belnerel.data.PokemonBossDefinition;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleType;
import com.cobblemon.mod.common.battles.BattleTypes;

import java.util.List;

import net.minecraft.class_5250;

public final class BossBattleModeSupport {

    private BossBattleModeSupport() {
    }

    /**
     * three_vs_one through six_vs_one all map to triples, so the game type alone cannot tell them
     * apart; only the slot counts carry the difference.
     */
    public static String resolveGameType(PokemonBossDefinition.BattleMode battleMode) {
        if (battleMode == null) {
            return "singles";
        }

        return switch (battleMode) {
            case one_vs_one -> "singles";
            case two_vs_one -> "doubles";
            case three_vs_one, four_vs_one, five_vs_one, six_vs_one -> "triples";
        };
    }

    /**
     * Takes the larger side, so a mode with 3 player slots and 1 boss slot would give every actor
     * 3 slots.
     */
    public static int resolveSlotsPerActor(PokemonBossDefinition.BattleMode battleMode) {
        if (battleMode == null) {
            return 1;
        }
        return Math.max(battleMode.playerSlots(), battleMode.bossSlots());
    }

    /**
     * The first element belongs to side 1. With bossOnSide1 true the boss count comes first,
     * otherwise the player count; null gives one slot each.
     */
    public static List<Integer> resolveSideSlots(PokemonBossDefinition.BattleMode battleMode, boolean bossOnSide1) {
        if (battleMode == null) {
            return List.of(1, 1);
        }

        return bossOnSide1
            ? List.of(battleMode.bossSlots(), battleMode.playerSlots())
            : List.of(battleMode.playerSlots(), battleMode.bossSlots());
    }

    /**
     * Only the slot count is compared, so two modes that resolve to the same count match the same
     * battle. A null mode expects 1 slot.
     */
    public static boolean matches(PokemonBattle battle, PokemonBossDefinition.BattleMode battleMode) {
        if (battle == null || battle.getFormat() == null || battle.getFormat().getBattleType() == null) {
            return false;
        }

        int expectedSlots = resolveSlotsPerActor(battleMode);
        int actualSlots = battle.getFormat().getBattleType().getSlotsPerActor();
        return actualSlots == expectedSlots;
    }

    public static BattleFormat buildFormat(PokemonBattle originalBattle, PokemonBossDefinition.BattleMode battleMode) {
        if (originalBattle == null || originalBattle.getFormat() == null || battleMode == null) {
            return null;
        }

        BattleFormat original = originalBattle.getFormat();
        String gameType = resolveGameType(battleMode);
        int slotsPerActor = resolveSlotsPerActor(battleMode);
        BattleType battleType = BattleTypes.INSTANCE.makeBattleType(
            gameType,
            resolveDisplayName(gameType),
            1,
            slotsPerActor
        );

        return new BattleFormat(
            original.getMod(),
            battleType,
            original.getRuleSet(),
            original.getGen(),
            original.getAdjustLevel()
        );
    }

    /**
     * Any game type other than singles or doubles, triples included, uses the triples display
     * name.
     */
    private static class_5250 resolveDisplayName(String gameType) {
        return switch (gameType) {
            case "singles" -> BattleTypes.INSTANCE.getSINGLES().getDisplayName().method_27661();
            case "doubles" -> BattleTypes.INSTANCE.getDOUBLES().getDisplayName().method_27661();
            default -> BattleTypes.INSTANCE.getTRIPLES().getDisplayName().method_27661();
        };
    }
}
