package com.belnerel.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Utility per trovare spawn point validi nelle caves
 */
public class CaveSpawnFinder {
    /**
     * Each strategy draws at most this many random columns before giving up, so that the caller
     * can fall back.
     */
    private static final int MAX_SEARCH_ATTEMPTS = 80;
    /**
     * Offsets come from nextInt(SEARCH_RADIUS * 2) - SEARCH_RADIUS, which gives -25 to 24. The
     * square is 50 blocks wide and reaches one block further on the negative side.
     */
    private static final int SEARCH_RADIUS = 25;
    private static final int MAX_CAVE_DEPTH = 60;
    private static final int MIN_CAVE_HEIGHT = 15;
    private static final int REQUIRED_CAVE_SPACE = 4;
    private static final int MIN_SOLID_WALLS = 6;
    
    /**
     * Trova una posizione valida per cave spawn near origin
     */
    public static BlockPos findCaveSpawnPosition(Level level, BlockPos centerPos) {
        // Runs a biome-specific search first, then a generic underground search, then a relaxed
        // one. Each stage runs only if the previous one returned null, and the method returns null
        // if the relaxed stage also finds nothing. All stages draw from level.random, so results
        // vary between calls.
        RandomSource random = level.random;
        
        // Controlla se siamo in lush caves o dripstone caves - cerca direttamente nelle caves
        Biome biome = level.getBiome(centerPos).value();
        // The biome is matched by substring of its lowercased registry id. A biome matching
        // neither name goes straight to the generic underground search.
        String biomeName = String.valueOf(level.registryAccess().registryOrThrow(Registries.BIOME).getKey(biome)).toLowerCase();
        
        // A failed biome-specific search is not final: control falls through to the generic search
        // below.
        if (biomeName.contains("lush_caves")) {
            BlockPos lushCavePos = findLushCavePosition(level, centerPos, random);
            if (lushCavePos != null) {
                return lushCavePos;
            }
        } else if (biomeName.contains("dripstone_caves")) {
            BlockPos dripstonePos = findDripstoneCavePosition(level, centerPos, random);
            if (dripstonePos != null) {
                return dripstonePos;
            }
        }
        
        // Search in underground layers for any cave system
        BlockPos undergroundPos = findUndergroundCavePosition(level, centerPos, random);
        if (undergroundPos != null) {
            return undergroundPos;
        }
        
        // Fallback with relaxed constraints
        return findRelaxedCavePosition(level, centerPos, random);
    }
    
    /**
     * Cerca posizioni specificamente nelle lush caves
     */
    private static BlockPos findLushCavePosition(Level level, BlockPos centerPos, RandomSource random) {
        // Scans random columns downward from just under the surface and returns the first block
        // that passes. Within a column, the highest qualifying spot wins.
        for (int attempt = 0; attempt < MAX_SEARCH_ATTEMPTS; attempt++) {
            int x = centerPos.getX() + random.nextInt(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            int z = centerPos.getZ() + random.nextInt(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            
            // Trova la superficie
            BlockPos surfacePos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z));
            // getHeightmapPos takes only X and Z from its argument and returns the heightmap top
            // of that column. With MOTION_BLOCKING_NO_LEAVES, tree canopies do not count as the
            // surface. Starting 5 below skips the surface layer itself.
            int startY = surfacePos.getY() - 5; // Start slightly underground
            
            // Scendi cercando aree di lush cave
            for (int y = startY; y > level.getMinBuildHeight() + 10; y -= 2) {
                BlockPos checkPos = new BlockPos(x, y, z);
                if (isLushCaveSuitablePosition(level, checkPos)) {
                    return checkPos;
                }
            }
        }
        // The lush search keeps no fallback candidates: it either returns a match or null.
        return null;
    }
    
