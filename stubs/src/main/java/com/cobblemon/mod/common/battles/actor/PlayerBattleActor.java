// Stand-in for Cobblemon's PlayerBattleActor: a player's side of a battle; the player is found as the owner of its party Pokémon.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.battles.model.actor.EntityBackedBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.util.LocalizationUtilsKt;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

public class PlayerBattleActor extends BattleActor implements EntityBackedBattleActor<class_3222> {
    public PlayerBattleActor(UUID uuid, List<BattlePokemon> pokemonList) {
        super(uuid, pokemonList);
    }

    /**
     * Unlike Cobblemon, which looks the online player up by the actor's UUID, this stub only finds
     * the player through the owner of a party Pokémon, so it gives null when none of the listed
     * Pokémon has that owner online.
     */
    @Override
    public class_3222 getEntity() {
        for (BattlePokemon pokemon : getPokemonList()) {
            class_3222 owner = pokemon.getOriginalPokemon().getOwnerPlayer();
            if (owner != null && owner.method_5667().equals(getUuid())) {
                return owner;
            }
        }
        return null;
    }

    @Override
    public Iterable<UUID> getPlayerUUIDs() { return List.of(getUuid()); }

    @Override
    public ActorType getType() { return ActorType.PLAYER; }

    @Override
    public class_5250 getName() {
        class_3222 player = getEntity();
        return player == null ? class_2561.method_43470(getUuid().toString()) : player.method_5477().method_27661();
    }

    @Override
    public class_5250 nameOwned(String name) {
        return LocalizationUtilsKt.battleLang("owned_pokemon", getName(), name);
    }
}
