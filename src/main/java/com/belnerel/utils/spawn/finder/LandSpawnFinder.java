package com.belnerel.utils.spawn.finder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_5819;

/**
 * Utility per trovare spawn point validi sulla terraferma
 */
public class LandSpawnFinder {
    private static final int MAX_SEARCH_ATTEMPTS = 50;
    private static final int SEARCH_RADIUS = 16;
    private static final int MIN_OPEN_SPACE_RADIUS = 3;
    /**
     * isNether compares this key with ==. ResourceKey instances are interned, so equal keys are
     * the same object.
     */
    private static final net.minecraft.class_5321<class_1937> NETHER = class_1937.field_25180;
    
    /**
     * Trova una posizione valida sulla terraferma per land spawn
     */
    public static class_2338 findLandSpawnPosition(class_1937 level, class_2338 centerPos) {
        // Tries random columns first, then a fixed grid, then netherFallback. netherFallback runs
        // in every dimension and never returns null, so this method never returns null.
        List<class_2338> candidatePositions = new ArrayList<>();
        class_5819 random = level.field_9229;
        
        // Cerca in un'area attorno all'origine
        for (int attempt = 0; attempt < MAX_SEARCH_ATTEMPTS; attempt++) {
            int x = centerPos.method_10263() + random.method_43048(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            int z = centerPos.method_10260() + random.method_43048(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            
            // Usa heightmap appropriato per la dimensione
            class_2902.class_2903 heightmapType = isNether(level) ? 
                class_2902.class_2903.field_13194 : 
                class_2902.class_2903.field_13203;
                
            class_2338 surfacePos = belowNetherRoof(level, level.method_8598(heightmapType, new class_2338(x, 0, z)));
            
            // Verifica se questa posizione è adatta
            if (isIdealLandPosition(level, surfacePos)) {
                return surfacePos; // Trovata posizione ideale
            }
            
            // Aggiungi alla lista delle alternative se è accettabile
            if (isAcceptableLandPosition(level, surfacePos)) {
                candidatePositions.add(surfacePos);
            }
        }
        
        if (!candidatePositions.isEmpty()) {
            return candidatePositions.get(random.method_43048(candidatePositions.size()));
        }
        
        // Se non trova nulla, prova approccio sistematico
        class_2338 systematicPos = systematicLandSearch(level, centerPos);
        if (systematicPos != null) {
            return systematicPos;
        }
        
        // Fallback finale
        return netherFallback(level, centerPos);
    }
    
    /**
     * Verifica se una posizione è idonea per land spawn
     */
    private static boolean isIdealLandPosition(class_1937 level, class_2338 pos) {
        // The Nether branch skips isSafeLandPosition: there is no stable-foundation test, and only
        // the block directly below is checked for bedrock. The 3x3 open-space test includes pos
        // itself.
        if (isNether(level)) {
            // In Nether, cerca netherrack o altre superfici solide
            return !isAboveBedrock(level, pos) && 
                   level.method_8320(pos.method_10074()).method_51367() &&
                   hasBasicOpenSpace(level, pos);
        } else {
            // Overworld logic esistente
            return isSafeLandPosition(level, pos) && hasOpenEnvironment(level, pos, MIN_OPEN_SPACE_RADIUS);
        }
    }
    
    /**
     * Verifica se una posizione è accettabile per land spawn
     */
    private static boolean isAcceptableLandPosition(class_1937 level, class_2338 pos) {
        if (isNether(level)) {
            boolean notAboveBedrock = !isAboveBedrock(level, pos);
            boolean belowSolid = level.method_8320(pos.method_10074()).method_51367();
            
            return notAboveBedrock && belowSolid;
        } else {
            // Overworld logic esistente
            return isSafeLandPosition(level, pos) && hasBasicOpenSpace(level, pos);
        }
    }
    
    /**
     * Verifica se una posizione è sicura per land spawn
     */
    private static boolean isSafeLandPosition(class_1937 level, class_2338 pos) {
        // Primo controllo: non sopra bedrock
        if (isAboveBedrock(level, pos)) {
            return false;
        }
        
        // The floor under pos must be solid, with at least 5 of its 3x3 layer solid. Both pos and
        // pos.above() must be air or one of the blocks listed in isReplaceable.
        class_2338 below = pos.method_10074();
        
        // Deve avere un blocco solido sotto
        boolean belowSolid = level.method_8320(below).method_51367();
        
        // La posizione stessa è sostituibile
        boolean posReplaceable = isReplaceable(level, pos);
        
        // Anche il blocco sopra deve essere sostituibile
        boolean aboveReplaceable = isReplaceable(level, pos.method_10084());
        
        // Verifica che sia un foundation stabile (non pendente)
        boolean stableBase = hasStableFoundation(level, below);
        
        return belowSolid && posReplaceable && aboveReplaceable && stableBase;
    }
    
    /**
     * Fallback per posizioni di spawn in Nether
     */
    private static class_2338 netherFallback(class_1937 level, class_2338 centerPos) {
        // Cerca qualsiasi spazio aperto partendo dal centro
        for (int radius = 1; radius <= 64; radius++) {
            // x and z step by 2 from -radius, so both -radius and +radius are reached, but only
            // every other column on each ring is scanned.
            for (int x = -radius; x <= radius; x += 2) {
                for (int z = -radius; z <= radius; z += 2) {
                    if (Math.abs(x) == radius || Math.abs(z) == radius) {
                        int checkX = centerPos.method_10263() + x;
                        int checkZ = centerPos.method_10260() + z;
                        
                        // Uses absolute heights that do not depend on centerPos: 37 levels from
                        // 100 down to 64. The first air level with a solid, non-bedrock block
                        // below is returned.
                        for (int y = 100; y >= 64; y--) { // Cerca tra Y=100 e Y=64
                            class_2338 checkPos = new class_2338(checkX, y, checkZ);
                            if (level.method_22347(checkPos) && !isAboveBedrock(level, checkPos) && level.method_8320(checkPos.method_10074()).method_51367()) {
                                return checkPos;
                            }
                        }
                    }
                }
            }
        }
        
        // Fallback finale: 10 blocchi sopra il centro
        // Returned unchecked, so the result is never null.
        return centerPos.method_10086(10);
    }
    
    /**
     * Nel Nether l'heightmap dà la cima del tetto di bedrock: scende fino al primo blocco d'aria
     * accettabile (blocco solido sotto, non bedrock). Altrove restituisce pos così com'è.
     */
    private static class_2338 belowNetherRoof(class_1937 level, class_2338 pos) {
        while (isNether(level) && pos.method_10264() > level.method_31607()
                && !(level.method_22347(pos) && isAcceptableLandPosition(level, pos))) {
            pos = pos.method_10074();
        }
        return pos;
    }
    
    /**
     * Verifica se ci troviamo in Nether
     */
    private static boolean isNether(class_1937 level) {
        return level.method_27983() == NETHER;
    }
    
    /**
     * Controlla se una posizione è sopra il bedrock in modo sicuro
     */
    private static boolean isAboveBedrock(class_1937 level, class_2338 pos) {
        // In the Overworld, bedrock in any of the 3 blocks below rejects the spot; in the Nether,
        // only the block directly below counts.
        int checkDepth = isNether(level) ? 1 : 3; // Nether: solo 1 blocco, Overworld: 3 blocchi
        
        for (int yOffset = 1; yOffset <= checkDepth; yOffset++) {
            class_2338 checkPos = pos.method_10087(yOffset);
            if (level.method_8320(checkPos).method_26204() == net.minecraft.class_2246.field_9987) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Ricerca sistematica per land spawn se la ricerca casuale fallisce
     */
    private static class_2338 systematicLandSearch(class_1937 level, class_2338 centerPos) {
        // Prova a cercare in pattern a spirale dal centro verso l'esterno
        class_2902.class_2903 heightmapType = isNether(level) ? 
            class_2902.class_2903.field_13194 : 
            class_2902.class_2903.field_13203;
            
        // Uses radii 1, 3, ..., 15 and odd x and z offsets only, so radius 1 tests just the four
        // diagonal neighbours. Only the acceptable test is applied here.
        for (int radius = 1; radius <= SEARCH_RADIUS; radius += 2) {
            for (int x = -radius; x <= radius; x += 2) {
                for (int z = -radius; z <= radius; z += 2) {
                    // Controlla solo il perimetro di questo raggio
                    if (Math.abs(x) == radius || Math.abs(z) == radius) {
                        class_2338 surfacePos = belowNetherRoof(level, level.method_8598(heightmapType, new class_2338(centerPos.method_10263() + x, 0, centerPos.method_10260() + z)));
                        
                        if (isAcceptableLandPosition(level, surfacePos)) {
                            return surfacePos;
                        }
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Verifica se c'è spazio aperto attorno a una posizione
     */
    private static boolean hasOpenEnvironment(class_1937 level, class_2338 pos, int radius) {
        int solidCount = 0;
        int total = 0;
        
        // With radius 3 there are 48 blocks. At most 9 may be blocking: 9/48 = 0.1875 passes,
        // while 10/48 ≈ 0.208 fails.
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (x == 0 && z == 0) continue; // Salta il centro
                
                total++;
                class_2338 check = pos.method_10069(x, 0, z);
                if (!isReplaceable(level, check)) {
                    solidCount++;
                }
            }
        }
        
        // Meno del 20% di blocchi solidi per essere considerato "aperto"
        float ratio = (float) solidCount / total;
        return ratio <= 0.2f;
    }
    
    /**
     * Verifica requisiti base per spawn in aree aperte
     */
    private static boolean hasBasicOpenSpace(class_1937 level, class_2338 pos) {
        // Controlla un'area 3x3 attorno alla posizione
        for (int x = -1; x <= 1; x++) {
            // The 3x3 includes pos itself, so pos must be replaceable too.
            for (int z = -1; z <= 1; z++) {
                class_2338 check = pos.method_10069(x, 0, z);
                if (!isReplaceable(level, check)) {
                    return false; // Non è sostituibile
                }
            }
        }
        
        return true;
    }
    
    /**
     * Verifica se un blocco ha una base stabile
     */
    private static boolean hasStableFoundation(class_1937 level, class_2338 basePos) {
        // Covers 9 blocks of the floor layer, center included. isSafeLandPosition already requires
        // that center to be solid, so at least 4 of the 8 around it must be solid.
        int stable = 0;
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if (level.method_8320(basePos.method_10069(x, 0, z)).method_51367()) {
                    stable++;
                }
            }
        }
        
        // Almeno 5 su 9 blocchi della base devono essere solidi
        return stable >= 5;
    }
    
    /**
     * Verifica se un blocco è sostituibile (aria, vetro, erba, ecc.)
     */
    private static boolean isReplaceable(class_1937 level, class_2338 pos) {
        net.minecraft.class_2680 state = level.method_8320(pos);
        // Only air and the listed blocks count; anything else, water and other plants included, is
        // blocking. The Nether adds netherrack and soul sand, so a spot surrounded by netherrack
        // still passes the open-space tests.
        return state.method_26215() || 
               state.method_26204() == net.minecraft.class_2246.field_10033 ||
               state.method_26204() == net.minecraft.class_2246.field_10214 ||
               state.method_26204() == net.minecraft.class_2246.field_10112 ||
               state.method_26204() == net.minecraft.class_2246.field_10428 ||
               (isNether(level) && (state.method_26204() == net.minecraft.class_2246.field_10114 ||
                                   state.method_26204() == net.minecraft.class_2246.field_10515));
    }
}
