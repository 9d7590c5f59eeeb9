// Stand-in for Cobblemon's TeraTypes object: one Tera type per elemental type plus Stellar.
package com.cobblemon.mod.common.api.types.tera;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TeraTypes {
    public static final TeraTypes INSTANCE = new TeraTypes();

    private record Simple(String showdownId) implements TeraType {
    }

    private final Map<String, TeraType> byId = new LinkedHashMap<>();

    private TeraTypes() {
        for (ElementalType type : ElementalTypes.INSTANCE.all()) byId.put(type.showdownId(), new Simple(type.showdownId()));
        byId.put("stellar", new Simple("stellar"));
    }

    public TeraType forElementalType(ElementalType type) {
        return byId.get(type.showdownId());
    }

    /** By Showdown id ("fire", "stellar"); null if unknown. */
    public TeraType get(String showdownId) {
        return showdownId == null ? null : byId.get(showdownId.toLowerCase());
    }
}
