package com.belnerel.listener;

import com.belnerel.CobblemonBoss;
import com.belnerel.utils.boss.PokemonBossUtils;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1531;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * Limpa Pokemon boss ao iniciar e ao parar o servidor
 * Remove armor stands virtuais que não foram liberados
 *
 * Na inicialização, a limpeza roda num scheduler próprio
 */
public class PokemonBossCleanupListener {

    // Tag de comando que marca armor stands virtuais
    private static final String VIRTUAL_CONTROLLER_TAG = "BossBattleVirtualController";

    /**
     * Holds the scheduler of a pending startup cleanup so a later start or a stop can cancel it.
     * It is null when no cleanup is pending.
     */
    private static final AtomicReference<ScheduledExecutorService> CURRENT_SCHEDULER =
        new AtomicReference<>();

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(PokemonBossCleanupListener::onServerStarted);
        ServerLifecycleEvents.SERVER_STOPPING.register(PokemonBossCleanupListener::onServerStopping);
    }

    /**
     * Limpa boss pokemon e armor stands virtuais ao iniciar o servidor
     * Usa scheduler dedicado para rodar em background sem bloquear
     */
    public static void onServerStarted(MinecraftServer server) {
        if (server == null) return;

        // Cancela scheduler anterior se ainda estiver rodando
        ScheduledExecutorService oldScheduler = CURRENT_SCHEDULER.getAndSet(null);
        // shutdownNow cancels a startup cleanup that has not run yet, so two cleanups never queue
        // up.
        if (oldScheduler != null && !oldScheduler.isShutdown()) {
            oldScheduler.shutdownNow();
        }

        // Cria novo scheduler e armazena referência
        ScheduledExecutorService newScheduler = Executors.newSingleThreadScheduledExecutor();
        CURRENT_SCHEDULER.set(newScheduler);

        try {
            // Agenda limpeza para rodar após 1 segundo
            newScheduler.schedule(() -> {
                try {
                    // This runs on the scheduler's own thread about one second after start, not on
                    // the thread that delivered the event. Both cleanups run in this order.
                    // server.execute hands them to the server thread.
                    server.execute(() -> {
                        cleanupAllBossPokemon(server);
                        cleanupVirtualControllers(server);
                    });
                } catch (Exception e) {
                    CobblemonBoss.LOGGER.error("Failed to clean up bosses at server start", e);
                } finally {
                    // Garante que scheduler seja encerrado
                    newScheduler.shutdown();
                    // compareAndSet clears the reference only if it still points to this
                    // scheduler, so a scheduler stored by a later start is not dropped.
                    CURRENT_SCHEDULER.compareAndSet(newScheduler, null);
                }
            }, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            newScheduler.shutdown();
            // If scheduling throws, the scheduler is shut down and unregistered so no idle thread
            // is left behind.
            CURRENT_SCHEDULER.compareAndSet(newScheduler, null);
        }
    }

    /**
     * Limpa todos os Pokemon boss quando o servidor está parando
     */
    public static void onServerStopping(MinecraftServer server) {
        if (server == null) return;

        // On stop, cleanup runs directly on the event's thread. Only afterwards is any pending
        // startup cleanup cancelled.
        cleanupAllBossPokemon(server);
        cleanupVirtualControllers(server);

        // Garante que scheduler seja encerrado
        ScheduledExecutorService currentScheduler = CURRENT_SCHEDULER.getAndSet(null);
        if (currentScheduler != null && !currentScheduler.isShutdown()) {
            currentScheduler.shutdownNow();
        }
    }

    /**
     * Remove todos os Pokemon boss de todos os mundos
     */
    private static void cleanupAllBossPokemon(MinecraftServer server) {
        int totalCleaned = 0;

        // Cria cópia da lista antes de iterar
        List<class_3218> levels = new ArrayList<>();
        for (class_3218 level : server.method_3738()) {
            levels.add(level);
        }

        // The loop walks a copy, so removals made during cleanup do not change the collection
        // being iterated.
        for (class_3218 level : levels) {
            int cleaned = cleanupBossInLevel(level);
            totalCleaned += cleaned;
        }
    }

    /**
     * Remove boss pokemon de um mundo específico
     */
    private static int cleanupBossInLevel(class_3218 level) {
        // Cria cópia da lista de entidades antes de iterar
        List<class_1297> entities = new ArrayList<>();
        for (class_1297 entity : level.method_27909()) {
            entities.add(entity);
        }

        int cleanedCount = 0;

        // A copy is iterated, so calling remove() inside the loop does not alter the live entity
        // collection.
        for (class_1297 entity : entities) {
            if (entity instanceof PokemonEntity) {
                PokemonEntity pokemonEntity = (PokemonEntity) entity;
                Pokemon pokemon = pokemonEntity.getPokemon();

                if (PokemonBossUtils.isBoss(pokemon)) {
                    // Each entity has its own try, so one failure does not stop the rest. The
                    // count includes only removals that completed.
                    try {
                        // Remove da batalha
                        pokemonEntity.method_5841().method_12778(PokemonEntity.getBATTLE_ID(), Optional.empty());

                        // Limpa busy locks antes de remover
                        pokemonEntity.getBusyLocks().clear();

                        // Remove a entidade
                        pokemonEntity.method_5650(class_1297.class_5529.field_26999);

                        cleanedCount++;
                    } catch (Exception e) {
                        CobblemonBoss.LOGGER.error("Failed to remove boss " + pokemonEntity.method_5667(), e);
                    }
                }
            }
        }

        return cleanedCount;
    }

    /**
     * Remove todos os armor stands virtuais de todos os mundos
     */
    private static void cleanupVirtualControllers(MinecraftServer server) {
        int totalCleaned = 0;

        // Cria cópia da lista antes de iterar
        List<class_3218> levels = new ArrayList<>();
        for (class_3218 level : server.method_3738()) {
            levels.add(level);
        }

        for (class_3218 level : levels) {
            int cleaned = cleanupVirtualInLevel(level);
            totalCleaned += cleaned;
        }
    }

    /**
     * Remove armor stands virtuais de um mundo específico
     */
    private static int cleanupVirtualInLevel(class_3218 level) {
        // Cria cópia da lista de entidades antes de iterar
        List<class_1297> entities = new ArrayList<>();
        for (class_1297 entity : level.method_27909()) {
            entities.add(entity);
        }

        int cleanedCount = 0;

        for (class_1297 entity : entities) {
            if (entity instanceof class_1531) {
                class_1531 armorStand = (class_1531) entity;

                if (isVirtualController(armorStand)) {
                    try {
                        armorStand.method_5650(class_1297.class_5529.field_26999);
                        cleanedCount++;
                    } catch (Exception e) {
                        CobblemonBoss.LOGGER.error("Failed to remove virtual controller " + armorStand.method_5667(), e);
                    }
                }
            }
        }

        return cleanedCount;
    }

    /**
     * Verifica se um armor stand é um controller virtual (baseado na tag de comando)
     */
    private static boolean isVirtualController(class_1531 armorStand) {
        return armorStand.method_5752().contains(VIRTUAL_CONTROLLER_TAG);
    }
}
