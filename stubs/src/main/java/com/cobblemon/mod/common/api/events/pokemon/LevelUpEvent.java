// Stand-in for Cobblemon's LevelUpEvent: a Pokémon is levelling up; subscribers may change the new level.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class LevelUpEvent {
    private final Pokemon pokemon;
    private final int oldLevel;
    private int newLevel;

    public LevelUpEvent(Pokemon pokemon, int oldLevel, int newLevel) {
        this.pokemon = pokemon;
        this.oldLevel = oldLevel;
        this.newLevel = newLevel;
    }

    public Pokemon getPokemon() { return pokemon; }
    public int getOldLevel() { return oldLevel; }
    public int getNewLevel() { return newLevel; }
    public void setNewLevel(int newLevel) { this.newLevel = newLevel; }
}
