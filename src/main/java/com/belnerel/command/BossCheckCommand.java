/*
 * Registers a /checkboss command that any source may run. For a player, it lists the boss
 * definitions that the spawn system reports as available to them, one chat line per boss; other
 * sources get a failure message.
 */
package com.belnerel.command;

import com.belnerel.data.BossDefinition;
import com.belnerel.system.BossSpawnSystem;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class BossCheckCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("checkboss")
                .requires(source -> source.hasPermission(0))
                .executes(BossCheckCommand::checkBoss));
    }

    private static int checkBoss(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // getPlayer gives null when the source is not a player, for example the server console.
        ServerPlayer player = source.getPlayer();

        if (player == null) {
            source.sendFailure(Component.translatable("command.boss.checkboss.only_player"));
            return 0;
        }

        List<BossDefinition> availableBosses = BossSpawnSystem.getAvailableBossesForPlayer(player);

        if (availableBosses.isEmpty()) {
            source.sendSuccess(() -> Component.translatable("command.boss.checkboss.no_boss"), false);
        } else {
            source.sendSuccess(() -> Component.translatable("command.boss.checkboss.title"), false);
            for (BossDefinition boss : availableBosses) {
                // Each boss gets its own message, with the display name and spawn weight as the
                // two translation arguments.
                Component bossLine = Component.translatable("command.boss.checkboss.boss_line",
                        boss.displayName(), boss.spawnWeight());
                source.sendSuccess(() -> bossLine, false);
            }
        }

        // Both the empty case and the listed case return 1, so only a missing player counts as
        // failure.
        return 1;
    }
}