    /**
     * Cerca posizioni specificamente nelle dripstone caves
     */
    private static BlockPos findDripstoneCavePosition(Level level, BlockPos centerPos, RandomSource random) {
        // Two tiers. A position that also looks like a dripstone cave returns at once. One that
        // only clears the hazard test is kept, and one kept position is picked at random after all
        // attempts.
        List<BlockPos> candidatePositions = new ArrayList<>();
        
        for (int attempt = 0; attempt < MAX_SEARCH_ATTEMPTS; attempt++) {
            int x = centerPos.getX() + random.nextInt(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            int z = centerPos.getZ() + random.nextInt(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            
            // The Y window is clamped to 0..30, at least 5 above the world bottom and at least 10
            // below the center. Example: center Y 20 in a world starting at -64 gives minY 0 and
            // maxY 10. With center Y 10 or lower, maxY is at most 0, no attempt runs a check, and
            // the method returns null.
            int minY = Math.max(level.getMinBuildHeight() + 5, 0);
            int maxY = Math.min(centerPos.getY() - 10, 30);
            
            // minY == maxY is skipped as well, so a single-height window is never tested.
            if (minY < maxY) {
                // nextInt(maxY - minY + 1) yields 0..maxY-minY, so maxY itself can be drawn.
                int y = minY + random.nextInt(maxY - minY + 1);
                BlockPos checkPos = new BlockPos(x, y, z);
                
                if (isDripstoneCaveSuitablePosition(level, checkPos)) {
                    return checkPos;
                }
                
                // Accept relatively safe positions in dripstone caves
                if (isDripstoneCaveAcceptablePosition(level, checkPos)) {
                    candidatePositions.add(checkPos);
                }
            }
        }
        
        // The same position can be added more than once; one drawn twice is twice as likely to be
        // picked.
        return candidatePositions.isEmpty() ? null : candidatePositions.get(random.nextInt(candidatePositions.size()));
    }
    
    /**
     * Verifica se una posizione è idonea per spawn nelle dripstone caves
     */
    private static boolean isDripstoneCaveSuitablePosition(Level level, BlockPos pos) {
        // Needs free feet and head space on a solid floor, at most 15 hazards in the 5x3x5 box,
        // and at least 3 dripstone blocks in the wider 7x5x7 box. In effect it wants dripstone
        // nearby but not crowding the spot.
        if (!level.isEmptyBlock(pos)) {
            return false;
        }
        
        if (!level.isEmptyBlock(pos.above())) {
            return false;
        }
        
        if (!level.getBlockState(pos.below()).isSolid()) {
            return false;
        }
        
        // Check for dripstone safety - avoid areas with too many dripstones
        if (!hasSafeDripstoneSpace(level, pos)) {
            return false;
        }
        
        // Check for dripstone cave environment
        return isInDripstoneCaveEnvironment(level, pos);
    }
    
    /**
     * Verifica se una posizione è accettabile per spawn nelle dripstone caves
     */
    private static boolean isDripstoneCaveAcceptablePosition(Level level, BlockPos pos) {
        // Same floor and headroom as the suitable check. Instead of the environment test, it
        // demands no dripstone or liquid within one block. A position can pass this check and fail
        // the suitable one, or the reverse.
        if (!level.isEmptyBlock(pos)) {
            return false;
        }
        
        if (!level.isEmptyBlock(pos.above())) {
            return false;
        }
        
        if (!level.getBlockState(pos.below()).isSolid()) {
            return false;
        }
        
        // More relaxed drip stone requirements
        return hasBasicDripstoneSpace(level, pos);
    }
    
    /**
     * Verifica se c'è spazio sicuro nelle dripstone caves
     */
    private static boolean hasSafeDripstoneSpace(Level level, BlockPos pos) {
        // Counts the 5x3x5 box of 75 blocks, center included. Liquid counts as unsafe just like
        // dripstone.
        int safeCount = 0;
        int totalPositions = 0;
        
        for (int x = -2; x <= 2; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -2; z <= 2; z++) {
                    totalPositions++;
                    BlockPos checkPos = pos.offset(x, y, z);
                    BlockState state = level.getBlockState(checkPos);
                    
                    // Avoid dangerous dripstone formations
                    if (!isDripstoneHazard(state) && !state.liquid()) {
                        safeCount++;
                    }
                }
            }
        }
        
        // A ratio of 0.8 of 75 means at least 60 safe blocks, so up to 15 hazards or liquids are
        // tolerated.
        float safeRatio = (float) safeCount / totalPositions;
        return safeRatio >= 0.8f; // At least 80% safe
    }
    
