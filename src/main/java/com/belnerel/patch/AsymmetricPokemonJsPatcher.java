/*
 * Injects a JavaScript block into the Showdown simulator's sim/pokemon.js that reroutes Pokemon
 * slot names, target locations and adjacency whenever battle.bossIsAsymmetricBattle() returns
 * true, and adds per-Pokemon multi-action, recharge-debt and charge-move bookkeeping. Each
 * overridden method first checks that call and otherwise applies the original it captured, so
 * symmetric battles keep the stock behaviour. The helpers keep their state in boss-prefixed fields
 * on each Pokemon; bossResetTurnActionState sets a turn's budget, bossConsumeTurnAction counts
 * against it and bossCanActAgainThisTurn compares the two. patch reads the file, removes an
 * earlier copy of the block, inserts the current one and writes only when the text differs.
 */
package com.belnerel.patch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * In the injected code, adjacency works on lanes: a side's live actives split the range 0 to 1
 * into equal lanes, the foe side's lanes are mirrored, and two Pokemon on opposite sides are
 * adjacent when their lanes overlap or touch. With two against three, ally index 0 holds [0, 0.5]
 * and foe index 2 mirrors to [0, 1/3], so they are adjacent, while foe index 0 mirrors to [2/3, 1]
 * and is not. A lone Pokemon owns [0, 1] and reaches every live foe; when one side has a single
 * live Pokemon and the counts differ, every same-side pair counts as adjacent.
 */
public final class AsymmetricPokemonJsPatcher implements ShowdownPatchModule {

    /**
     * Must stay identical to the marker comment on the first line of PATCH, because patch hands
     * this exact string to stripBlock to find a block inserted by an earlier run.
     */
    private static final String PATCH_START = "/* BOSS_ASYMMETRIC_POKEMON_PATCH_START */";
    /**
     * Must stay identical to the marker on the last line of PATCH; the injected code is a single
     * self-invoking function between the two markers, so the pair bounds the whole block and
     * nothing else.
     */
    private static final String PATCH_END   = "/* BOSS_ASYMMETRIC_POKEMON_PATCH_END */";

