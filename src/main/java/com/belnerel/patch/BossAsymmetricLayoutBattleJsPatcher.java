/*
 * Splices a JavaScript block into the simulator's sim/battle.js so that the two sides of a battle
 * can field different numbers of active slots, each from 1 to 6. The Java code reads the file,
 * passes its text through stripBlock with the two marker comments, inserts PATCH, and writes the
 * result back only when it differs from what was read, taking a backup before the write. The
 * injected code adds Battle.prototype helpers that choose per-side slot counts. It also wraps
 * whichever of seven existing Battle methods are functions, so that layout, slot lookup, targeting
 * and shifting follow those counts.
 */
package com.belnerel.patch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Holds the JavaScript as one string constant and installs it through patch; the class keeps no
 * other state. Inside the block, bossResolveAsymmetricSlots is the single source of counts. It
 * returns a cached non-empty bossAsymmetricSlots array if one exists. Otherwise it takes the first
 * side.pokemon entry whose set.bossExtraData yields a usable config, then the format's battle
 * settings or its bossGetAsymmetricConfig function, then one game-type default per side. Whatever
 * it picks is stored on the battle, so later calls skip the search and the counts stay fixed for
 * the battle.
 */
public final class BossAsymmetricLayoutBattleJsPatcher implements ShowdownPatchModule {
    /**
     * PATCH opens with this marker. Within the block, the runAction wrapper records a shift
     * action's targetPosition as bossRequestedShiftPosition. The swapPosition wrapper prefers that
     * value over its argument and deletes it once read. It throws on a position outside
     * side.active and returns false for the same position or an empty or fainted occupant.
     * Otherwise it logs the swap, exchanges both entries in side.active and in side.pokemon, fixes
     * each position, and fires Swap once for each of the two.
     */
    private static final String PATCH_START = "/* BOSS_ASYMMETRIC_LAYOUT_BATTLE_PATCH_START */";
    /**
     * Closes PATCH just after the IIFE of wrappers. The getAtSlot, validTargetLoc, getRandomTarget
     * and swapPosition wrappers defer to the original unless bossShouldUseAsymmetricRules holds.
     * That happens when the resolved counts or the side.active lengths are unequal or differ from
     * the game type's default: doubles [2, 2] keeps the original rules, while [1, 3] switches.
     * getAtSlot reads "p2b" as side charCode minus 49 and position charCode minus 97, which gives
     * side 1, position 1. getRandomTarget prefers adjacent foes, then falls back to all foes,
     * sampling only for randomNormal.
     */
    private static final String PATCH_END = "/* BOSS_ASYMMETRIC_LAYOUT_BATTLE_PATCH_END */";
    /**
     * bossClampSideSlots turns a raw count into an integer from 1 to 6, using the fallback only
     * for null or non-finite input: "2.7" becomes 2, 9 becomes 6 and 0 becomes 1.
     * bossNormalizeAsymmetricConfig accepts an array, a sideSlots or slots array, or an object
     * whose p1/player/playerSlots/left/ally and p2/boss/enemy/bossSlots/right aliases name sides 0
     * and 1. It reads only the first sides.length entries (2 when sides is missing or empty) and
     * fills gaps with the default. It returns null when none of those entries was given. In
     * doubles, { boss: 3 } gives [2, 3].
     */
    private static final String PATCH = PATCH_START + "\n" +
        "Battle.prototype.bossClampSideSlots = function (raw, fallback) {\n" +
        "  if (raw == null) return fallback;\n" +
        "  var value = Number(raw);\n" +
        "  if (!Number.isFinite(value)) return fallback;\n" +
        "  value = Math.floor(value);\n" +
        "  if (value < 1) return 1;\n" +
        "  if (value > 6) return 6;\n" +
        "  return value;\n" +
        "};\n\n" +
        "Battle.prototype.bossDefaultActiveCount = function () {\n" +
        "  if (this.gameType === \"triples\" || this.gameType === \"rotation\") return 3;\n" +
        "  if (this.gameType === \"doubles\") return 2;\n" +
        "  return 1;\n" +
        "};\n\n" +
        "Battle.prototype.bossSupportsAsymmetricBattle = function () {\n" +
        "  return Array.isArray(this.sides) && this.sides.length === 2;\n" +
        "};\n\n" +
        "Battle.prototype.bossNormalizeAsymmetricConfig = function (raw) {\n" +
        "  if (!raw) return null;\n\n" +
        "  var counts = [];\n" +
        "  var sidesLength = Array.isArray(this.sides) && this.sides.length ? this.sides.length : 2;\n" +
        "  var defaultCount = this.bossDefaultActiveCount();\n\n" +
        "  if (Array.isArray(raw)) {\n" +
        "    counts = raw.slice(0, sidesLength);\n" +
        "  } else if (Array.isArray(raw.sideSlots)) {\n" +
        "    counts = raw.sideSlots.slice(0, sidesLength);\n" +
        "  } else if (Array.isArray(raw.slots)) {\n" +
        "    counts = raw.slots.slice(0, sidesLength);\n" +
        "  } else if (typeof raw === \"object\") {\n" +
        "    counts[0] =\n" +
        "      raw.p1 != null ? raw.p1 :\n" +
        "      raw.player != null ? raw.player :\n" +
        "      raw.playerSlots != null ? raw.playerSlots :\n" +
        "      raw.left != null ? raw.left :\n" +
        "      raw.ally != null ? raw.ally :\n" +
        "      null;\n\n" +
        "    counts[1] =\n" +
        "      raw.p2 != null ? raw.p2 :\n" +
        "      raw.boss != null ? raw.boss :\n" +
        "      raw.enemy != null ? raw.enemy :\n" +
        "      raw.bossSlots != null ? raw.bossSlots :\n" +
        "      raw.right != null ? raw.right :\n" +
        "      null;\n\n" +
        "    counts[2] = raw.p3 != null ? raw.p3 : null;\n" +
        "    counts[3] = raw.p4 != null ? raw.p4 : null;\n" +
        "  } else {\n" +
        "    return null;\n" +
        "  }\n\n" +
        "  var hasAny = false;\n" +
        "  var resolved = [];\n\n" +
        "  for (var i = 0; i < sidesLength; i++) {\n" +
        "    if (counts[i] != null) hasAny = true;\n" +
        "    resolved.push(this.bossClampSideSlots(counts[i], defaultCount));\n" +
        "  }\n\n" +
        "  return hasAny ? resolved : null;\n" +
        "};\n\n" +
        "Battle.prototype.bossExtractAsymmetricConfigFromFormat = function () {\n" +
        "  var format = this.format || {};\n\n" +
        "  if (format.battle && format.battle.bossAsymmetric) {\n" +
        "    return this.bossNormalizeAsymmetricConfig(format.battle.bossAsymmetric);\n" +
        "  }\n" +
        "  if (format.battle && format.battle.bossSideSlots) {\n" +
        "    return this.bossNormalizeAsymmetricConfig(format.battle.bossSideSlots);\n" +
        "  }\n" +
        "  if (format.battle && format.battle.asymmetricSideSlots) {\n" +
        "    return this.bossNormalizeAsymmetricConfig(format.battle.asymmetricSideSlots);\n" +
        "  }\n" +
        "  if (format.battle && format.battle.sideSlots) {\n" +
        "    return this.bossNormalizeAsymmetricConfig(format.battle.sideSlots);\n" +
        "  }\n" +
        "  if (typeof format.bossGetAsymmetricConfig === \"function\") {\n" +
        "    return this.bossNormalizeAsymmetricConfig(format.bossGetAsymmetricConfig());\n" +
        "  }\n\n" +
        "  return null;\n" +
        "};\n\n" +
        "Battle.prototype.bossExtractAsymmetricConfigFromTeams = function () {\n" +
        "  if (!Array.isArray(this.sides)) return null;\n\n" +
        "  for (var s = 0; s < this.sides.length; s++) {\n" +
        "    var side = this.sides[s];\n" +
        "    if (!side || !Array.isArray(side.pokemon)) continue;\n\n" +
        "    for (var p = 0; p < side.pokemon.length; p++) {\n" +
        "      var pokemon = side.pokemon[p];\n" +
        "      if (!pokemon || !pokemon.set) continue;\n\n" +
        "      var extra = pokemon.set.bossExtraData;\n" +
        "      if (!extra || typeof extra !== \"object\") continue;\n\n" +
        "      var candidate =\n" +
        "        extra.asymmetric ||\n" +
        "        extra.battleLayout ||\n" +
        "        extra.sideLayout ||\n" +
        "        extra.asymmetricSideSlots ||\n" +
        "        extra.bossAsymmetric ||\n" +
        "        (Array.isArray(extra.sideSlots) ? { sideSlots: extra.sideSlots } : null);\n\n" +
        "      var normalized = this.bossNormalizeAsymmetricConfig(candidate);\n" +
        "      if (normalized) {\n" +
        "        return normalized;\n" +
        "      }\n" +
        "    }\n" +
        "  }\n\n" +
        "  return null;\n" +
        "};\n\n" +
        "Battle.prototype.bossResolveAsymmetricSlots = function () {\n" +
        "  if (Array.isArray(this.bossAsymmetricSlots) && this.bossAsymmetricSlots.length) {\n" +
        "    return this.bossAsymmetricSlots;\n" +
        "  }\n\n" +
        "  var config =\n" +
        "    this.bossExtractAsymmetricConfigFromTeams() ||\n" +
        "    this.bossExtractAsymmetricConfigFromFormat();\n\n" +
        "  if (!config) {\n" +
        "    var defaultCount = this.bossDefaultActiveCount();\n" +
        "    var sidesLength = Array.isArray(this.sides) && this.sides.length ? this.sides.length : 2;\n" +
        "    config = [];\n" +
        "    for (var i = 0; i < sidesLength; i++) {\n" +
        "      config.push(defaultCount);\n" +
        "    }\n" +
        "  }\n\n" +
        "  this.bossAsymmetricSlots = config;\n" +
        "  return config;\n" +
        "};\n\n" +
        "Battle.prototype.bossCapSideSlotsByTeam = function (side, desired) {\n" +
        "  var fallback = this.bossDefaultActiveCount();\n" +
        "  desired = this.bossClampSideSlots(desired, fallback);\n\n" +
        "  var teamSize = side && Array.isArray(side.pokemon) ? side.pokemon.length : 0;\n" +
        "  if (teamSize > 0 && desired > teamSize) {\n" +
        "    desired = teamSize;\n" +
        "  }\n\n" +
        "  if (desired < 1) desired = 1;\n" +
        "  return desired;\n" +
        "};\n\n" +
        "Battle.prototype.bossGetSideActiveCount = function (sideOrIndex) {\n" +
        "  var index = typeof sideOrIndex === \"number\" ? sideOrIndex : (sideOrIndex && sideOrIndex.n);\n" +
        "  var slots = this.bossResolveAsymmetricSlots();\n" +
        "  var fallback = this.bossDefaultActiveCount();\n\n" +
        "  if (!Number.isFinite(index) || index < 0 || index >= slots.length) {\n" +
        "    return fallback;\n" +
        "  }\n\n" +
        "  return this.bossClampSideSlots(slots[index], fallback);\n" +
        "};\n\n" +
        "Battle.prototype.bossIsAsymmetricBattle = function () {\n" +
        "  if (!this.bossSupportsAsymmetricBattle()) return false;\n\n" +
        "  var slots = this.bossResolveAsymmetricSlots();\n" +
        "  var defaultCount = this.bossDefaultActiveCount();\n\n" +
        "  if (!slots.length) return false;\n" +
        "  if (slots[0] !== defaultCount) return true;\n\n" +
        "  for (var i = 1; i < slots.length; i++) {\n" +
        "    if (slots[i] !== slots[0]) return true;\n" +
        "  }\n\n" +
        "  return false;\n" +
        "};\n\n" +
        "Battle.prototype.bossHasAsymmetricActiveLayout = function () {\n" +
        "  if (!Array.isArray(this.sides) || this.sides.length !== 2) return false;\n\n" +
        "  var left = this.sides[0];\n" +
        "  var right = this.sides[1];\n" +
        "  if (!left || !right) return false;\n\n" +
        "  var leftCount = Array.isArray(left.active) ? left.active.length : 0;\n" +
        "  var rightCount = Array.isArray(right.active) ? right.active.length : 0;\n" +
        "  var defaultCount = this.bossDefaultActiveCount();\n\n" +
        "  if (leftCount !== rightCount) return true;\n" +
        "  if (leftCount !== defaultCount) return true;\n" +
        "  if (rightCount !== defaultCount) return true;\n\n" +
        "  return false;\n" +
        "};\n\n" +
        "Battle.prototype.bossShouldUseAsymmetricRules = function () {\n" +
        "  if (this.bossIsAsymmetricBattle && this.bossIsAsymmetricBattle()) {\n" +
        "    return true;\n" +
        "  }\n" +
        "  if (this.bossHasAsymmetricActiveLayout && this.bossHasAsymmetricActiveLayout()) {\n" +
        "    return true;\n" +
        "  }\n" +
        "  return false;\n" +
        "};\n\n" +
        "Battle.prototype.bossApplyAsymmetricLayout = function () {\n" +
        "  var maxActive = 1;\n\n" +
        "  if (!this.bossSupportsAsymmetricBattle()) return false;\n" +
        "  if (!Array.isArray(this.sides)) return false;\n\n" +
        "  for (var i = 0; i < this.sides.length; i++) {\n" +
        "    var side = this.sides[i];\n" +
        "    if (!side) continue;\n\n" +
        "    var desired = this.bossCapSideSlotsByTeam(side, this.bossGetSideActiveCount(side));\n\n" +
        "    var nextActive = Array.isArray(side.active) ? side.active.slice(0, desired) : [];\n" +
        "    while (nextActive.length < desired) {\n" +
        "      nextActive.push(null);\n" +
        "    }\n" +
        "    side.active = nextActive;\n\n" +
        "    var nextSlotConditions = Array.isArray(side.slotConditions) ? side.slotConditions.slice(0, desired) : [];\n" +
        "    while (nextSlotConditions.length < desired) {\n" +
        "      nextSlotConditions.push({});\n" +
        "    }\n" +
        "    side.slotConditions = nextSlotConditions;\n\n" +
        "    for (var a = 0; a < side.active.length; a++) {\n" +
        "      if (side.active[a]) {\n" +
        "        side.active[a].position = a;\n" +
        "      }\n" +
        "    }\n\n" +
        "    maxActive = Math.max(maxActive, desired);\n" +
        "  }\n\n" +
        "  this.activePerHalf = maxActive;\n" +
        "  return true;\n" +
        "};\n\n" +
        "(function () {\n" +
        "  var bossOriginalStart = Battle.prototype.start;\n" +
        "  var bossOriginalGetRequests = Battle.prototype.getRequests;\n" +
        "  var bossOriginalValidTargetLoc = Battle.prototype.validTargetLoc;\n" +
        "  var bossOriginalGetRandomTarget = Battle.prototype.getRandomTarget;\n" +
        "  var bossOriginalSwapPosition = Battle.prototype.swapPosition;\n" +
        "  var bossOriginalGetAtSlot = Battle.prototype.getAtSlot;\n" +
        "  var bossOriginalRunAction = Battle.prototype.runAction;\n\n" +

