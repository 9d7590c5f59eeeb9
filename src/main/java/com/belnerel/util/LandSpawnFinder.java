package com.belnerel.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Utility per trovare spawn point validi sulla terraferma
 */
public class LandSpawnFinder {
    private static final int MAX_SEARCH_ATTEMPTS = 50;
    private static final int SEARCH_RADIUS = 16;
    private static final int MIN_OPEN_SPACE_RADIUS = 3;
    private static final net.minecraft.core.Registry<Level> NETHER_REGISTRY = null;
    /**
     * isNether compares this key with ==. ResourceKey instances are interned, so equal keys are
     * the same object.
     */
    private static final net.minecraft.resources.ResourceKey<Level> NETHER = Level.NETHER;
    
    /**
     * Trova una posizione valida sulla terraferma per land spawn
     */
    public static BlockPos findLandSpawnPosition(Level level, BlockPos centerPos) {
        // Tries random columns first, then a fixed grid, then netherFallback. netherFallback runs
        // in every dimension and never returns null, so this method never returns null.
        List<BlockPos> candidatePositions = new ArrayList<>();
        RandomSource random = level.random;
        
        // Cerca in un'area attorno all'origine
        for (int attempt = 0; attempt < MAX_SEARCH_ATTEMPTS; attempt++) {
            int x = centerPos.getX() + random.nextInt(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            int z = centerPos.getZ() + random.nextInt(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            
            // Usa heightmap appropriato per la dimensione
            Heightmap.Types heightmapType = isNether(level) ? 
                Heightmap.Types.WORLD_SURFACE_WG : 
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES;
                
            BlockPos surfacePos = level.getHeightmapPos(heightmapType, new BlockPos(x, 0, z));
            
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
            BlockPos selected = candidatePositions.get(random.nextInt(candidatePositions.size()));
            return selected;
        }
        
        // Se non trova nulla, prova approccio sistematico
        BlockPos systematicPos = systematicLandSearch(level, centerPos);
        if (systematicPos != null) {
            return systematicPos;
        }
        
        // Fallback finale
        return netherFallback(level, centerPos);
    }
    
    /**
     * Verifica se una posizione è idonea per land spawn
     */
    private static boolean isIdealLandPosition(Level level, BlockPos pos) {
        // The Nether branch skips isSafeLandPosition: there is no stable-foundation test, and only
        // the block directly below is checked for bedrock. The 3x3 open-space test includes pos
        // itself.
        if (isNether(level)) {
            // In Nether, cerca netherrack o altre superfici solide
            return !isAboveBedrock(level, pos) && 
                   level.getBlockState(pos.below()).isSolid() &&
                   hasBasicOpenSpace(level, pos);
        } else {
            // Overworld logic esistente
            return isSafeLandPosition(level, pos) && hasOpenEnvironment(level, pos, MIN_OPEN_SPACE_RADIUS);
        }
    }
    
    /**
     * Verifica se una posizione è accettabile per land spawn
     */
    private static boolean isAcceptableLandPosition(Level level, BlockPos pos) {
        if (isNether(level)) {
            boolean notAboveBedrock = !isAboveBedrock(level, pos);
            boolean belowSolid = level.getBlockState(pos.below()).isSolid();
            
            return notAboveBedrock && belowSolid;
        } else {
            // Overworld logic esistente
            return isSafeLandPosition(level, pos) && hasBasicOpenSpace(level, pos);
        }
    }
    
    /**
     * Verifica se una posizione è sicura per land spawn
     */
    private static boolean isSafeLandPosition(Level level, BlockPos pos) {
        // Primo controllo: non sopra bedrock
        if (isAboveBedrock(level, pos)) {
            return false;
        }
        
        // The floor under pos must be solid, with at least 5 of its 3x3 layer solid. Both pos and
        // pos.above() must be air or one of the blocks listed in isReplaceable.
        BlockPos below = pos.below();
        
        // Deve avere un blocco solido sotto
        boolean belowSolid = level.getBlockState(below).isSolid();
        
        // La posizione stessa è sostituibile
        boolean posReplaceable = isReplaceable(level, pos);
        
        // Anche il blocco sopra deve essere sostituibile
        boolean aboveReplaceable = isReplaceable(level, pos.above());
        
        // Verifica che sia un foundation stabile (non pendente)
        boolean stableBase = hasStableFoundation(level, below);
        
        return belowSolid && posReplaceable && aboveReplaceable && stableBase;
    }
    
    /**
     * Fallback per posizioni di spawn in Nether
     */
    private static BlockPos netherFallback(Level level, BlockPos centerPos) {
        // Cerca qualsiasi spazio aperto partendo dal centro
        for (int radius = 1; radius <= 64; radius++) {
            // x and z step by 2 from -radius, so both -radius and +radius are reached, but only
            // every other column on each ring is scanned.
            for (int x = -radius; x <= radius; x += 2) {
                for (int z = -radius; z <= radius; z += 2) {
                    if (Math.abs(x) == radius || Math.abs(z) == radius) {
                        int checkX = centerPos.getX() + x;
                        int checkZ = centerPos.getZ() + z;
                        
                        // Uses absolute heights that do not depend on centerPos: 37 levels from
                        // 100 down to 64. The first level with a solid, non-bedrock block below is
                        // returned.
                        for (int y = 100; y >= 64; y--) { // Cerca tra Y=100 e Y=64
                            BlockPos checkPos = new BlockPos(checkX, y, checkZ);
                            if (!isAboveBedrock(level, checkPos) && level.getBlockState(checkPos.below()).isSolid()) {
                                return checkPos;
                            }
                        }
                    }
                }
            }
        }
        
        // Fallback finale: 10 blocchi sopra il centro
        BlockPos finalFallback = centerPos.above(10);
        // Returned unchecked, so the result is never null.
        return finalFallback;
    }
    
    /**
     * Verifica se ci troviamo in Nether
     */
    private static boolean isNether(Level level) {
        return level.dimension() == NETHER;
    }
    
    /**
     * Controlla se una posizione è sopra il bedrock in modo sicuro
     */
    private static boolean isAboveBedrock(Level level, BlockPos pos) {
        // In the Overworld, bedrock in any of the 3 blocks below rejects the spot; in the Nether,
        // only the block directly below counts.
        int checkDepth = isNether(level) ? 1 : 3; // Nether: solo 1 blocco, Overworld: 3 blocchi
        
        for (int yOffset = 1; yOffset <= checkDepth; yOffset++) {
            BlockPos checkPos = pos.below(yOffset);
            if (level.getBlockState(checkPos).getBlock() == net.minecraft.world.level.block.Blocks.BEDROCK) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Ricerca sistematica per land spawn se la ricerca casuale fallisce
     */
    private static BlockPos systematicLandSearch(Level level, BlockPos centerPos) {
        // Prova a cercare in pattern a spirale dal centro verso l'esterno
        Heightmap.Types heightmapType = isNether(level) ? 
            Heightmap.Types.WORLD_SURFACE_WG : 
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES;
            
        // Uses radii 1, 3, ..., 15 and odd x and z offsets only, so radius 1 tests just the four
        // diagonal neighbours. Only the acceptable test is applied here.
        for (int radius = 1; radius <= SEARCH_RADIUS; radius += 2) {
            for (int x = -radius; x <= radius; x += 2) {
                for (int z = -radius; z <= radius; z += 2) {
                    // Controlla solo il perimetro di questo raggio
                    if (Math.abs(x) == radius || Math.abs(z) == radius) {
                        BlockPos surfacePos = level.getHeightmapPos(heightmapType, new BlockPos(centerPos.getX() + x, 0, centerPos.getZ() + z));
                        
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
    private static boolean hasOpenEnvironment(Level level, BlockPos pos, int radius) {
        int solidCount = 0;
        int total = 0;
        
        // With radius 3 there are 48 blocks. At most 9 may be blocking: 9/48 = 0.1875 passes,
        // while 10/48 ≈ 0.208 fails.
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (x == 0 && z == 0) continue; // Salta il centro
                
                total++;
                BlockPos check = pos.offset(x, 0, z);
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
    private static boolean hasBasicOpenSpace(Level level, BlockPos pos) {
        // Controlla un'area 3x3 attorno alla posizione
        for (int x = -1; x <= 1; x++) {
            // The 3x3 includes pos itself, so pos must be replaceable too.
            for (int z = -1; z <= 1; z++) {
                BlockPos check = pos.offset(x, 0, z);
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
    private static boolean hasStableFoundation(Level level, BlockPos basePos) {
        // Covers 9 blocks of the floor layer, center included. isSafeLandPosition already requires
        // that center to be solid, so at least 4 of the 8 around it must be solid.
        int stable = 0;
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if (level.getBlockState(basePos.offset(x, 0, z)).isSolid()) {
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
    private static boolean isReplaceable(Level level, BlockPos pos) {
        net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
        // Only air and the listed blocks count; anything else, water and other plants included, is
        // blocking. The Nether adds netherrack and soul sand, so a spot surrounded by netherrack
        // still passes the open-space tests.
        return state.isAir() || 
               state.getBlock() == net.minecraft.world.level.block.Blocks.GLASS ||
               state.getBlock() == net.minecraft.world.level.block.Blocks.TALL_GRASS ||
               state.getBlock() == net.minecraft.world.level.block.Blocks.FERN ||
               state.getBlock() == net.minecraft.world.level.block.Blocks.DEAD_BUSH ||
               (isNether(level) && (state.getBlock() == net.minecraft.world.level.block.Blocks.SOUL_SAND ||
                                   state.getBlock() == net.minecraft.world.level.block.Blocks.NETHERRACK));
    }
}
