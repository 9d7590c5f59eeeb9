// Stand-in for Cobblemon's PokemonBattleActor: a single wild Pokémon's side of a battle, backed by its entity and chosen for by its AI.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.AIBattleActor;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.EntityBackedBattleActor;
import com.cobblemon.mod.common.api.battles.model.actor.FleeableBattleActor;
import com.cobblemon.mod.common.api.battles.model.ai.BattleAI;
import com.cobblemon.mod.common.battles.ai.RandomBattleAI;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.util.LocalizationUtilsKt;

import java.util.List;
import java.util.UUID;

import kotlin.Pair;

import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5250;

public class PokemonBattleActor extends AIBattleActor implements EntityBackedBattleActor<PokemonEntity>, FleeableBattleActor {
    private final BattlePokemon pokemon;
    private final float fleeDistance;
    private final class_243 initialPos;

    public PokemonBattleActor(UUID uuid, BattlePokemon pokemon, float fleeDistance, BattleAI battleAI) {
        super(uuid, List.of(pokemon), battleAI);
        this.pokemon = pokemon;
        this.fleeDistance = fleeDistance;
        PokemonEntity entity = getEntity();
        this.initialPos = entity == null ? null : entity.method_19538();
    }

    public PokemonBattleActor(UUID uuid, BattlePokemon pokemon, float fleeDistance) {
        this(uuid, pokemon, fleeDistance, new RandomBattleAI());
    }

    public BattlePokemon getPokemon() { return pokemon; }

    @Override
    public PokemonEntity getEntity() { return pokemon.getEntity(); }

    @Override
    public class_243 getInitialPos() { return initialPos; }

    @Override
    public float getFleeDistance() { return fleeDistance; }

    @Override
    public Pair<class_3218, class_243> getWorldAndPosition() {
        PokemonEntity entity = getEntity();
        if (entity != null && entity.method_37908() instanceof class_3218 world) {
            return new Pair<>(world, entity.method_19538());
        }
        return null;
    }

    @Override
    public ActorType getType() { return ActorType.WILD; }

    @Override
    public class_5250 getName() { return pokemon.getEffectedPokemon().getDisplayName(false); }

    @Override
    public class_5250 nameOwned(String name) {
        return LocalizationUtilsKt.battleLang("wild_pokemon", name);
    }
}