        "  if (typeof bossOriginalStart === \"function\") {\n" +
        "    Battle.prototype.start = function () {\n" +
        "      if (typeof this.bossApplyAsymmetricLayout === \"function\") {\n" +
        "        this.bossApplyAsymmetricLayout();\n" +
        "      }\n" +
        "      return bossOriginalStart.apply(this, arguments);\n" +
        "    };\n" +
        "  }\n\n" +

        "  if (typeof bossOriginalGetRequests === \"function\") {\n" +
        "    Battle.prototype.getRequests = function () {\n" +
        "      if (typeof this.bossApplyAsymmetricLayout === \"function\") {\n" +
        "        this.bossApplyAsymmetricLayout();\n" +
        "      }\n" +
        "      return bossOriginalGetRequests.apply(this, arguments);\n" +
        "    };\n" +
        "  }\n\n" +

        "  if (typeof bossOriginalGetAtSlot === \"function\") {\n" +
        "    Battle.prototype.getAtSlot = function (slot) {\n" +
        "      if (!this.bossShouldUseAsymmetricRules || !this.bossShouldUseAsymmetricRules()) {\n" +
        "        return bossOriginalGetAtSlot.apply(this, arguments);\n" +
        "      }\n\n" +
        "      if (!slot) return null;\n" +
        "      var side = this.sides[slot.charCodeAt(1) - 49];\n" +
        "      if (!side || !Array.isArray(side.active)) return null;\n\n" +
        "      var position = slot.charCodeAt(2) - 97;\n" +
        "      if (!Number.isFinite(position) || position < 0 || position >= side.active.length) {\n" +
        "        return null;\n" +
        "      }\n\n" +
        "      return side.active[position] || null;\n" +
        "    };\n" +
        "  }\n\n" +