    // Overrides Pokemon slot, location and adjacency lookups for asymmetric battles and adds the
    // boss multi-action helpers; the start/end markers let a rerun replace an older copy.
    private static final String PATCH =
"""
/* BOSS_ASYMMETRIC_POKEMON_PATCH_START */
(function () {
  var bossOriginalGetSlot = Pokemon.prototype.getSlot;
  var bossOriginalGetAtLoc = Pokemon.prototype.getAtLoc;
  var bossOriginalGetLocOf = Pokemon.prototype.getLocOf;
  var bossOriginalIsAdjacent = Pokemon.prototype.isAdjacent;
  var bossOriginalAdjacentFoes = Pokemon.prototype.adjacentFoes;
  var bossOriginalAdjacentAllies = Pokemon.prototype.adjacentAllies;

  Pokemon.prototype.bossGetLaneRange = function (sideLength, position, mirror) {
    sideLength = Number(sideLength) || 1;
    position = Number(position) || 0;

    if (sideLength <= 1) {
      return { min: 0, max: 1 };
    }

    var min = position / sideLength;
    var max = (position + 1) / sideLength;

    if (!mirror) {
      return { min: min, max: max };
    }

    return {
      min: 1 - max,
      max: 1 - min
    };
  };

  Pokemon.prototype.bossGetLiveActives = function (side) {
    if (!side || !Array.isArray(side.active)) return [];

    var out = [];
    for (var i = 0; i < side.active.length; i++) {
      var mon = side.active[i];
      if (mon && !mon.fainted && mon.hp > 0) {
        out.push(mon);
      }
    }
    return out;
  };

  Pokemon.prototype.bossGetDisplayedIndex = function (pokemon, side) {
    if (!pokemon || !side) return -1;

    var live = this.bossGetLiveActives(side);
    for (var i = 0; i < live.length; i++) {
      if (live[i] === pokemon) return i;
    }
    return -1;
  };

  Pokemon.prototype.bossResolveDisplayedTarget = function (targetLoc) {
    if (!targetLoc) return null;

    var loc = Number(targetLoc);
    if (!Number.isFinite(loc) || loc === 0) return null;

    var sameSide = loc < 0;
    var side = sameSide ? this.side : this.side.foe;
    if (!side || !Array.isArray(side.active) || !side.active.length) return null;

    var absLoc = Math.abs(loc);

    var exactIndex = absLoc - 1;
    if (exactIndex >= 0 && exactIndex < side.active.length) {
      var exact = side.active[exactIndex];
      if (exact && !exact.fainted && exact.hp > 0) {
        return exact;
      }
    }

    var live = this.bossGetLiveActives(side);
    if (absLoc >= 1 && absLoc <= live.length) {
      return live[absLoc - 1] || null;
    }

    var myLive = this.bossGetLiveActives(this.side);
    var foeLive = this.bossGetLiveActives(this.side ? this.side.foe : null);

    if (!sameSide && myLive.length >= 3 && live.length === 1 && absLoc === 2) {
      return live[0] || null;
    }

    if (sameSide && myLive.length === 1 && foeLive.length >= 3 && live.length === 1 && absLoc === 2) {
      return live[0] || null;
    }

    return null;
  };

  Pokemon.prototype.bossCrossSideAdjacent = function (other) {
    if (!other || !this.side || !other.side) return false;

    var thisLive = this.bossGetLiveActives(this.side);
    var otherLive = this.bossGetLiveActives(other.side);

    var thisIndex = this.bossGetDisplayedIndex(this, this.side);
    var otherIndex = this.bossGetDisplayedIndex(other, other.side);

    if (thisIndex < 0 || otherIndex < 0) return false;

    var thisRange = this.bossGetLaneRange(thisLive.length || 1, thisIndex, false);
    var otherRange = this.bossGetLaneRange(otherLive.length || 1, otherIndex, true);

    return thisRange.max >= otherRange.min && otherRange.max >= thisRange.min;
  };

  Pokemon.prototype.bossShouldCompressSameSideAdjacency = function () {
    if (!this.side || !this.side.foe) return false;

    var allyCount = this.bossGetLiveActives(this.side).length;
    var foeCount = this.bossGetLiveActives(this.side.foe).length;

    return allyCount !== foeCount && (allyCount === 1 || foeCount === 1);
  };

  Pokemon.prototype.bossGetRawExtraData = function () {
    var extra = this.set && this.set.bossExtraData;
    return extra && typeof extra === "object" ? extra : null;
  };

  Pokemon.prototype.bossGetConfiguredActionsPerTurn = function () {
    var extra = this.bossGetRawExtraData();
    if (!extra) return null;

    var raw = null;

    if (extra.multiAction && typeof extra.multiAction === "object" && extra.multiAction.actionsPerTurn != null) {
      raw = extra.multiAction.actionsPerTurn;
    } else if (extra.actionsPerTurn != null) {
      raw = extra.actionsPerTurn;
    }

    raw = Number(raw);
    if (!Number.isFinite(raw) || raw < 1) return null;

    raw = Math.floor(raw);
    if (raw < 1) raw = 1;

    return raw;
  };

  Pokemon.prototype.bossGetConfiguredTargetPolicy = function () {
    var extra = this.bossGetRawExtraData();
    if (!extra) return "best";

    var raw = null;

    if (extra.multiAction && typeof extra.multiAction === "object" && extra.multiAction.targetPolicy != null) {
      raw = extra.multiAction.targetPolicy;
    } else if (extra.targetPolicy != null) {
      raw = extra.targetPolicy;
    }

    raw = String(raw || "best").toLowerCase().trim();
    if (raw === "same" || raw === "different" || raw === "best") {
      return raw;
    }
    return "best";
  };

  Pokemon.prototype.bossInferActionsPerTurn = function () {
    if (!this.side || !this.side.foe) return 1;
    if (!Array.isArray(this.side.active) || !Array.isArray(this.side.foe.active)) return 1;

    var myAlive = this.bossGetLiveActives(this.side).length;
    var foeAlive = this.bossGetLiveActives(this.side.foe).length;

    if (myAlive === 1 && foeAlive > 1) {
      return foeAlive;
    }

    return 1;
  };

  Pokemon.prototype.bossGetBaseActionsPerTurn = function () {
    var configured = this.bossGetConfiguredActionsPerTurn();
    if (configured != null) {
      return configured;
    }
    return this.bossInferActionsPerTurn();
  };

  Pokemon.prototype.bossEnsureActionBudgetState = function () {
    if (!Number.isFinite(Number(this.bossActionsTakenThisTurn)) || Number(this.bossActionsTakenThisTurn) < 0) {
      this.bossActionsTakenThisTurn = 0;
    }

    if (
      !Number.isFinite(Number(this.bossActionsAllowedThisTurn)) ||
      Number(this.bossActionsAllowedThisTurn) < 1
    ) {
      this.bossActionsAllowedThisTurn = this.bossGetBaseActionsPerTurn();
    }

    if (
      !Number.isFinite(Number(this.bossBaseActionsPerTurnCached)) ||
      Number(this.bossBaseActionsPerTurnCached) < 1
    ) {
      this.bossBaseActionsPerTurnCached = this.bossGetBaseActionsPerTurn();
    }
  };

  Pokemon.prototype.bossGetActionsPerTurn = function () {
    this.bossEnsureActionBudgetState();
    return Number(this.bossActionsAllowedThisTurn || this.bossBaseActionsPerTurnCached || 1);
  };

  Pokemon.prototype.bossGetTargetPolicy = function () {
    return this.bossGetConfiguredTargetPolicy();
  };

  Pokemon.prototype.bossGetLockedMoveId = function () {
    try {
      if (typeof this.getLockedMove !== "function") return "";
      var locked = this.getLockedMove();
      if (!locked || locked === true) return "";
      return String(locked).toLowerCase().trim();
    } catch (e) {
      return "";
    }
  };

  Pokemon.prototype.bossNormalizeMoveId = function (moveOrId) {
    var moveId = moveOrId && moveOrId.id ? moveOrId.id : moveOrId;
    return String(moveId || "").toLowerCase().trim();
  };

  Pokemon.prototype.bossIsInstantChargeMoveNow = function (moveOrId) {
    var moveId = this.bossNormalizeMoveId(moveOrId);
    if (!moveId) return false;

    if (typeof this.hasItem === "function" && this.hasItem("powerherb")) {
      return true;
    }

    var weather = "";
    if (typeof this.effectiveWeather === "function") {
      weather = String(this.effectiveWeather() || "").toLowerCase().trim();
    }

    if (
      (moveId === "solarbeam" || moveId === "solarblade") &&
      (weather === "sunnyday" || weather === "desolateland")
    ) {
      return true;
    }

    if (
      moveId === "electroshot" &&
      (weather === "raindance" || weather === "primordialsea")
    ) {
      return true;
    }

    return false;
  };

  Pokemon.prototype.bossHasUsedInstantChargeMoveThisTurn = function (moveOrId) {
    var moveId = this.bossNormalizeMoveId(moveOrId);
    if (!moveId) return false;

    var used = this.bossInstantChargeMovesUsedThisTurn;
    if (!used || typeof used !== "object") return false;

    return !!used[moveId];
  };

  Pokemon.prototype.bossMarkInstantChargeMoveUsedThisTurn = function (moveOrId) {
    var moveId = this.bossNormalizeMoveId(moveOrId);
    if (!moveId) return false;

    if (!this.bossInstantChargeMovesUsedThisTurn || typeof this.bossInstantChargeMovesUsedThisTurn !== "object") {
      this.bossInstantChargeMovesUsedThisTurn = {};
    }

    this.bossInstantChargeMovesUsedThisTurn[moveId] = true;
    return true;
  };

  Pokemon.prototype.bossIsChargeReleaseMoveId = function (moveId) {
    moveId = String(moveId || "").toLowerCase().trim();
    return [
      "freezeshock",
      "bounce",
      "dig",
      "razorwind",
      "solarblade",
      "solarbeam",
      "shadowforce",
      "iceburn",
      "meteorbeam",
      "dive",
      "phantomforce",
      "skullbash",
      "electroshot",
      "skyattack",
      "fly"
    ].includes(moveId);
  };

  Pokemon.prototype.bossIsForcedRepeatLockMoveId = function (moveId) {
    moveId = String(moveId || "").toLowerCase().trim();
    return [
      "outrage",
      "petaldance",
      "thrash",
      "ragingfury",
      "uproar",
      "rollout",
      "iceball"
    ].includes(moveId);
  };

  Pokemon.prototype.bossIsRechargeMoveId = function (moveId) {
    moveId = String(moveId || "").toLowerCase().trim();
    return [
      "hyperbeam",
      "gigaimpact",
      "blastburn",
      "hydrocannon",
      "frenzyplant",
      "roaroftime",
      "rockwrecker",
      "meteorassault",
      "eternabeam",
      "prismaticlaser",
      "shadowhalf"
    ].includes(moveId);
  };

  Pokemon.prototype.bossCanUseBonusActionNow = function () {
    if (this.fainted || !this.hp || !this.isActive) return false;
    if (this.switchFlag || this.forceSwitchFlag || this.skipBeforeSwitchOutEventFlag) return false;
    return true;
  };

  Pokemon.prototype.bossIsMultiActionBoss = function () {
    this.bossEnsureActionBudgetState();

    var allowed = Number(this.bossActionsAllowedThisTurn || 0);
    if (allowed > 0) {
      return allowed > 1;
    }
    return this.bossGetBaseActionsPerTurn() > 1;
  };

  Pokemon.prototype.bossResetTurnActionState = function () {
    var baseAllowed = this.bossGetBaseActionsPerTurn();

    this.bossActionsTakenThisTurn = 0;
    this.bossActionsAllowedThisTurn = baseAllowed;
    this.bossBaseActionsPerTurnCached = baseAllowed;
    this.bossLastChosenTargetSlot = "";
    this.bossLastUsedMoveId = "";
    this.bossInstantChargeMovesUsedThisTurn = {};

    if (!Number.isFinite(Number(this.bossExtraRechargeDebt))) {
      this.bossExtraRechargeDebt = 0;
    }
  };

  Pokemon.prototype.bossConsumeTurnAction = function () {
    this.bossEnsureActionBudgetState();
    this.bossActionsTakenThisTurn = Number(this.bossActionsTakenThisTurn || 0) + 1;
    return this.bossActionsTakenThisTurn;
  };

  Pokemon.prototype.bossCanActAgainThisTurn = function () {
    if (this.fainted || !this.hp || !this.isActive) return false;

    this.bossEnsureActionBudgetState();

    var allowed = Number(this.bossActionsAllowedThisTurn || 1);
    var taken = Number(this.bossActionsTakenThisTurn || 0);

    if (!Number.isFinite(allowed) || allowed < 1) allowed = 1;
    if (!Number.isFinite(taken) || taken < 0) taken = 0;

    return taken < allowed;
  };

  Pokemon.prototype.bossAddRechargeDebt = function (amount) {
    amount = Number(amount) || 0;
    if (amount <= 0) return Number(this.bossExtraRechargeDebt || 0);
    this.bossExtraRechargeDebt = Number(this.bossExtraRechargeDebt || 0) + amount;
    return this.bossExtraRechargeDebt;
  };

  Pokemon.prototype.bossHasRechargeDebt = function () {
    return Number(this.bossExtraRechargeDebt || 0) > 0;
  };

  Pokemon.prototype.bossConsumeRechargeDebt = function () {
    var debt = Number(this.bossExtraRechargeDebt || 0);
    if (debt <= 0) {
      this.bossExtraRechargeDebt = 0;
      return 0;
    }
    debt -= 1;
    if (debt < 0) debt = 0;
    this.bossExtraRechargeDebt = debt;
    return debt;
  };

  Pokemon.prototype.bossRememberChosenTarget = function (target) {
    if (!target || typeof target.getSlot !== "function") {
      this.bossLastChosenTargetSlot = "";
      return;
    }
    this.bossLastChosenTargetSlot = target.getSlot();
  };

  Pokemon.prototype.bossRememberUsedMove = function (move) {
    if (!move || !move.id) {
      this.bossLastUsedMoveId = "";
      return;
    }
    this.bossLastUsedMoveId = String(move.id);
  };

  Pokemon.prototype.getSlot = function () {
    if (!this.battle || !this.battle.bossIsAsymmetricBattle || !this.battle.bossIsAsymmetricBattle()) {
      return bossOriginalGetSlot.apply(this, arguments);
    }

    var pos = Number(this.position) || 0;
    if (pos < 0) pos = 0;
    if (pos > 5) pos = 5;

    return this.side.id + "abcdef".charAt(pos);
  };

  Pokemon.prototype.getAtLoc = function (targetLoc) {
    if (!this.battle || !this.battle.bossIsAsymmetricBattle || !this.battle.bossIsAsymmetricBattle()) {
      return bossOriginalGetAtLoc.apply(this, arguments);
    }

    return this.bossResolveDisplayedTarget(targetLoc);
  };

  Pokemon.prototype.getLocOf = function (target) {
    if (!this.battle || !this.battle.bossIsAsymmetricBattle || !this.battle.bossIsAsymmetricBattle()) {
      return bossOriginalGetLocOf.apply(this, arguments);
    }

    if (!target) return 0;

    var mySide = this.side;
    var targetSide = target.side;

    if (!mySide || !targetSide) {
      var fallbackPosition = (Number(target.position) || 0) + 1;
      return target.isAlly(this) ? -fallbackPosition : fallbackPosition;
    }

    var myLive = this.bossGetLiveActives(mySide);
    var foeLive = this.bossGetLiveActives(mySide.foe);
    var targetLive = this.bossGetLiveActives(targetSide);

    var liveIndex = this.bossGetDisplayedIndex(target, targetSide);
    if (liveIndex >= 0) {
      if (!target.isAlly(this) && myLive.length >= 3 && targetLive.length === 1) {
        return 2;
      }

      if (target.isAlly(this) && myLive.length === 1 && foeLive.length >= 3 && targetLive.length === 1) {
        return -2;
      }

      // The raw slot, which getAtLoc resolves first, so an empty slot before the target doesn't
      // shift the location onto another Pokemon.
      var displayPos = (Number(target.position) || 0) + 1;
      return target.isAlly(this) ? -displayPos : displayPos;
    }

    var fallback = (Number(target.position) || 0) + 1;
    return target.isAlly(this) ? -fallback : fallback;
  };

  Pokemon.prototype.isAdjacent = function (pokemon2) {
    if (!this.battle || !this.battle.bossIsAsymmetricBattle || !this.battle.bossIsAsymmetricBattle()) {
      return bossOriginalIsAdjacent.apply(this, arguments);
    }

    if (!pokemon2 || this.fainted || pokemon2.fainted || !this.hp || !pokemon2.hp) return false;

    if (this.side === pokemon2.side) {
      if (this.bossShouldCompressSameSideAdjacency()) {
        return this !== pokemon2;
      }

      var thisIndex = this.bossGetDisplayedIndex(this, this.side);
      var otherIndex = this.bossGetDisplayedIndex(pokemon2, pokemon2.side);

      if (thisIndex < 0 || otherIndex < 0) return false;
      return Math.abs(thisIndex - otherIndex) <= 1;
    }

    return this.bossCrossSideAdjacent(pokemon2);
  };

  Pokemon.prototype.adjacentAllies = function () {
    if (!this.battle || !this.battle.bossIsAsymmetricBattle || !this.battle.bossIsAsymmetricBattle()) {
      return bossOriginalAdjacentAllies.apply(this, arguments);
    }

    var liveAllies = this.bossGetLiveActives(this.side);

    if (this.bossShouldCompressSameSideAdjacency()) {
      return liveAllies.filter(function (ally) {
        return ally && ally !== this && !ally.fainted && ally.hp > 0;
      }, this);
    }

    return liveAllies.filter(function (ally) {
      return ally && ally !== this && !ally.fainted && ally.hp > 0 && this.isAdjacent(ally);
    }, this);
  };

  Pokemon.prototype.adjacentFoes = function () {
    if (!this.battle || !this.battle.bossIsAsymmetricBattle || !this.battle.bossIsAsymmetricBattle()) {
      return bossOriginalAdjacentFoes.apply(this, arguments);
    }

    var liveFoes = this.bossGetLiveActives(this.side ? this.side.foe : null);

    return liveFoes.filter(function (foe) {
      return foe && !foe.fainted && foe.hp > 0 && this.isAdjacent(foe);
    }, this);
  };
})();
/* BOSS_ASYMMETRIC_POKEMON_PATCH_END */
""";

