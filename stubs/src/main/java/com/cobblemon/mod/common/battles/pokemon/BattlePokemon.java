// Stand-in for Cobblemon's BattlePokemon: a Pokémon as it takes part in a battle (original and effected Pokémon, health, entity, its actor and contexts).
package com.cobblemon.mod.common.battles.pokemon;

import com.cobblemon.mod.common.api.battles.interpreter.ContextManager;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.minecraft.class_5250;

public class BattlePokemon {
    private final Pokemon originalPokemon;
    private final Pokemon effectedPokemon;
    private final Function1<PokemonEntity, Unit> postBattleEntityOperation;
    /** Statuses, volatiles and boost stages (one BOOST/UNBOOST context per stage) recorded in this battle. */
    private final ContextManager contextManager = new ContextManager();
    /** Set when the actor is made (Kotlin lateinit). */
    public BattleActor actor;

    public BattlePokemon(Pokemon originalPokemon, Pokemon effectedPokemon, Function1<PokemonEntity, Unit> postBattleEntityOperation) {
        this.originalPokemon = originalPokemon;
        this.effectedPokemon = effectedPokemon;
        this.postBattleEntityOperation = postBattleEntityOperation;
    }

    public Pokemon getOriginalPokemon() { return originalPokemon; }
    public Pokemon getEffectedPokemon() { return effectedPokemon; }
    public Function1<PokemonEntity, Unit> getPostBattleEntityOperation() { return postBattleEntityOperation; }
    public ContextManager getContextManager() { return contextManager; }
    public BattleActor getActor() { return actor; }

    public UUID getUuid() { return effectedPokemon.getUuid(); }
    public int getHealth() { return effectedPokemon.getCurrentHealth(); }
    public int getMaxHealth() { return effectedPokemon.getMaxHealth(); }
    public class_5250 getName() { return effectedPokemon.getDisplayName(false); }

    /** The entity the Pokémon is out as in the world, if any. */
    public PokemonEntity getEntity() { return effectedPokemon.getEntity(); }
}