        "  if (typeof bossOriginalValidTargetLoc === \"function\") {\n" +
        "    Battle.prototype.validTargetLoc = function (targetLoc, source, targetType) {\n" +
        "      if (!this.bossShouldUseAsymmetricRules || !this.bossShouldUseAsymmetricRules()) {\n" +
        "        return bossOriginalValidTargetLoc.apply(this, arguments);\n" +
        "      }\n\n" +
        "      if (targetLoc === 0) return true;\n" +
        "      if (!source) return false;\n\n" +
        "      var target =\n" +
        "        typeof source.bossResolveDisplayedTarget === \"function\"\n" +
        "          ? source.bossResolveDisplayedTarget(targetLoc)\n" +
        "          : (typeof source.getAtLoc === \"function\" ? source.getAtLoc(targetLoc) : null);\n\n" +
        "      if (!target || target.fainted || !target.hp) return false;\n\n" +
        "      var isSelf = target === source;\n" +
        "      var isFoe = !target.isAlly(source);\n" +
        "      var isAdjacent = source.isAdjacent(target);\n\n" +
        "      switch (targetType) {\n" +
        "        case \"randomNormal\":\n" +
        "        case \"normal\":\n" +
        "          return isFoe && isAdjacent;\n\n" +
        "        case \"adjacentAlly\":\n" +
        "          return !isSelf && !isFoe && isAdjacent;\n\n" +
        "        case \"adjacentAllyOrSelf\":\n" +
        "          return isSelf || (!isFoe && isAdjacent);\n\n" +
        "        case \"adjacentFoe\":\n" +
        "          return isFoe && isAdjacent;\n\n" +
        "        case \"any\":\n" +
        "          return !isSelf;\n\n" +
        "        case \"scripted\":\n" +
        "        default:\n" +
        "          return bossOriginalValidTargetLoc.apply(this, arguments);\n" +
        "      }\n" +
        "    };\n" +
        "  }\n\n" +