    /**
     * Runs in a fixed order: read, strip, insert, compare, back up, write. The comparison comes
     * before the backup and the write, so a file that already holds the current block is not
     * touched at all.
     */
    @Override
    public void patch(Path showdownDir) throws IOException {
        // The path is resolved under the given Showdown directory; this file must define Pokemon
        // before the inserted block runs, since the block reads Pokemon.prototype methods
        // immediately.
        Path pokemonJs = showdownDir.resolve("sim").resolve("pokemon.js");
        // A directory without sim/pokemon.js is skipped silently: the method returns normally, and
        // since it is void, the caller cannot tell from the result that nothing was changed.
        if (!Files.exists(pokemonJs)) {
            return;
        }

        // The text as read is kept apart from the edited versions so that the check below compares
        // against what is actually on disk.
        String original = ShowdownPatchUtils.read(pokemonJs);
        // stripBlock gets the same marker constants that open and close PATCH, so the text it
        // looks for is exactly what an earlier run inserted, and the new block is not added beside
        // an old one.
        String cleaned = ShowdownPatchUtils.stripBlock(original, PATCH_START, PATCH_END);
        // Within the inserted block, getAtLoc and getLocOf use positive locations for foes and
        // negative ones for allies. getAtLoc first takes the raw slot at |loc| - 1 if its occupant
        // is alive, then the |loc|-th live Pokemon. When this side has three or more live and the
        // foe side only one, getLocOf reports that foe as 2, and getAtLoc(2) maps back to it: the
        // raw slot 1 is empty and the live list has length 1, so the special case returns live[0].
        String patched = ShowdownPatchUtils.insertBeforeSourceMap(cleaned, PATCH);

        // Comparing with the original rather than the stripped text means a rerun with an
        // unchanged PATCH writes nothing and asks for no backup. Any edit to PATCH, or a different
        // insertion point, makes the texts differ and the file is rewritten.
        if (patched.equals(original)) {
            return;
        }

        // The backup is requested before the write, so any copy it makes is of the file as it was
        // before this run changed it.
        ShowdownPatchUtils.backupOnce(pokemonJs);
        // The full new text replaces the file; an IOException from here or from the read
        // propagates to the caller, as the signature of patch declares.
        ShowdownPatchUtils.write(pokemonJs, patched);
    }
}