    /**
     * Verifica requisiti base per dripstone caves
     */
    private static boolean hasBasicDripstoneSpace(Level level, BlockPos pos) {
        // Covers 27 blocks, including the position itself and its floor. The first dripstone or
        // liquid ends the check.
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    BlockPos checkPos = pos.offset(x, y, z);
                    BlockState state = level.getBlockState(checkPos);
                    
                    // Reject any dripstone or liquid in the immediate surroundings
                    if (isDripstoneHazard(state) || state.liquid()) {
                        return false;
                    }
                }
            }
        }
        
        return true;
    }
    
    /**
     * Verifica se un blocco è un pericolo dripstone
     */
    private static boolean isDripstoneHazard(BlockState state) {
        return state.getBlock() == Blocks.POINTED_DRIPSTONE || 
               state.getBlock() == Blocks.DRIPSTONE_BLOCK;
    }
    
    /**
     * Verifica se siamo in un ambiente di dripstone caves
     */
    private static boolean isInDripstoneCaveEnvironment(Level level, BlockPos pos) {
        // Scans a 7x5x7 box of 245 blocks. Only these four stone types count as cave-like; any
        // other block counts toward neither total.
        int dripstoneCount = 0;
        int caveLikeCount = 0;
        
        for (int x = -3; x <= 3; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -3; z <= 3; z++) {
                    BlockPos checkPos = pos.offset(x, y, z);
                    BlockState state = level.getBlockState(checkPos);
                    
                    if (state.getBlock() == Blocks.POINTED_DRIPSTONE || 
                        state.getBlock() == Blocks.DRIPSTONE_BLOCK) {
                        dripstoneCount++;
                    }
                    
                    if (state.getBlock() == Blocks.STONE || 
                        state.getBlock() == Blocks.ANDESITE || 
                        state.getBlock() == Blocks.DIORITE || 
                        state.getBlock() == Blocks.GRANITE) {
                        caveLikeCount++;
                    }
                }
            }
        }
        
        // Should have some dripstone presence and cave-like blocks
        return dripstoneCount >= 3 && caveLikeCount >= 10;
    }
    
    /**
     * Cerca posizioni nei livelli sotterranei delle caves
     */
    private static BlockPos findUndergroundCavePosition(Level level, BlockPos centerPos, RandomSource random) {
        // Samples Y uniformly inside a fixed window instead of scanning columns. An ideal position
        // returns at once; otherwise a random acceptable one is picked.
        List<BlockPos> candidatePositions = new ArrayList<>();
        
        // Search from 10 blocks below the center down to at most 60 blocks further
        int startY = Math.min(centerPos.getY() - 10, level.getMaxBuildHeight() - 20);
        // Example: center Y 64 in a -64..320 world gives startY 54 and minY max(-49, -6) = -6, so
        // Y is drawn from -6..54. Center Y -40 gives startY -50, which is below minY -49, so the
        // method returns null.
        int minY = Math.max(level.getMinBuildHeight() + MIN_CAVE_HEIGHT, startY - MAX_CAVE_DEPTH);
        
        // No valid height range when the center is too close to the world bottom
        if (startY < minY) {
            return null;
        }
        
        for (int attempt = 0; attempt < MAX_SEARCH_ATTEMPTS; attempt++) {
            int x = centerPos.getX() + random.nextInt(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            int z = centerPos.getZ() + random.nextInt(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            // The range is inclusive: both minY and startY can be drawn.
            int y = minY + random.nextInt(startY - minY + 1);
            
            BlockPos cavePos = new BlockPos(x, y, z);
            
            // Check if this is a suitable cave position
            if (isIdealCavePosition(level, cavePos)) {
                return cavePos; // Found ideal position immediately
            }
            
            // Add to candidates if acceptable
            if (isAcceptableCavePosition(level, cavePos)) {
                candidatePositions.add(cavePos);
            }
        }
        
        return candidatePositions.isEmpty() ? null : candidatePositions.get(random.nextInt(candidatePositions.size()));
    }
    
    /**
     * Verifica se una posizione è idonea per spawn nelle lush caves
     */
    private static boolean isLushCaveSuitablePosition(Level level, BlockPos pos) {
        // Deve essere aria
        if (!level.isEmptyBlock(pos)) {
            return false;
        }
        
        // Deve avere spazio sopra
        if (!level.isEmptyBlock(pos.above())) {
            return false;
        }
        
        // Deve avere un blocco solido sotto
        if (!level.getBlockState(pos.below()).isSolid()) {
            return false;
        }
        
        // Cerca muri solidi per conferma cave
        return isInCaveEnvironment(level, pos);
    }
    
    /**
     * Verifica se siamo in un ambiente di caves (cerca muri solidi)
     */
    private static boolean isInCaveEnvironment(Level level, BlockPos pos) {
        // When called from the lush check, the floor is solid and the block above is air. So 3 of
        // 6 means at least 2 of the 4 horizontal sides must be solid.
        int solidCount = 0;
        
        for (Direction direction : Direction.values()) {
            BlockState state = level.getBlockState(pos.relative(direction));
            if (state.isSolid()) {
                solidCount++;
            }
        }
        
        return solidCount >= 3; // At least 3 solid surfaces
    }
    
    /**
     * Cerca con vincoli rilassati come fallback
     */
    private static BlockPos findRelaxedCavePosition(Level level, BlockPos centerPos, RandomSource random) {
        // This is the last stage. There is no early return: every hit from every attempt is
        // collected and one is picked at random. With nothing collected, the whole cave search
        // returns null.
        List<BlockPos> candidatePositions = new ArrayList<>();
        
        for (int attempt = 0; attempt < MAX_SEARCH_ATTEMPTS; attempt++) {
            int x = centerPos.getX() + random.nextInt(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            int z = centerPos.getZ() + random.nextInt(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            
            // Try different underground heights
            int[] searchHeights = {centerPos.getY() - 15, centerPos.getY() - 25, level.getMinBuildHeight() + 30};
            
            // Tests center-15, center-25 and a fixed 30 above the world bottom, skipping any
            // height less than 10 above the bottom. Example: center Y 64 in a world starting at
            // -64 tests 49, 39 and -34. Up to 240 candidates can accumulate.
            for (int y : searchHeights) {
                if (y >= level.getMinBuildHeight() + 10) {
                    BlockPos cavePos = new BlockPos(x, y, z);
                    if (isRelaxedCavePosition(level, cavePos)) {
                        candidatePositions.add(cavePos);
                    }
                }
            }
        }
        
        return candidatePositions.isEmpty() ? null : candidatePositions.get(random.nextInt(candidatePositions.size()));
    }
    
    /**
     * Verifica se una posizione è accettabile con vincoli rilassati
     */
    private static boolean isRelaxedCavePosition(Level level, BlockPos pos) {
        // Basic space requirements
        if (!level.isEmptyBlock(pos)) {
            return false;
        }
        
        if (!level.isEmptyBlock(pos.above())) {
            return false;
        }
        
        // Ground requirement
        if (!level.getBlockState(pos.below()).isSolid()) {
            return false;
        }
        
        // Very basic cave check - just need some open space
        return hasEnoughSpace(level, pos);
    }
    
    /**
     * Verifica se c'è abbastanza spazio per lo spawn
     */
    private static boolean hasEnoughSpace(Level level, BlockPos pos) {
        // Counts 27 blocks. The position and the block above it are already air and the floor is
        // solid, so 13 of the other 24 must be air.
        int airCount = 0;
        
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (level.isEmptyBlock(pos.offset(x, y, z))) {
                        airCount++;
                    }
                }
            }
        }
        
        return airCount >= 15; // Need good open space
    }
    
    /**
     * Verifica se una posizione è ideale per cave spawn
     */
    private static boolean isIdealCavePosition(Level level, BlockPos pos) {
        // Ideal is acceptable plus the large-space test, so every ideal position is also
        // acceptable.
        return isSafeCavePosition(level, pos) && hasLargeCaveSpace(level, pos);
    }
    
    /**
     * Verifica se una posizione è accettabile per cave spawn
     */
    private static boolean isAcceptableCavePosition(Level level, BlockPos pos) {
        return isSafeCavePosition(level, pos);
    }
    
    /**
     * Verifica se una posizione è sicura per cave spawn
     */
    private static boolean isSafeCavePosition(Level level, BlockPos pos) {
        // Basic space requirements
        if (!level.isEmptyBlock(pos)) {
            return false;
        }
        
        // Must have space above
        if (!level.isEmptyBlock(pos.above()) || !level.isEmptyBlock(pos.above(2))) {
            return false;
        }
        
        // Must have stable ground
        if (!level.getBlockState(pos.below()).isSolid()) {
            return false;
        }
        
        // Must be in an enclosed cave space
        return isInsideCave(level, pos);
    }
    
    /**
     * Verifica se ci troviamo in una grotta (spazio chiuso con muri)
     */
    private static boolean isInsideCave(Level level, BlockPos pos) {
        // isSafeCavePosition reaches this only with three free blocks from pos to pos.above(2) and
        // a solid floor. So 4 of 6 means at least 3 of the 4 horizontal sides must be solid.
        int solidCount = 0;
        
        // Controlla i 6 lati
        for (Direction direction : Direction.values()) {
            BlockPos checkPos = pos.relative(direction);
            BlockState state = level.getBlockState(checkPos);
            
            if (state.isSolid()) {
                solidCount++;
            }
        }
        
        // Deve avere almeno 4 lati solidi (dimostra chiusura)
        return solidCount >= 4;
    }
    
    /**
     * Verifica se c'è abbastanza spazio nella cave
     */
    private static boolean hasLargeCaveSpace(Level level, BlockPos pos) {
        // Covers 75 blocks in a 5x3x5 box. A ratio of 0.5 needs at least 38 of them to be air.
        int airCount = 0;
        int totalPositions = 0;
        
        // Controlla un'area più ampia
        for (int x = -2; x <= 2; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -2; z <= 2; z++) {
                    totalPositions++;
                    BlockPos checkPos = pos.offset(x, y, z);
                    if (level.isEmptyBlock(checkPos)) {
                        airCount++;
                    }
                }
            }
        }
        
        // Deve avere almeno 50% di spazio aria
        float airRatio = (float) airCount / totalPositions;
        return airRatio >= 0.5f;
    }
}