        "  if (typeof bossOriginalGetRandomTarget === \"function\") {\n" +
        "    Battle.prototype.getRandomTarget = function (pokemon, move) {\n" +
        "      if (!this.bossShouldUseAsymmetricRules || !this.bossShouldUseAsymmetricRules()) {\n" +
        "        return bossOriginalGetRandomTarget.apply(this, arguments);\n" +
        "      }\n\n" +
        "      move = this.dex.moves.get(move);\n\n" +
        "      if ([\"self\", \"all\", \"allySide\", \"allyTeam\", \"adjacentAllyOrSelf\"].includes(move.target)) {\n" +
        "        return pokemon;\n" +
        "      }\n\n" +
        "      if (move.target === \"adjacentAlly\") {\n" +
        "        var adjacentAllies = pokemon.adjacentAllies();\n" +
        "        return adjacentAllies.length ? this.sample(adjacentAllies) : null;\n" +
        "      }\n\n" +
        "      if (move.target === \"adjacentFoe\" || move.target === \"normal\" || move.target === \"randomNormal\") {\n" +
        "        var adjacentFoes = pokemon.adjacentFoes();\n" +
        "        if (adjacentFoes.length) {\n" +
        "          return move.target === \"randomNormal\" ? this.sample(adjacentFoes) : adjacentFoes[0];\n" +
        "        }\n" +
        "      }\n\n" +
        "      var allFoes = pokemon.side.foes();\n" +
        "      if (!allFoes.length) return null;\n\n" +
        "      return move.target === \"randomNormal\" ? this.sample(allFoes) : allFoes[0];\n" +
        "    };\n" +
        "  }\n\n" +

