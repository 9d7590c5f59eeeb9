package com.belnerel.utils.spawn.finder;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3612;

/**
 * Trova posizioni di spawn sulla superficie dell'acqua
 */
public class ImprovedWaterSpawnFinder {
    
    /**
     * Trova una posizione sulla superficie dell'acqua per il boss
     */
    public static class_2338 findWaterSurfacePosition(class_1937 level, class_2338 centerPos, int searchRadius) {
        
        // Tries up to 80 random columns, then a ring-by-ring scan, and returns null if neither
        // finds water. searchRadius must be at least 1, since twice its value is the bound passed
        // to nextInt.
        for (int attempt = 0; attempt < 80; attempt++) {
            // Genera coordinate casuali nell'area di ricerca
            int x = centerPos.method_10263() + level.field_9229.method_43048(searchRadius * 2) - searchRadius;
            int z = centerPos.method_10260() + level.field_9229.method_43048(searchRadius * 2) - searchRadius;
            
            // Cerca la superficie dell'acqua partendo dall'alto
            class_2338 waterSurfacePos = findExactWaterSurface(level, x, z);
            
            if (waterSurfacePos != null && isValidWaterSurfaceSpawnPosition(level, waterSurfacePos)) {
                return waterSurfacePos;
            }
        }
        
        // Se non trova nulla casualmente, cerca sistematicamente
        return systematicWaterSurfaceSearch(level, centerPos, searchRadius);
    }
    
    /**
     * Trova la superficie esatta dell'acqua in una colonna
     */
    private static class_2338 findExactWaterSurface(class_1937 level, int x, int z) {
        // Scanning starts at Y 90 at most, so water lying entirely above 90 is never found. Water
        // present at the start Y is climbed to its top.
        int startY = Math.min(level.method_31600(), 90);
        class_2338.class_2339 pos = new class_2338.class_2339(x, startY, z);
        
        // Scendi dall'alto cercando la transizione aria -> acqua
        boolean foundAir = false;
        
        // Stops 3 blocks above the world bottom. foundAir records that an air block was passed
        // since the last non-water block. Waterlogged blocks count as water, because only the
        // fluid state is tested.
        while (pos.method_10264() > level.method_31607() + 2) {
            if (level.method_22347(pos)) {
                foundAir = true;
            } else {
                if (foundAir && level.method_8316(pos).method_15772().method_15780(class_3612.field_15910)) {
                    // Abbiamo trovato la transizione! Questa è la superficie
                    return pos.method_10062();
                }
                
                // Se siamo già nell'acqua, risali fino alla superficie
                if (level.method_8316(pos).method_15772().method_15780(class_3612.field_15910)) {
                    // Climb up to find the surface of this water body
                    class_2338.class_2339 surfaceSearchPos = pos.method_25503();
                    // Reached only for water with no air met above it, such as water under a solid
                    // ceiling. The climb returns the top water block; under a ceiling that block
                    // has no air above and fails isValidWaterSurfaceSpawnPosition.
                    while (surfaceSearchPos.method_10264() < level.method_31600()) {
                        surfaceSearchPos.method_10100(0, 1, 0);
                        if (!level.method_8316(surfaceSearchPos).method_15772().method_15780(class_3612.field_15910)) {
                            // Found the surface
                            return surfaceSearchPos.method_10074().method_10062();
                        }
                    }
                } else if (!level.method_22347(pos) && !level.method_8316(pos).method_15772().method_15780(class_3612.field_15910)) {
                    // Abbiamo colpito un blocco solido, reset e continua
                    foundAir = false;
                }
            }
            
            pos.method_10100(0, -1, 0);
        }
        
        return null;
    }
    
    /**
     * Ricerca sistematica della superficie dell'acqua
     */
    private static class_2338 systematicWaterSurfaceSearch(class_1937 level, class_2338 centerPos, int searchRadius) {
        // Cerca in pattern a spirale dal centro verso l'esterno
        for (int radius = 1; radius <= searchRadius; radius++) {
            // Scans square rings outward, perimeter only; the center column itself is never
            // tested. Ring r holds 8r columns, so radius 25 probes up to 2600 columns.
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    // Controlla solo il perimetro di questo raggio
                    if (Math.abs(x) == radius || Math.abs(z) == radius) {
                        int checkX = centerPos.method_10263() + x;
                        int checkZ = centerPos.method_10260() + z;
                        
                        class_2338 waterSurfacePos = findExactWaterSurface(level, checkX, checkZ);
                        
                        if (waterSurfacePos != null && isValidWaterSurfaceSpawnPosition(level, waterSurfacePos)) {
                            return waterSurfacePos;
                        }
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Verifica se una posizione sulla superficie dell'acqua è valida per lo spawn
     */
    private static boolean isValidWaterSurfaceSpawnPosition(class_1937 level, class_2338 surfacePos) {
        // La posizione deve essere sulla superficie dell'acqua
        if (!level.method_8316(surfacePos).method_15772().method_15780(class_3612.field_15910)) {
            return false;
        }
        
        // Deve avere aria sopra per 2 blocchi (spazio per il boss)
        if (!level.method_22347(surfacePos.method_10084())) {
            return false;
        }
        
        if (!level.method_22347(surfacePos.method_10086(2))) {
            return false;
        }
        
        // Verifica la profondità minima (deve essere acqua vera, non una pozzanghera)
        int waterDepth = calculateWaterDepthFromSurface(level, surfacePos);
        // Depth counts the surface block, so 2 means at least one more water block directly below
        // it.
        if (waterDepth < 2) {
            return false; // Troppo poco profonda
        }
        
        // Verifica che sia un'area d'acqua ragionevolmente aperta
        return hasOpenWaterEnvironment(level, surfacePos);
    }
    
    /**
     * Calcola la profondità dell'acqua partendo dalla superficie
     */
    private static int calculateWaterDepthFromSurface(class_1937 level, class_2338 surfacePos) {
        // Example: water at Y 62, 61 and 60 over stone gives a depth of 3.
        int depth = 1; // Superficie = 1 blocco
        class_2338.class_2339 pos = surfacePos.method_25503();
        pos.method_10100(0, -1, 0);
        
        while (pos.method_10264() > level.method_31607() + 1 && 
               level.method_8316(pos).method_15772().method_15780(class_3612.field_15910)) {
            depth++;
            pos.method_10100(0, -1, 0);
        }
        
        return depth;
    }
    
    /**
     * Verifica che ci sia un ambiente acquatico aperto attorno alla superficie
     */
    private static boolean hasOpenWaterEnvironment(class_1937 level, class_2338 surfacePos) {
        // Checks 24 blocks at the surface's Y around the position; air and water both count as
        // open. A limit of 0.25 allows at most 6 other blocks, since 6/24 is exactly 0.25.
        int solidCount = 0;
        int totalPositions = 0;
        
        // Controlla in un'area 5x5 sulla superficie
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                if (x == 0 && z == 0) continue; // Salta il centro
                
                totalPositions++;
                class_2338 checkPos = surfacePos.method_10069(x, 0, z);
                
                if (!level.method_22347(checkPos) && !level.method_8316(checkPos).method_15772().method_15780(class_3612.field_15910)) {
                    solidCount++;
                }
            }
        }
        
        // Meno del 25% di blocchi solidi per essere considerato "aperto"
        float solidRatio = (float) solidCount / totalPositions;
        return solidRatio <= 0.25f;
    }
}
