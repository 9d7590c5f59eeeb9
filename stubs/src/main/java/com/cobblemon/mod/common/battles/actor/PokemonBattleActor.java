// Stand-in for Cobblemon's PokemonBattleActor: a single wild Pokémon's side of a battle, backed by its entity and chosen for by its AI.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.AIBattleActor;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.EntityBackedBattleActor;
import com.cobblemon.mod.common.api.battles.model.ai.BattleAI;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.util.LocalizationUtilsKt;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_5250;

public class PokemonBattleActor extends AIBattleActor implements EntityBackedBattleActor<PokemonEntity> {
    private final BattlePokemon pokemon;

    public PokemonBattleActor(UUID uuid, BattlePokemon pokemon, BattleAI battleAI) {
        super(uuid, List.of(pokemon), battleAI);
        this.pokemon = pokemon;
    }

    public BattlePokemon getPokemon() { return pokemon; }

    @Override
    public PokemonEntity getEntity() { return pokemon.getEntity(); }

    @Override
    public ActorType getType() { return ActorType.WILD; }

    @Override
    public class_5250 getName() { return pokemon.getEffectedPokemon().getDisplayName(false); }

    @Override
    public class_5250 nameOwned(String name) {
        return LocalizationUtilsKt.battleLang("wild_pokemon", name);
    }
}