        "  if (typeof bossOriginalRunAction === \"function\") {\n" +
        "    Battle.prototype.runAction = function (action) {\n" +
        "      if (\n" +
        "        this.bossShouldUseAsymmetricRules &&\n" +
        "        this.bossShouldUseAsymmetricRules() &&\n" +
        "        action &&\n" +
        "        action.choice === \"shift\" &&\n" +
        "        action.pokemon &&\n" +
        "        action.targetPosition != null\n" +
        "      ) {\n" +
        "        action.pokemon.bossRequestedShiftPosition = action.targetPosition;\n" +
        "      }\n\n" +
        "      return bossOriginalRunAction.apply(this, arguments);\n" +
        "    };\n" +
        "  }\n\n" +

        "  if (typeof bossOriginalSwapPosition === \"function\") {\n" +
        "    Battle.prototype.swapPosition = function (pokemon, newPosition, attributes) {\n" +
        "      if (!this.bossShouldUseAsymmetricRules || !this.bossShouldUseAsymmetricRules()) {\n" +
        "        return bossOriginalSwapPosition.apply(this, arguments);\n" +
        "      }\n\n" +
        "      if (!pokemon || !pokemon.side || !Array.isArray(pokemon.side.active)) {\n" +
        "        return false;\n" +
        "      }\n\n" +
        "      if (pokemon.bossRequestedShiftPosition != null) {\n" +
        "        newPosition = Number(pokemon.bossRequestedShiftPosition);\n" +
        "        delete pokemon.bossRequestedShiftPosition;\n" +
        "      }\n\n" +
        "      newPosition = Math.floor(Number(newPosition));\n" +
        "      if (!Number.isFinite(newPosition) || newPosition < 0 || newPosition >= pokemon.side.active.length) {\n" +
        "        throw new Error(\"Invalid swap position\");\n" +
        "      }\n\n" +
        "      if (newPosition === pokemon.position) {\n" +
        "        return false;\n" +
        "      }\n\n" +
        "      var side = pokemon.side;\n" +
        "      var oldPosition = pokemon.position;\n" +
        "      var target = side.active[newPosition];\n\n" +
        "      if (!target || target.fainted) {\n" +
        "        return false;\n" +
        "      }\n\n" +
        "      this.add(\"swap\", pokemon, newPosition, attributes || \"\");\n\n" +
        "      side.active[oldPosition] = target;\n" +
        "      side.active[newPosition] = pokemon;\n\n" +
        "      side.pokemon[oldPosition] = target;\n" +
        "      side.pokemon[newPosition] = pokemon;\n\n" +
        "      target.position = oldPosition;\n" +
        "      pokemon.position = newPosition;\n\n" +
        "      this.runEvent(\"Swap\", target, pokemon);\n" +
        "      this.runEvent(\"Swap\", pokemon, target);\n\n" +
        "      return true;\n" +
        "    };\n" +
        "  }\n" +
        "})();\n" +
        PATCH_END + "\n";

