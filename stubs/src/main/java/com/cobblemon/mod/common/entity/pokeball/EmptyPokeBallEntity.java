// Stand-in for Cobblemon's EmptyPokeBallEntity: a thrown ball; hitPokemon (stand-in) catches the Pokémon it hits.
package com.cobblemon.mod.common.entity.pokeball;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.ThrownPokeballHitEvent;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

public class EmptyPokeBallEntity extends class_1297 {
    private static final class_1299<EmptyPokeBallEntity> TYPE = new class_1299<>("cobblemon:empty_pokeball");

    private final class_1297 owner;

    public EmptyPokeBallEntity(class_1937 world, class_1297 owner) {
        super(TYPE, world);
        this.owner = owner;
    }

    /** The thrower. */
    public class_1297 method_24921() {
        return owner;
    }

    /**
     * Stand-in for the ball striking a Pokémon: posts THROWN_POKEBALL_HIT; unless a listener cancels it
     * (or the thrower is no player), the Pokémon goes to the thrower's party (PC when full) and its entity
     * is discarded. The ball is used up either way. Returns whether the Pokémon was caught.
     */
    public boolean hitPokemon(PokemonEntity target) {
        ThrownPokeballHitEvent event = new ThrownPokeballHitEvent(this, target);
        CobblemonEvents.THROWN_POKEBALL_HIT.emit(event);
        method_31472();
        if (event.isCanceled() || !(owner instanceof class_3222 player)) return false;
        target.method_31472();
        Cobblemon.INSTANCE.getStorage().getParty(player).add(target.getPokemon());
        return true;
    }
}
