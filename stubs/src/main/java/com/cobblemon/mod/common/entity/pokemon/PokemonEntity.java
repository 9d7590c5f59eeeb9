// Stand-in for Cobblemon's PokemonEntity: a Pokémon in the world (busy locks, battle id, effects; saves its Pokémon in NBT).
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.entity.pokemon.effects.EffectTracker;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

public class PokemonEntity extends class_1308 {
    private static final class_1299<PokemonEntity> TYPE =
            new class_1299<>("cobblemon:pokemon", (type, world) -> new PokemonEntity(world, new Pokemon()));
    private static final class_2940<Optional<UUID>> BATTLE_ID = class_2945.method_12791(PokemonEntity.class, class_2943.field_13313);
    private static final class_2940<Boolean> UNBATTLEABLE = class_2945.method_12791(PokemonEntity.class, class_2943.field_13323);

    private Pokemon pokemon;
    private final List<Object> busyLocks = new ArrayList<>();
    private final EffectTracker effects = new EffectTracker(this);

    public PokemonEntity(class_1937 world, Pokemon pokemon) {
        super(TYPE, world);
        setPokemon(pokemon);
    }

    public static class_2940<Optional<UUID>> getBATTLE_ID() {
        return BATTLE_ID;
    }

    public static class_2940<Boolean> getUNBATTLEABLE() {
        return UNBATTLEABLE;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(BATTLE_ID, Optional.empty());
        builder.method_56912(UNBATTLEABLE, false);
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    public void setPokemon(Pokemon pokemon) {
        this.pokemon = pokemon;
        pokemon.setEntity(this);
    }

    public List<Object> getBusyLocks() {
        return busyLocks;
    }

    public UUID getBattleId() {
        return method_5841().method_12789(BATTLE_ID).orElse(null);
    }

    public void setBattleId(UUID battleId) {
        method_5841().method_12778(BATTLE_ID, Optional.ofNullable(battleId));
    }

    public boolean isBattling() {
        return getBattleId() != null;
    }

    public EffectTracker getEffects() {
        return effects;
    }

    /** Cobblemon rebuilds the entity's MoLang AI brain here; the stand-in entity has no brain. */
    public void remakeBrain() {
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10566("Pokemon", pokemon.saveToNBT(method_37908().method_30349(), new class_2487()));
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_10545("Pokemon")) setPokemon(new Pokemon().loadFromNBT(method_37908().method_30349(), nbt.method_10562("Pokemon")));
    }
}
