// Stand-in for Cobblemon's ExperienceGainedEvent: Pre (cancelable, experience can be changed) and Post around a Pokémon gaining experience.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.api.events.Cancelable;
import com.cobblemon.mod.common.api.pokemon.experience.ExperienceSource;
import com.cobblemon.mod.common.pokemon.Pokemon;

public interface ExperienceGainedEvent {
    Pokemon getPokemon();
    ExperienceSource getSource();
    int getExperience();

    class Pre extends Cancelable implements ExperienceGainedEvent {
        private final Pokemon pokemon;
        private final ExperienceSource source;
        private int experience;

        public Pre(Pokemon pokemon, ExperienceSource source, int experience) {
            this.pokemon = pokemon;
            this.source = source;
            this.experience = experience;
        }

        @Override public Pokemon getPokemon() { return pokemon; }
        @Override public ExperienceSource getSource() { return source; }
        @Override public int getExperience() { return experience; }
        public void setExperience(int experience) { this.experience = experience; }
    }

    class Post implements ExperienceGainedEvent {
        private final Pokemon pokemon;
        private final ExperienceSource source;
        private final int experience;
        private final int previousLevel;
        private final int currentLevel;

        public Post(Pokemon pokemon, ExperienceSource source, int experience, int previousLevel, int currentLevel) {
            this.pokemon = pokemon;
            this.source = source;
            this.experience = experience;
            this.previousLevel = previousLevel;
            this.currentLevel = currentLevel;
        }

        @Override public Pokemon getPokemon() { return pokemon; }
        @Override public ExperienceSource getSource() { return source; }
        @Override public int getExperience() { return experience; }
        public int getPreviousLevel() { return previousLevel; }
        public int getCurrentLevel() { return currentLevel; }
    }
}
