// Stand-in for Cobblemon's TeraType: a Tera type, identified by its Showdown id.
package com.cobblemon.mod.common.api.types.tera;

import com.cobblemon.mod.common.api.data.ShowdownIdentifiable;

public interface TeraType extends ShowdownIdentifiable {
}
