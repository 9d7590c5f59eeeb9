/*
 * Before any battle that includes a boss Pokémon, checks every participating player's party
 * against the banned species, held items and moves from ConfigManager. It cancels the battle with
 * the message that matches the check. The checks run in the order species, items, moves, and the
 * scan stops at the first hit across all players. Each check has its own config switch, a master
 * switch gates the whole handler, and a further switch controls whether a hit actually cancels.
 */
package com.belnerel.listener;

import com.belnerel.manager.ConfigManager;
import com.belnerel.utils.boss.PokemonBossUtils;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_7923;

public class PokemonBossBattlePreCheckListener {

    /**
     * These messages are built once from the keys shown and reused for every cancellation.
     */
    private static final class_2561 BANNED_POKEMON_TIP = class_2561.method_43471("boss.battle.banned.pokemon");
    private static final class_2561 BANNED_ITEM_TIP = class_2561.method_43471("boss.battle.banned.item");
    private static final class_2561 BANNED_MOVE_TIP = class_2561.method_43471("boss.battle.banned.move");

    public void register() {
        CobblemonEvents.BATTLE_STARTED_PRE.subscribe(Priority.HIGHEST, event -> {
            // With the master switch off, the event passes through untouched.
            if (!ConfigManager.isBattleCheckEnabled()) {
                return Unit.INSTANCE;
            }

            List<BattleActor> actors = new ArrayList<>();
            // The actors are copied into a list because they are traversed twice: once for the
            // boss scan and again for the player checks.
            event.getBattle().getActors().forEach(actors::add);

            // Boss status is read from the original Pokémon of every actor's battle Pokémon, so a
            // boss on any side triggers the checks.
            boolean hasBoss = actors.stream()
                    .flatMap(actor -> actor.getPokemonList().stream())
                    .anyMatch(battlePokemon -> PokemonBossUtils.isBoss(battlePokemon.getOriginalPokemon()));

            if (hasBoss) {
                checkAllPlayersForBannedContent(event, actors);
            }
            return Unit.INSTANCE;
        });
    }

    private void checkAllPlayersForBannedContent(BattleStartedEvent.Pre event, List<BattleActor> actors) {
        for (BattleActor actor : actors) {
            for (UUID playerUuid : actor.getPlayerUUIDs()) {
                // The player is found by UUID among the battle's players. A UUID with no match is
                // skipped.
                class_3222 player = event.getBattle().getPlayers().stream()
                        .filter(p -> p.method_5667().equals(playerUuid))
                        .findFirst()
                        .orElse(null);

                if (player == null) continue;

                // The method returns right after the first hit. At most one reason is set, and
                // players later in the loop are not examined, even when cancelling is turned off.
                if (ConfigManager.isPokemonCheckEnabled() && hasBannedPokemon(player)) {
                    handleBattleCancel(event, player, BANNED_POKEMON_TIP);
                    return;
                }
                if (ConfigManager.isItemCheckEnabled() && hasBannedHoldItem(player)) {
                    handleBattleCancel(event, player, BANNED_ITEM_TIP);
                    return;
                }
                if (ConfigManager.isMoveCheckEnabled() && hasBannedMove(player)) {
                    handleBattleCancel(event, player, BANNED_MOVE_TIP);
                    return;
                }
            }
        }
    }

    private void handleBattleCancel(BattleStartedEvent.Pre event, class_3222 triggeringPlayer, class_2561 message) {
        // The cancelBattle switch can turn cancelling off.
        if (!ConfigManager.shouldCancelBattle()) return;
        // Testing for an existing cancellation keeps the reason already set by another listener
        // from being overwritten.
        if (!event.isCanceled()) {
            event.cancel();
            event.setReason((class_5250) message);
        }
    }

    private boolean hasBannedPokemon(class_3222 player) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        if (party == null) return false;

        List<String> bannedPokemonList = ConfigManager.getBannedPokemonList();
        if (bannedPokemonList.isEmpty()) return false;

        // Slots 0 to 5 are scanned and null slots are skipped.
        for (int i = 0; i < 6; i++) {
            Pokemon pokemon = party.get(i);
            if (pokemon != null) {
                Species species = pokemon.getSpecies();
                class_2960 speciesId = species.getResourceIdentifier();
                String speciesName = species.getName();

                // A species is banned if either its full identifier string or its species name
                // appears in the list. Both comparisons are exact and case-sensitive.
                if (bannedPokemonList.contains(speciesId.toString()) || bannedPokemonList.contains(speciesName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasBannedHoldItem(class_3222 player) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        if (party == null) return false;

        List<String> bannedItemsList = ConfigManager.getBannedItemsList();
        if (bannedItemsList.isEmpty()) return false;

        for (int i = 0; i < 6; i++) {
            Pokemon pokemon = party.get(i);
            if (pokemon != null) {
                class_1799 heldItem = pokemon.heldItem();
                // Null stacks are skipped, as are stacks for which method_7960 returns true.
                if (heldItem != null && !heldItem.method_7960()) {
                    class_1792 item = heldItem.method_7909();
                    class_2960 itemId = class_7923.field_41178.method_10221(item);
                    if (itemId != null) {
                        String itemIdStr = itemId.toString();
                        String itemName = heldItem.method_7964().getString();

                        // An item matches by either its id string or its name text, each compared
                        // exactly.
                        if (bannedItemsList.contains(itemIdStr) || bannedItemsList.contains(itemName)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean hasBannedMove(class_3222 player) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        if (party == null) return false;

        List<String> bannedMovesList = ConfigManager.getBannedMovesList();
        if (bannedMovesList.isEmpty()) return false;

        for (int i = 0; i < 6; i++) {
            Pokemon pokemon = party.get(i);
            if (pokemon != null) {
                // Null moves and moves without a template are skipped.
                for (Move move : pokemon.getMoveSet()) {
                    if (move != null) {
                        MoveTemplate moveTemplate = move.getTemplate();
                        if (moveTemplate == null) continue; // 跳过没有模板的招式
                        String moveShowdownId = moveTemplate.getName();
                        String moveDisplayName = moveTemplate.getDisplayName().getString();

                        // A move matches by either its template name or its display name text,
                        // each compared exactly.
                        if (bannedMovesList.contains(moveShowdownId) || bannedMovesList.contains(moveDisplayName)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
