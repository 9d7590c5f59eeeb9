// Stand-in for Cobblemon's IllusionEffect: a Pokémon entity shown as another (type only: the mod sends out with none).
package com.cobblemon.mod.common.entity.pokemon.effects;

public class IllusionEffect {
}