    /**
     * Rewrites showdownDir/sim/battle.js in place. It returns without writing when the file is
     * absent or when the rebuilt text equals the text read, so a repeated call that changes
     * nothing takes no backup. An IOException from reading, backing up or writing propagates to
     * the caller unhandled.
     */
    @Override
    public void patch(Path showdownDir) throws IOException {
        // The target is the battle.js file inside the sim subdirectory of showdownDir; resolve
        // only builds the path and does not touch the disk.
        Path battleJs = showdownDir.resolve("sim").resolve("battle.js");
        // A missing file counts as nothing to patch rather than an error, so the method returns
        // quietly and performs no backup and no write.
        if (!Files.exists(battleJs)) return;
        // The text read here stays unchanged in original, because the decision to write rests on
        // comparing the final text with it.
        String original = ShowdownPatchUtils.read(battleJs);
        // The text passes through stripBlock with both markers before PATCH is added. The string
        // compared below is therefore built from cleaned plus the current PATCH, not by appending
        // to whatever the file already holds.
        String cleaned = ShowdownPatchUtils.stripBlock(original, PATCH_START, PATCH_END);
        // The inserted block must run where Battle is already defined, because its first
        // statements assign to Battle.prototype and its IIFE reads the existing prototype methods.
        // Once loaded, the wrapped start and getRequests call bossApplyAsymmetricLayout first. For
        // exactly two sides, it caps each count at the team size, so 3 with two team members gives
        // 2. It then trims or pads side.active with null and side.slotConditions with {},
        // renumbers positions, and sets activePerHalf to the largest count: sides [1, 3] give 3.
        String patched = ShowdownPatchUtils.insertBeforeSourceMap(cleaned, PATCH);
        // An equal result means rebuilding produced the same text, so returning here skips both
        // the backup and the write. Any change to PATCH or to the file's surrounding text makes
        // the strings differ and leads to a rewrite.
        if (patched.equals(original)) return;
        // The backup is taken only on the path that is about to change the file, and before the
        // write, so the text from before this write is still on disk when the backup is made.
        ShowdownPatchUtils.backupOnce(battleJs);
        // Writes the rebuilt text over battle.js; from here on, the file holds the block between
        // the two markers.
        ShowdownPatchUtils.write(battleJs, patched);
    }
}
