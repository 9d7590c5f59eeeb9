package com.belnerel.patch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads Showdown's sim/battle.js, replaces any earlier patch block with the current patch text,
 * and writes the file back only when it has changed.
 */
public final class BossMultiActionBattleJsPatcher implements ShowdownPatchModule {

    /**
     * Running this repeatedly gives the same file, since the earlier block is removed before the
     * current one is inserted.
     */
    @Override
    public void patch(Path showdownDir) throws IOException {
        // The path is resolved under the given Showdown directory as sim/battle.js.
        Path battleJs = showdownDir.resolve("sim").resolve("battle.js");
        // A Showdown directory without sim/battle.js is skipped without error, and nothing is
        // read, backed up or written.
        if (!Files.exists(battleJs)) {
            return;
        }

        // The unmodified text is kept so the result can be compared with it before deciding
        // whether to write.
        String original = ShowdownPatchUtils.read(battleJs);
        // These markers must match the first and last lines of the patch text exactly. If they
        // differ, the earlier block is not recognised, and each run would stack another copy and
        // always count as a change.
        String src = ShowdownPatchUtils.stripBlock(original, "/* BOSS_MULTI_ACTION_BATTLE_PATCH_START */",
                "/* BOSS_MULTI_ACTION_BATTLE_PATCH_END */");

        // The runAction wrapper reads the pokemon's state before calling the original runAction:
        // twoturnmove, mustrecharge, the locked move id, whether a synthetic ready charge applies,
        // and whether the request offered only this one move. "Charge started this action" means
        // the move is not ready now, twoturnmove was absent before the run and is present after
        // it. Reading these flags after the run would make every charge look already in progress.
        String patch = """
/* BOSS_MULTI_ACTION_BATTLE_PATCH_START */
Battle.prototype.bossGetActionAllowanceThisTurn = function (pokemon) {
  if (!pokemon) return 1;

  var allowed =
    pokemon.bossActionsAllowedThisTurn != null
      ? Number(pokemon.bossActionsAllowedThisTurn)
      : Number(
          typeof pokemon.bossGetActionsPerTurn === "function"
            ? pokemon.bossGetActionsPerTurn()
            : 1
        );

  if (!Number.isFinite(allowed) || allowed < 1) allowed = 1;
  return Math.floor(allowed);
};

Battle.prototype.bossEnsureTurnActionBudget = function (pokemon) {
  if (!pokemon) return;

  if (
    pokemon.bossActionsAllowedThisTurn == null ||
    !Number.isFinite(Number(pokemon.bossActionsAllowedThisTurn))
  ) {
    pokemon.bossActionsAllowedThisTurn = this.bossGetActionAllowanceThisTurn(pokemon);
  }

  if (
    pokemon.bossActionsTakenThisTurn == null ||
    !Number.isFinite(Number(pokemon.bossActionsTakenThisTurn))
  ) {
    pokemon.bossActionsTakenThisTurn = 0;
  }
};

Battle.prototype.bossShouldUseMultiActionRules = function (pokemon) {
  if (!pokemon || pokemon.fainted || !pokemon.hp || !pokemon.isActive) return false;
  if (typeof pokemon.bossGetRawExtraData !== "function") return false;
  if (typeof pokemon.bossGetActionsPerTurn !== "function") return false;

  var extra = pokemon.bossGetRawExtraData();
  if (!extra || typeof extra !== "object") return false;

  this.bossEnsureTurnActionBudget(pokemon);

  var actions = this.bossGetActionAllowanceThisTurn(pokemon);
  return actions > 1;
};

Battle.prototype.bossIsUsablePokemon = function (pokemon) {
  return !!pokemon && !pokemon.fainted && !!pokemon.hp;
};

Battle.prototype.bossCollectActiveSet = function (side) {
  var out = new Set();
  if (!side || !Array.isArray(side.active)) return out;

  for (var i = 0; i < side.active.length; i++) {
    var mon = side.active[i];
    if (mon) out.add(mon);
  }
  return out;
};

Battle.prototype.bossHasForcedActionState = function (pokemon) {
  if (!pokemon || pokemon.fainted || !pokemon.hp || !pokemon.isActive) return true;

  var volatiles = pokemon.volatiles || {};
  if (volatiles.twoturnmove) return true;
  if (volatiles.lockedmove) return true;
  if (volatiles.mustrecharge) return true;

  return false;
};

Battle.prototype.bossCanQueueExtraActionNow = function (pokemon) {
  if (!pokemon || pokemon.fainted || !pokemon.hp || !pokemon.isActive) return false;
  if (this.bossHasForcedActionState(pokemon)) return false;
  if (pokemon.switchFlag || pokemon.forceSwitchFlag || pokemon.skipBeforeSwitchOutEventFlag) return false;
  return true;
};

Battle.prototype.bossMoveConsumesPp = function (move) {
  if (!move || !move.id) return false;

  var moveId = String(move.id || "").toLowerCase().trim();
  if (!moveId) return false;
  if (moveId === "recharge") return false;
  if (moveId === "struggle") return false;

  return true;
};

Battle.prototype.bossSnapshotMovePp = function (pokemon, move) {
  var snapshot = {
    moveId: "",
    moveSlots: [],
    baseMoveSlots: []
  };

  if (!pokemon || !move || !move.id) return snapshot;

  var moveId = String(move.id || "").toLowerCase().trim();
  if (!moveId) return snapshot;

  snapshot.moveId = moveId;

  var captureSlots = function (slots) {
    var out = [];
    if (!Array.isArray(slots)) return out;

    for (var i = 0; i < slots.length; i++) {
      var slot = slots[i];
      if (!slot) continue;
      if (String(slot.id || "").toLowerCase().trim() !== moveId) continue;

      out.push({
        index: i,
        pp: slot.pp != null ? Number(slot.pp) : null,
        maxpp: slot.maxpp != null ? Number(slot.maxpp) : null,
        used: !!slot.used
      });
    }

    return out;
  };

  snapshot.moveSlots = captureSlots(pokemon.moveSlots);
  snapshot.baseMoveSlots = captureSlots(pokemon.baseMoveSlots);

  return snapshot;
};

Battle.prototype.bossRestoreMovePp = function (pokemon, snapshot) {
  if (!pokemon || !snapshot || !snapshot.moveId) return;

  var moveId = String(snapshot.moveId || "").toLowerCase().trim();
  if (!moveId) return;

  var restoreSlots = function (slots, entries) {
    if (!Array.isArray(slots) || !Array.isArray(entries)) return;

    for (var i = 0; i < entries.length; i++) {
      var entry = entries[i];
      if (!entry) continue;

      var index = Number(entry.index);
      if (!Number.isInteger(index) || index < 0 || index >= slots.length) continue;

      var slot = slots[index];
      if (!slot) continue;
      if (String(slot.id || "").toLowerCase().trim() !== moveId) continue;

      if (entry.pp != null && Number.isFinite(Number(entry.pp))) {
        slot.pp = Number(entry.pp);
      }

      if (entry.maxpp != null && Number.isFinite(Number(entry.maxpp))) {
        slot.maxpp = Number(entry.maxpp);
      }

      slot.used = !!entry.used;
    }
  };

  restoreSlots(pokemon.moveSlots, snapshot.moveSlots);
  restoreSlots(pokemon.baseMoveSlots, snapshot.baseMoveSlots);
};

Battle.prototype.bossShouldRefundExtraActionPp = function (action) {
  if (!action || !action.bossExtraAction) return false;
  if (action.choice !== "move") return false;

  return this.bossMoveConsumesPp(action.move);
};

Battle.prototype.bossShouldStopExtraChainAfterMove = function (pokemon, move, preFlags) {
  if (!pokemon || !move || !move.id) return false;

  var moveId = String(move.id || "").toLowerCase().trim();

  if (moveId === "recharge") return true;

  if (
    typeof this.bossDidStartChargeThisAction === "function" &&
    this.bossDidStartChargeThisAction(pokemon, move, preFlags)
  ) {
    return true;
  }

  return false;
};

Battle.prototype.bossMoveUsesExplicitTarget = function (move) {
  if (!move) return false;
  var target = String(move.target || "");

  if (target === "self") return false;
  if (target === "all") return false;
  if (target === "allySide") return false;
  if (target === "foeSide") return false;
  if (target === "allyTeam") return false;
  if (target === "allAdjacent") return false;
  if (target === "allAdjacentFoes") return false;
  if (target === "scripted") return false;

  return true;
};

Battle.prototype.bossGetLegalMovePool = function (pokemon) {
  var out = [];
  if (!pokemon) return out;

  var byId = new Map();
  var requestMoves = null;

  try {
    requestMoves = typeof pokemon.getMoves === "function" ? pokemon.getMoves() : null;
  } catch (e) {
    requestMoves = null;
  }

  if (Array.isArray(requestMoves)) {
    for (var i = 0; i < requestMoves.length; i++) {
      var req = requestMoves[i];
      if (!req || !req.id || req.disabled) continue;

      var reqMove = this.dex.getActiveMove(req.id);
      if (!reqMove || !reqMove.exists) continue;

      byId.set(String(req.id).toLowerCase(), {
        move: reqMove,
        requestMove: req
      });
    }
  }

  if (Array.isArray(pokemon.moveSlots)) {
    for (var j = 0; j < pokemon.moveSlots.length; j++) {
      var slot = pokemon.moveSlots[j];
      if (!slot || !slot.id) continue;
      if (slot.disabled) continue;
      if (!slot.pp || slot.pp <= 0) continue;

      var slotId = String(slot.id).toLowerCase();
      var existing = byId.get(slotId);

      if (existing) {
        if (!existing.requestMove) {
          existing.requestMove = slot;
        } else {
          if (existing.requestMove.pp == null) existing.requestMove.pp = slot.pp;
          if (existing.requestMove.maxpp == null) existing.requestMove.maxpp = slot.maxpp;
          if (existing.requestMove.target == null) existing.requestMove.target = slot.target;
        }
        continue;
      }

      var fallbackMove = this.dex.getActiveMove(slot.id);
      if (!fallbackMove || !fallbackMove.exists) continue;

      byId.set(slotId, {
        move: fallbackMove,
        requestMove: slot
      });
    }
  }

  byId.forEach(function (value) {
    if (value && value.move) out.push(value);
  });

  return out;
};

Battle.prototype.bossTypeEffectivenessMultiplier = function (target, move) {
  if (!target || !move || move.category === "Status") {
    return 1;
  }

  var typeMod = 0;
  try {
    typeMod = target.runEffectiveness(move);
  } catch (e) {
    typeMod = 0;
  }

  if (!Number.isFinite(typeMod)) typeMod = 0;

  var mult = 1;
  if (typeMod > 0) {
    for (var i = 0; i < typeMod; i++) mult *= 2;
  } else if (typeMod < 0) {
    for (var j = 0; j > typeMod; j--) mult *= 0.5;
  }

  return mult;
};

Battle.prototype.bossRandomElement = function (list) {
  if (!Array.isArray(list) || !list.length) return null;
  if (typeof this.sample === "function") return this.sample(list);
  return list[Math.floor(Math.random() * list.length)];
};

Battle.prototype.bossGetLastUsedMoveId = function (pokemon, previousAction) {
  if (previousAction && previousAction.move && previousAction.move.id) {
    return String(previousAction.move.id);
  }
  if (pokemon && pokemon.bossLastUsedMove && pokemon.bossLastUsedMove.id) {
    return String(pokemon.bossLastUsedMove.id);
  }
  if (pokemon && typeof pokemon.bossLastUsedMoveId === "string") {
    return pokemon.bossLastUsedMoveId;
  }
  if (pokemon && pokemon.lastMove && pokemon.lastMove.id) {
    return String(pokemon.lastMove.id);
  }
  if (pokemon && typeof pokemon.lastMove === "string") {
    return pokemon.lastMove;
  }
  return "";
};

Battle.prototype.bossGetBoostStage = function (pokemon, stat) {
  if (!pokemon || !pokemon.boosts) return 0;
  var value = Number(pokemon.boosts[stat] || 0);
  return Number.isFinite(value) ? value : 0;
};

Battle.prototype.bossBoostWeight = function (stat) {
  switch (stat) {
    case "atk":
    case "spa":
      return 18;
    case "spe":
      return 16;
    case "def":
    case "spd":
      return 14;
    case "accuracy":
    case "evasion":
      return 10;
    default:
      return 8;
  }
};

Battle.prototype.bossEvaluateSelfBoosts = function (pokemon, boosts) {
  var score = 0;
  if (!pokemon || !boosts) return score;

  for (var stat in boosts) {
    var amount = Number(boosts[stat] || 0);
    if (!amount) continue;

    var current = this.bossGetBoostStage(pokemon, stat);
    var weight = this.bossBoostWeight(stat);

    if (amount > 0) {
      if (current >= 6) {
        score -= weight * 2;
      } else {
        score += Math.min(6 - current, amount) * weight;
      }
    } else {
      if (current <= -6) {
        score -= weight;
      } else {
        score -= Math.min(current + 6, -amount) * weight;
      }
    }
  }

  return score;
};

Battle.prototype.bossEvaluateTargetBoosts = function (pokemon, boosts) {
  var score = 0;
  if (!pokemon || !boosts) return score;

  for (var stat in boosts) {
    var amount = Number(boosts[stat] || 0);
    if (!amount) continue;

    var current = this.bossGetBoostStage(pokemon, stat);
    var weight = this.bossBoostWeight(stat) - 2;
    if (weight < 4) weight = 4;

    if (amount < 0) {
      if (current <= -6) {
        score -= weight * 2;
      } else {
        score += Math.min(current + 6, -amount) * weight;
      }
    } else {
      if (current >= 6) {
        score -= weight;
      } else {
        score -= Math.min(6 - current, amount) * weight;
      }
    }
  }

  return score;
};

Battle.prototype.bossGetMoveBoostScore = function (pokemon, move, target) {
  var score = 0;
  if (!pokemon || !move) return score;

  var selfTarget =
    move.target === "self" ||
    move.target === "adjacentAllyOrSelf";

  if (move.boosts) {
    if (selfTarget) {
      score += this.bossEvaluateSelfBoosts(pokemon, move.boosts);
    } else if (target) {
      var isAllyTarget =
        target !== pokemon &&
        typeof target.isAlly === "function" &&
        target.isAlly(pokemon);

      if (isAllyTarget) {
        score += this.bossEvaluateSelfBoosts(target, move.boosts);
      } else {
        score += this.bossEvaluateTargetBoosts(target, move.boosts);
      }
    }
  }

  if (move.self && move.self.boosts) {
    score += this.bossEvaluateSelfBoosts(pokemon, move.self.boosts);
  }

  if (move.selfBoost && move.selfBoost.boosts) {
    score += this.bossEvaluateSelfBoosts(pokemon, move.selfBoost.boosts);
  }

  return score;
};

Battle.prototype.bossIsRecoveryMove = function (move) {
  if (!move) return false;
  if (move.heal) return true;

  return [
    "recover", "roost", "softboiled", "slackoff", "milkdrink",
    "moonlight", "morningsun", "synthesis", "shoreup",
    "rest", "healorder", "strengthsap", "lifedew", "junglehealing",
    "lunarblessing", "matchagotcha", "drainingkiss", "oblivionwing",
    "bitterblade", "drainpunch", "hornleech", "gigadrain", "megadrain",
    "leechlife", "paraboliccharge", "dreameater"
  ].includes(move.id);
};

Battle.prototype.bossIsProtectMove = function (move) {
  if (!move) return false;
  return [
    "protect", "detect", "kingsshield", "spikyshield", "banefulbunker",
    "silktrap", "burningbulwark", "obstruct", "maxguard"
  ].includes(move.id);
};

Battle.prototype.bossIsSacrificialMove = function (move) {
  if (!move) return false;
  return !!move.selfdestruct || [
    "memento", "healingwish", "lunardance", "selfdestruct",
    "explosion", "finalgambit", "mindblown"
  ].includes(move.id);
};

Battle.prototype.bossCountHealthyReserve = function (side) {
  if (!side || !Array.isArray(side.pokemon) || !Array.isArray(side.active)) return 0;

  var activeSet = this.bossCollectActiveSet(side);
  var count = 0;

  for (var i = 0; i < side.pokemon.length; i++) {
    var mon = side.pokemon[i];
    if (!mon) continue;
    if (activeSet.has(mon)) continue;
    if (!mon.fainted && mon.hp > 0) count++;
  }

  return count;
};

Battle.prototype.bossGetConditionMaxLayers = function (condition) {
  switch (String(condition || "")) {
    case "spikes":
      return 3;
    case "toxicspikes":
      return 2;
    default:
      return 1;
  }
};

Battle.prototype.bossGetSideConditionLayers = function (side, condition) {
  if (!side || !side.sideConditions || !condition) return 0;
  var state = side.sideConditions[condition];
  if (!state) return 0;
  if (state.layers != null) return Number(state.layers) || 0;
  return 1;
};

Battle.prototype.bossScoreFieldUtility = function (pokemon, move) {
  var score = 0;
  if (!pokemon || !move || !pokemon.side) return score;

  var selfSide = pokemon.side;
  var foeSide = selfSide.foe || null;

  if (move.sideCondition) {
    var targetSide =
      move.target === "allySide" || move.target === "allyTeam" || move.target === "self"
        ? selfSide
        : foeSide;

    if (targetSide) {
      var layers = this.bossGetSideConditionLayers(targetSide, move.sideCondition);
      var maxLayers = this.bossGetConditionMaxLayers(move.sideCondition);

      if (layers >= maxLayers) {
        score -= 40;
      } else {
        var reserveValue = this.bossCountHealthyReserve(targetSide) * 7;
        var base = 18 + reserveValue;

        if (
          move.sideCondition === "reflect" ||
          move.sideCondition === "lightscreen" ||
          move.sideCondition === "auroraveil" ||
          move.sideCondition === "tailwind" ||
          move.sideCondition === "safeguard" ||
          move.sideCondition === "mist"
        ) {
          base = 26 + this.bossCountHealthyReserve(selfSide) * 4;
        }

        score += base;
      }
    }
  }

  if (move.weather) {
    var currentWeather = this.field && this.field.weather ? String(this.field.weather) : "";
    if (currentWeather === move.weather) {
      score -= 28;
    } else {
      score += 18;
    }
  }

  if (move.terrain) {
    var currentTerrain = this.field && this.field.terrain ? String(this.field.terrain) : "";
    if (currentTerrain === move.terrain) {
      score -= 28;
    } else {
      score += 18;
    }
  }

  if (move.pseudoWeather) {
    var activePseudo =
      this.field &&
      this.field.pseudoWeather &&
      this.field.pseudoWeather[move.pseudoWeather];

    if (activePseudo) {
      score -= 24;
    } else {
      score += 16;
    }
  }

  return score;
};

Battle.prototype.bossCanApplyMajorStatus = function (target, status) {
  if (!target || !status) return false;
  if (target.fainted || !target.hp) return false;
  if (target.status) return false;

  if (typeof target.hasType === "function") {
    if ((status === "psn" || status === "tox") && (target.hasType("Poison") || target.hasType("Steel"))) {
      return false;
    }
    if (status === "brn" && target.hasType("Fire")) return false;
    if (status === "par" && target.hasType("Electric")) return false;
    if (status === "frz" && target.hasType("Ice")) return false;
  }

  return true;
};

Battle.prototype.bossScoreStatusUtility = function (pokemon, move, target) {
  var score = 0;
  if (!pokemon || !move) return score;

  if (move.heal) {
    var healTarget = pokemon;
    if (
      target &&
      target !== pokemon &&
      typeof target.isAlly === "function" &&
      target.isAlly(pokemon)
    ) {
      healTarget = target;
    }

    var hpRatio = healTarget.maxhp > 0 ? healTarget.hp / healTarget.maxhp : 1;
    score += (1 - hpRatio) * 95;
  }

  if (move.status && target) {
    if (this.bossCanApplyMajorStatus(target, move.status)) {
      score += 26;
      if (move.status === "slp" || move.status === "frz") score += 8;
    } else {
      score -= 24;
    }
  }

  if (move.volatileStatus && target) {
    if (target.volatiles && target.volatiles[move.volatileStatus]) {
      score -= 18;
    } else {
      score += 18;
    }
  }

  if (move.forceSwitch && target && !target.fainted && target.hp > 0) {
    score += 18;
  }

  if (move.id === "substitute") {
    if (pokemon.volatiles && pokemon.volatiles.substitute) {
      score -= 40;
    } else {
      score += pokemon.hp > pokemon.maxhp / 2 ? 28 : 10;
    }
  }

  if (move.id === "taunt" || move.id === "encore" || move.id === "disable") {
    score += 12;
  }

  return score;
};

Battle.prototype.bossEstimateThreat = function (pokemon) {
  if (!pokemon || pokemon.fainted || !pokemon.hp) return 0;

  var threat = 0;
  threat += Math.max(0, this.bossGetBoostStage(pokemon, "atk")) * 12;
  threat += Math.max(0, this.bossGetBoostStage(pokemon, "spa")) * 12;
  threat += Math.max(0, this.bossGetBoostStage(pokemon, "spe")) * 10;
  threat += Math.max(0, this.bossGetBoostStage(pokemon, "accuracy")) * 6;

  var hpRatio = pokemon.maxhp > 0 ? pokemon.hp / pokemon.maxhp : 1;
  if (hpRatio <= 0.35) threat += 10;

  return threat;
};

Battle.prototype.bossBuildRandomFallbackAction = function (pokemon, pool) {
  if (!this.bossCanQueueExtraActionNow(pokemon)) return null;

  var usable = Array.isArray(pool) ? pool.slice() : [];

  if (!usable.length) {
    var legalPool = this.bossGetLegalMovePool(pokemon);

    for (var i = 0; i < legalPool.length; i++) {
      var entry = legalPool[i];
      if (!entry || !entry.move) continue;

      if (
        typeof pokemon.bossIsChargeReleaseMoveId === "function" &&
        pokemon.bossIsChargeReleaseMoveId(entry.move.id)
      ) {
        var fallbackSyntheticReady =
          typeof this.bossCanUseSyntheticReadyChargeMoveNow === "function" &&
          this.bossCanUseSyntheticReadyChargeMoveNow(pokemon, entry.move.id);

        var fallbackChargeReadyNow =
          typeof this.bossIsChargeMoveReadyNow === "function" &&
          this.bossIsChargeMoveReadyNow(pokemon, entry.move.id);

        if (!fallbackChargeReadyNow) {
          continue;
        }

        if (
          !fallbackSyntheticReady &&
          typeof pokemon.bossHasUsedInstantChargeMoveThisTurn === "function" &&
          pokemon.bossHasUsedInstantChargeMoveThisTurn(entry.move.id)
        ) {
          continue;
        }
      }

      var targets = this.bossGetCandidateTargetsForMove(pokemon, entry.move, entry.requestMove);
      usable.push({
        move: entry.move,
        requestMove: entry.requestMove,
        targets: targets
      });
    }
  }

  if (!usable.length) return null;

  var picked = this.bossRandomElement(usable);
  if (!picked || !picked.move) return null;

  if (
    typeof pokemon.bossIsChargeReleaseMoveId === "function" &&
    pokemon.bossIsChargeReleaseMoveId(picked.move.id)
  ) {
    var pickedSyntheticReady =
      typeof this.bossCanUseSyntheticReadyChargeMoveNow === "function" &&
      this.bossCanUseSyntheticReadyChargeMoveNow(pokemon, picked.move.id);

    var pickedChargeReadyNow =
      typeof this.bossIsChargeMoveReadyNow === "function" &&
      this.bossIsChargeMoveReadyNow(pokemon, picked.move.id);

    if (!pickedChargeReadyNow) {
      return null;
    }

    if (
      !pickedSyntheticReady &&
      typeof pokemon.bossHasUsedInstantChargeMoveThisTurn === "function" &&
      pokemon.bossHasUsedInstantChargeMoveThisTurn(picked.move.id)
    ) {
      return null;
    }
  }

  var targets = Array.isArray(picked.targets) ? picked.targets.slice() : [];
  if (!targets.length) {
    if (!this.bossMoveUsesExplicitTarget(picked.move)) {
      targets = [null];
    } else {
      var foes = pokemon.side && pokemon.side.foes ? pokemon.side.foes() : [];
      for (var f = 0; f < foes.length; f++) {
        var foe = foes[f];
        if (foe && !foe.fainted && foe.hp > 0) {
          targets.push(foe);
        }
      }
      if (!targets.length) targets = [null];
    }
  }

  var target = this.bossRandomElement(targets);
  var targetLoc = target && target !== pokemon ? pokemon.getLocOf(target) : 0;

  if (typeof pokemon.bossRememberChosenTarget === "function") {
    pokemon.bossRememberChosenTarget(target);
  }
  if (typeof pokemon.bossRememberUsedMove === "function") {
    pokemon.bossRememberUsedMove(picked.move);
  }

  var fallbackForceReadyChargeRelease =
    picked &&
    picked.move &&
    typeof this.bossShouldForceReadyChargeReleaseAction === "function" &&
    this.bossShouldForceReadyChargeReleaseAction(pokemon, picked.move.id);

  return {
    choice: "move",
    pokemon: pokemon,
    move: picked.move,
    targetLoc: targetLoc,
    originalTarget: target || null,
    bossExtraAction: true,
    bossFallbackAction: true,
    bossForceChargeRelease: !!fallbackForceReadyChargeRelease
  };
};

Battle.prototype.bossGetCandidateTargetsForMove = function (pokemon, move, requestMove) {
  if (!pokemon || !move) return [];

  if (this.bossHasForcedActionState(pokemon)) {
    return [null];
  }

  var requestTarget =
    requestMove && Object.prototype.hasOwnProperty.call(requestMove, "target")
      ? requestMove.target
      : void 0;

  if (requestMove && requestTarget == null) {
    return [null];
  }

  var targetType = String(requestTarget != null ? requestTarget : (move.target || ""));

  if (
    targetType === "self" ||
    targetType === "all" ||
    targetType === "allySide" ||
    targetType === "foeSide" ||
    targetType === "allyTeam" ||
    targetType === "allAdjacent" ||
    targetType === "allAdjacentFoes" ||
    targetType === "scripted"
  ) {
    return [null];
  }

  if (targetType === "adjacentAllyOrSelf") {
    var allyOrSelf = [null];
    var allies = pokemon.adjacentAllies ? pokemon.adjacentAllies() : [];
    for (var ai = 0; ai < allies.length; ai++) {
      var ally = allies[ai];
      if (ally && !ally.fainted && ally.hp > 0 && this.validTarget(ally, pokemon, targetType)) {
        allyOrSelf.push(ally);
      }
    }
    return allyOrSelf;
  }

  var allActives = this.getAllActive ? this.getAllActive() : [];
  var out = [];

  for (var i = 0; i < allActives.length; i++) {
    var candidate = allActives[i];
    if (!candidate || candidate === pokemon) continue;
    if (candidate.fainted || !candidate.hp) continue;

    try {
      if (this.validTarget(candidate, pokemon, targetType)) {
        out.push(candidate);
      }
    } catch (e) {}
  }

  if (!out.length && (targetType === "normal" || targetType === "adjacentFoe" || targetType === "randomNormal" || targetType === "any")) {
    var foes = pokemon.side && pokemon.side.foes ? pokemon.side.foes() : [];
    for (var fi = 0; fi < foes.length; fi++) {
      var foe = foes[fi];
      if (foe && !foe.fainted && foe.hp > 0) {
        out.push(foe);
      }
    }
  }

  return out;
};

Battle.prototype.bossGetPlanTargetKey = function (target) {
  if (!target) return "";
  if (typeof target.getSlot === "function") return String(target.getSlot());
  if (target.position != null) return String(target.position);
  if (target.slot != null) return String(target.slot);
  return String(target.name || target.id || "");
};

Battle.prototype.bossIsSingleTargetOffensiveMove = function (move) {
  if (!move || move.category === "Status") return false;
  var targetType = String(move.target || "");
  return (
    targetType === "normal" ||
    targetType === "adjacentFoe" ||
    targetType === "randomNormal" ||
    targetType === "any"
  );
};

Battle.prototype.bossStageMultiplier = function (stage) {
  var s = Number(stage || 0);
  if (!Number.isFinite(s)) s = 0;
  if (s >= 0) return (2 + s) / 2;
  return 2 / (2 - s);
};

Battle.prototype.bossEstimateDamageFraction = function (pokemon, move, target) {
  if (!pokemon || !move || !target || move.category === "Status") return 0;

  var basePower = Number(move.basePower || 0);
  if (!Number.isFinite(basePower) || basePower <= 0) return 0;

  var accuracy = move.accuracy === true ? 1 : Number(move.accuracy || 100) / 100;
  if (!Number.isFinite(accuracy) || accuracy <= 0) accuracy = 1;

  var eff = this.bossTypeEffectivenessMultiplier(target, move);
  var stab = pokemon.hasType && pokemon.hasType(move.type) ? 1.5 : 1;

  var atkStat = move.category === "Physical" ? "atk" : "spa";
  var defStat = move.category === "Physical" ? "def" : "spd";

  var atkMult = this.bossStageMultiplier(this.bossGetBoostStage(pokemon, atkStat));
  var defMult = this.bossStageMultiplier(this.bossGetBoostStage(target, defStat));

  var fraction = (basePower / 150) * accuracy * eff * stab * (atkMult / Math.max(0.5, defMult));

  if (move.priority) fraction *= 1.05;
  if (eff >= 4) fraction *= 1.15;
  else if (eff >= 2) fraction *= 1.08;
  else if (eff < 1) fraction *= 0.90;

  if (!Number.isFinite(fraction) || fraction < 0) fraction = 0;
  if (fraction > 1.60) fraction = 1.60;

  return fraction;
};

Battle.prototype.bossBuildTargetPlanState = function (pokemon) {
  var state = {};
  if (!pokemon || !pokemon.side || typeof pokemon.side.foes !== "function") return state;

  var foes = pokemon.side.foes();
  for (var i = 0; i < foes.length; i++) {
    var foe = foes[i];
    if (!foe || foe.fainted || !foe.hp || foe.hp <= 0) continue;

    var key = this.bossGetPlanTargetKey(foe);
    if (!key) continue;

    state[key] = {
      hpRatio: foe.maxhp > 0 ? foe.hp / foe.maxhp : 1,
      threat: this.bossEstimateThreat(foe),
      target: foe
    };
  }

  return state;
};

Battle.prototype.bossCloneTargetPlanState = function (state) {
  var out = {};
  for (var key in state) {
    if (!Object.prototype.hasOwnProperty.call(state, key)) continue;
    var entry = state[key];
    out[key] = {
      hpRatio: Number(entry.hpRatio || 0),
      threat: Number(entry.threat || 0),
      target: entry.target || null
    };
  }
  return out;
};

Battle.prototype.bossEvaluatePlannedCandidate = function (pokemon, candidate, state, lastTargetKey, stepIndex, totalSteps) {
  if (!candidate || !candidate.move) return null;

  var move = candidate.move;
  var target = candidate.target || null;
  var score = Number(candidate.score || 0);
  var remainAfterThis = totalSteps - stepIndex - 1;

  if (!this.bossIsSingleTargetOffensiveMove(move) || !target) {
    if (
      move.category !== "Status" &&
      (
        move.target === "allAdjacentFoes" ||
        move.target === "allAdjacent" ||
        move.target === "all"
      )
    ) {
      var alive = 0;
      for (var aliveKey in state) {
        if (!Object.prototype.hasOwnProperty.call(state, aliveKey)) continue;
        if (state[aliveKey] && state[aliveKey].hpRatio > 0.02) alive++;
      }
      score += alive * 10;
    }

    return {
      score: score,
      targetKey: "",
      hpAfter: 0
    };
  }

  var targetKey = this.bossGetPlanTargetKey(target);
  if (!targetKey || !state[targetKey] || state[targetKey].hpRatio <= 0.02) {
    return null;
  }

  var entry = state[targetKey];
  var hpBefore = entry.hpRatio;
  var estimatedDamage = this.bossEstimateDamageFraction(pokemon, move, target);
  if (estimatedDamage <= 0) estimatedDamage = 0.05;

  var hpAfter = Math.max(0, hpBefore - estimatedDamage);
  var koNow = hpBefore > 0.02 && hpAfter <= 0.02;
  var overkill = Math.max(0, estimatedDamage - hpBefore);
  var eff = this.bossTypeEffectivenessMultiplier(target, move);

  score += (1 - hpBefore) * 24;

  if (koNow) {
    score += 110;
  } else if (hpAfter <= 0.30) {
    score += 22;
  }

  if (overkill > 0.10) {
    score -= overkill * 120;
  }

  if (lastTargetKey && targetKey === lastTargetKey) {
    if (remainAfterThis > 0 && !koNow) {
      if (entry.threat >= 24 || eff >= 4) {
        score -= 6;
      } else if (entry.threat >= 16 || eff >= 2) {
        score -= 16;
      } else {
        score -= 28;
      }
    } else if (koNow) {
      score += 10;
    }
  } else if (lastTargetKey && targetKey !== lastTargetKey && remainAfterThis > 0) {
    score += 12;
  }

  if (entry.threat >= 20) {
    score += 10;
  }

  return {
    score: score,
    targetKey: targetKey,
    hpAfter: hpAfter
  };
};

Battle.prototype.bossPickStrategicCandidate = function (pokemon, candidates) {
  if (!Array.isArray(candidates) || !candidates.length) return null;

  var greedy = candidates.slice().sort(function (a, b) {
    return Number(b.score || 0) - Number(a.score || 0);
  })[0];

  var remaining = this.bossGetRemainingActionCount(pokemon);
  if (remaining <= 1 || candidates.length <= 1) {
    return greedy || null;
  }

  var depth = Math.min(remaining, 4);
  var beamWidth = 8;
  var initialState = this.bossBuildTargetPlanState(pokemon);

  var beam = [{
    state: initialState,
    total: 0,
    first: null,
    lastTargetKey: ""
  }];

  for (var step = 0; step < depth; step++) {
    var nextBeam = [];

    for (var i = 0; i < beam.length; i++) {
      var node = beam[i];

      for (var j = 0; j < candidates.length; j++) {
        var candidate = candidates[j];
        var evalResult = this.bossEvaluatePlannedCandidate(
          pokemon,
          candidate,
          node.state,
          node.lastTargetKey,
          step,
          depth
        );

        if (!evalResult) continue;

        var nextState = this.bossCloneTargetPlanState(node.state);
        if (evalResult.targetKey && nextState[evalResult.targetKey]) {
          nextState[evalResult.targetKey].hpRatio = evalResult.hpAfter;
        }

        nextBeam.push({
          state: nextState,
          total: node.total + evalResult.score,
          first: node.first || candidate,
          lastTargetKey: evalResult.targetKey || node.lastTargetKey
        });
      }
    }

    if (!nextBeam.length) break;

    nextBeam.sort(function (a, b) {
      return b.total - a.total;
    });

    if (nextBeam.length > beamWidth) {
      nextBeam.length = beamWidth;
    }

    beam = nextBeam;
  }

  if (!beam.length || !beam[0].first) {
    return greedy || null;
  }

  return beam[0].first;
};

Battle.prototype.bossScoreMoveCandidate = function (pokemon, move, target, previousAction) {
  if (!pokemon || !move) return -999999;

  var score = 0;
  var selfRatio = pokemon.maxhp > 0 ? pokemon.hp / pokemon.maxhp : 1;
  var targetHpRatio = target && target.maxhp > 0 ? target.hp / target.maxhp : 1;
  var lastTargetSlot = String(pokemon.bossLastChosenTargetSlot || "");
  var lastMoveId = this.bossGetLastUsedMoveId(pokemon, previousAction);
  var policy = pokemon.bossGetTargetPolicy ? pokemon.bossGetTargetPolicy() : "best";
  var remainingActions = this.bossGetRemainingActionCount(pokemon);

  var boostScore = this.bossGetMoveBoostScore(pokemon, move, target);
  var fieldScore = this.bossScoreFieldUtility(pokemon, move);
  var utilityScore = this.bossScoreStatusUtility(pokemon, move, target);

  if (move.category === "Status") {
    var healLike = this.bossIsRecoveryMove(move);
    var protectLike = this.bossIsProtectMove(move);

    if (healLike) {
      score += (1 - selfRatio) * 120 + 20;
      if (selfRatio <= 0.35) score += 45;
      if (move.id === "rest" && !pokemon.status && selfRatio > 0.6) score -= 45;
    }

    if (protectLike) {
      score += 8;
      if (selfRatio <= 0.30) score += 65;
      else if (selfRatio <= 0.50) score += 35;
      else score -= 12;

      if (lastMoveId === move.id) score -= 95;

      if (
        pokemon.volatiles &&
        (
          pokemon.volatiles.protect ||
          pokemon.volatiles.kingsshield ||
          pokemon.volatiles.spikyshield ||
          pokemon.volatiles.banefulbunker ||
          pokemon.volatiles.silktrap ||
          pokemon.volatiles.burningbulwark ||
          pokemon.volatiles.obstruct
        )
      ) {
        score -= 95;
      }
    }

    score += boostScore;
    score += fieldScore;
    score += utilityScore;

    if (!healLike && !protectLike && boostScore <= 0 && fieldScore <= 0 && utilityScore <= 0) {
      score -= 30;
    }

    if (lastMoveId === move.id) {
      score -= protectLike ? 0 : 26;
    }

    return score;
  }

  var basePower = Number(move.basePower || 0);
  var accuracy = move.accuracy === true ? 100 : Number(move.accuracy || 100);
  if (!Number.isFinite(accuracy) || accuracy <= 0) accuracy = 100;

  var eff = target ? this.bossTypeEffectivenessMultiplier(target, move) : 1;
  var threatBonus = target ? this.bossEstimateThreat(target) : 0;
  var finishBonus = target && targetHpRatio <= 0.35 ? 38 : 0;

  score += basePower * (accuracy / 100) * eff;
  score += finishBonus;
  score += threatBonus;

  if (pokemon.hasType && pokemon.hasType(move.type)) {
    score += 12;
  }

  if (move.priority && target && targetHpRatio <= 0.40) {
    score += 12;
  }

  if (eff >= 4) score += 55;
  else if (eff >= 2) score += 28;
  else if (eff < 1) score -= 18;

  if (move.target === "allAdjacentFoes") {
    var foes = pokemon.side && pokemon.side.foes ? pokemon.side.foes() : [];
    var aliveFoes = 0;
    for (var i = 0; i < foes.length; i++) {
      if (foes[i] && !foes[i].fainted && foes[i].hp > 0) aliveFoes++;
    }
    score += aliveFoes * 10;
  }

  score += boostScore * 0.65;
  score += utilityScore * 0.35;

  if (this.bossIsSacrificialMove(move)) {
    score -= selfRatio > 0.50 ? 80 : 25;
  }

  if (lastMoveId === move.id) {
    score -= 14;
  }

  if (target) {
    var projectedFraction = this.bossEstimateDamageFraction(pokemon, move, target);
    if (projectedFraction > 0) {
      if (projectedFraction >= targetHpRatio) {
        score += 26;
      }

      var overkill = Math.max(0, projectedFraction - targetHpRatio);
      if (overkill > 0.20) {
        score -= overkill * 70;
      }
    }
  }

  if (target && typeof target.getSlot === "function") {
    var targetSlot = String(target.getSlot());

    if (policy === "same") {
      score += (lastTargetSlot && targetSlot === lastTargetSlot) ? 24 : -10;
    } else if (policy === "different") {
      score += (!lastTargetSlot || targetSlot !== lastTargetSlot) ? 22 : -14;
    } else {
      if (lastTargetSlot && targetSlot === lastTargetSlot) {
        if (remainingActions <= 1) {
          if (targetHpRatio <= 0.55 || threatBonus >= 16 || eff > 1) {
            score += 10;
          }
        } else {
          if (targetHpRatio <= 0.20 || threatBonus >= 28 || eff >= 4) {
            score += 6;
          } else if (targetHpRatio <= 0.35 || eff >= 2) {
            score += 1;
          } else {
            score -= 18;
          }
        }
      } else if (lastTargetSlot && targetSlot !== lastTargetSlot) {
        if (remainingActions > 1) score += 10;
        if (targetHpRatio >= 0.85 && threatBonus < 14 && eff <= 1) {
          score += 4;
        }
      } else {
        if (targetHpRatio >= 0.85 && threatBonus < 14 && eff <= 1) {
          score += 6;
        }
      }
    }
  }

  return score;
};

Battle.prototype.bossBuildExtraMoveAction = function (pokemon, previousAction) {
  if (!this.bossCanQueueExtraActionNow(pokemon)) return null;

  var candidates = [];
  var fallbackPool = [];
  var legalPool = this.bossGetLegalMovePool(pokemon);

  if (!legalPool.length) return null;

  for (var i = 0; i < legalPool.length; i++) {
    var entry = legalPool[i];
    if (!entry || !entry.move) continue;

    var move = entry.move;
    var requestMove = entry.requestMove;

    if (!move || !move.exists) continue;
    if (move.id === "recharge") continue;

    if (
      typeof pokemon.bossIsChargeReleaseMoveId === "function" &&
      pokemon.bossIsChargeReleaseMoveId(move.id)
    ) {
      var extraSyntheticReady =
        typeof this.bossCanUseSyntheticReadyChargeMoveNow === "function" &&
        this.bossCanUseSyntheticReadyChargeMoveNow(pokemon, move.id);

      var chargeReadyNow =
        typeof this.bossIsChargeMoveReadyNow === "function" &&
        this.bossIsChargeMoveReadyNow(pokemon, move.id);

      if (!chargeReadyNow) {
        continue;
      }

      if (
        !extraSyntheticReady &&
        typeof pokemon.bossHasUsedInstantChargeMoveThisTurn === "function" &&
        pokemon.bossHasUsedInstantChargeMoveThisTurn(move.id)
      ) {
        continue;
      }
    }

    var targets = this.bossGetCandidateTargetsForMove(pokemon, move, requestMove);

    if (!targets.length) {
      if (!this.bossMoveUsesExplicitTarget(move)) {
        targets = [null];
      } else {
        continue;
      }
    }

    fallbackPool.push({
      move: move,
      requestMove: requestMove,
      targets: targets.slice()
    });

    for (var t = 0; t < targets.length; t++) {
      var target = targets[t];
      var targetLoc = 0;

      if (target && target !== pokemon) {
        targetLoc = pokemon.getLocOf(target);
      }

      var score = this.bossScoreMoveCandidate(pokemon, move, target, previousAction);

      var currentPp = Number(requestMove && requestMove.pp != null ? requestMove.pp : 0);
      var maxPp = Number(requestMove && requestMove.maxpp != null ? requestMove.maxpp : 0);

      if (maxPp > 0 && currentPp <= Math.max(1, Math.floor(maxPp / 5))) {
        if (!this.bossIsRecoveryMove(move) && !this.bossIsProtectMove(move) && score < 140) {
          score -= 10;
        }
      }

      candidates.push({
        move: move,
        target: target,
        targetLoc: targetLoc,
        score: score
      });
    }
  }

  if (candidates.length) {
    var picked = this.bossPickStrategicCandidate(pokemon, candidates);

    if (!picked) {
      candidates.sort(function (a, b) {
        return b.score - a.score;
      });
      picked = candidates[0];
    }

    if (picked && picked.move && picked.score > -20) {
      if (typeof pokemon.bossRememberChosenTarget === "function") {
        pokemon.bossRememberChosenTarget(picked.target);
      }
      if (typeof pokemon.bossRememberUsedMove === "function") {
        pokemon.bossRememberUsedMove(picked.move);
      }

      var pickedForceReadyChargeRelease =
        picked &&
        picked.move &&
        typeof this.bossShouldForceReadyChargeReleaseAction === "function" &&
        this.bossShouldForceReadyChargeReleaseAction(pokemon, picked.move.id);

      return {
        choice: "move",
        pokemon: pokemon,
        move: picked.move,
        targetLoc: picked.targetLoc,
        originalTarget: picked.target || null,
        bossExtraAction: true,
        bossForceChargeRelease: !!pickedForceReadyChargeRelease
      };
    }
  }

  return this.bossBuildRandomFallbackAction(pokemon, fallbackPool);
};

Battle.prototype.bossGetRemainingActionCount = function (pokemon) {
  if (!pokemon) return 0;

  this.bossEnsureTurnActionBudget(pokemon);

  var allowed = this.bossGetActionAllowanceThisTurn(pokemon);
  var taken = Number(pokemon.bossActionsTakenThisTurn || 0);
  if (!Number.isFinite(taken) || taken < 0) taken = 0;

  var remain = allowed - taken;
  return remain > 0 ? remain : 0;
};

Battle.prototype.bossClearReadyChargeMoveState = function (pokemon) {
  if (!pokemon) return;
  pokemon.bossReadyChargeMoveIdThisTurn = "";
  pokemon.bossReadyChargeTurn = 0;
};

Battle.prototype.bossGetReadyChargeMoveId = function (pokemon) {
  if (!pokemon) return "";

  var moveId = String(pokemon.bossReadyChargeMoveIdThisTurn || "").toLowerCase().trim();
  if (!moveId) return "";

  var readyTurn = Number(pokemon.bossReadyChargeTurn || 0);
  var currentTurn = Number(this.turn || 0);

  if (!readyTurn || readyTurn !== currentTurn) {
    if (readyTurn && currentTurn > readyTurn) {
      this.bossClearReadyChargeMoveState(pokemon);
    }
    return "";
  }

  return moveId;
};

Battle.prototype.bossActivateReadyChargeMoveForCurrentTurn = function (pokemon, moveId) {
  if (!pokemon) return "";

  var normalized = String(moveId || "").toLowerCase().trim();
  if (!normalized) {
    this.bossClearReadyChargeMoveState(pokemon);
    return "";
  }

  pokemon.bossReadyChargeMoveIdThisTurn = normalized;
  pokemon.bossReadyChargeTurn = Number(this.turn || 0);
  return normalized;
};

Battle.prototype.bossCanUseSyntheticReadyChargeMoveNow = function (pokemon, moveId) {
  if (!pokemon) return false;

  var normalized = String(moveId || "").toLowerCase().trim();
  if (!normalized) return false;

  return this.bossGetReadyChargeMoveId(pokemon) === normalized;
};

Battle.prototype.bossIsChargeMoveReadyNow = function (pokemon, moveId) {
  if (!pokemon) return false;

  var normalized = String(moveId || "").toLowerCase().trim();
  if (!normalized) return false;

  var realInstantChargeNow =
    typeof pokemon.bossIsInstantChargeMoveNow === "function" &&
    pokemon.bossIsInstantChargeMoveNow(normalized);

  if (realInstantChargeNow) return true;

  return this.bossCanUseSyntheticReadyChargeMoveNow(pokemon, normalized);
};

Battle.prototype.bossShouldForceReadyChargeReleaseAction = function (pokemon, moveId) {
  if (!pokemon) return false;

  var normalized = String(moveId || "").toLowerCase().trim();
  if (!normalized) return false;

  return (
    typeof this.bossCanUseSyntheticReadyChargeMoveNow === "function" &&
    this.bossCanUseSyntheticReadyChargeMoveNow(pokemon, normalized)
  );
};

Battle.prototype.bossGetCarryActionCount = function (pokemon) {
  if (!pokemon) return 0;
  var carry = Number(pokemon.bossCarryActionsToNextTurn || 0);
  if (!Number.isFinite(carry) || carry <= 0) return 0;
  return Math.floor(carry);
};

Battle.prototype.bossClearCarryActionCount = function (pokemon) {
  if (!pokemon) return;
  pokemon.bossCarryActionsToNextTurn = 0;
  pokemon.bossCarryActionsTurn = 0;
  pokemon.bossCarryChargeMoveId = "";
  pokemon.bossCarryChargeMoveTurn = 0;
};

Battle.prototype.bossAddCarryActionCount = function (pokemon, amount, moveId) {
  if (!pokemon) return 0;

  var add = Number(amount || 0);
  if (!Number.isFinite(add) || add <= 0) {
    return this.bossGetCarryActionCount(pokemon);
  }

  var nextTurn = Number(this.turn || 0) + 1;
  var current = 0;

  if (Number(pokemon.bossCarryActionsTurn || 0) === nextTurn) {
    current = this.bossGetCarryActionCount(pokemon);
  }

  pokemon.bossCarryActionsTurn = nextTurn;
  pokemon.bossCarryActionsToNextTurn = current + Math.floor(add);

  var normalizedMoveId = String(moveId || "").toLowerCase().trim();
  if (normalizedMoveId) {
    pokemon.bossCarryChargeMoveTurn = nextTurn;
    pokemon.bossCarryChargeMoveId = normalizedMoveId;
  }

  return pokemon.bossCarryActionsToNextTurn;
};

Battle.prototype.bossConsumeCarryActionCountForCurrentTurn = function (pokemon) {
  if (!pokemon) {
    return {count: 0, moveId: ""};
  }

  var expectedTurn = Number(pokemon.bossCarryActionsTurn || 0);
  var currentTurn = Number(this.turn || 0);

  if (!expectedTurn || expectedTurn !== currentTurn) {
    if (expectedTurn && currentTurn > expectedTurn) {
      this.bossClearCarryActionCount(pokemon);
    }
    return {count: 0, moveId: ""};
  }

  var carry = this.bossGetCarryActionCount(pokemon);
  var moveId = "";

  if (Number(pokemon.bossCarryChargeMoveTurn || 0) === currentTurn) {
    moveId = String(pokemon.bossCarryChargeMoveId || "").toLowerCase().trim();
  }

  this.bossClearCarryActionCount(pokemon);
  return {
    count: carry,
    moveId: moveId
  };
};

Battle.prototype.bossApplyCarryActionCountForNewTurn = function (pokemon) {
  if (!pokemon || pokemon.fainted || !pokemon.hp || !pokemon.isActive) return 0;

  this.bossClearReadyChargeMoveState(pokemon);
  this.bossEnsureTurnActionBudget(pokemon);

  var carryData = this.bossConsumeCarryActionCountForCurrentTurn(pokemon);
  var carry = Number(carryData && carryData.count || 0);
  var moveId = String(carryData && carryData.moveId || "").toLowerCase().trim();

  if (carry <= 0) return 0;

  var allowed = this.bossGetActionAllowanceThisTurn(pokemon);
  pokemon.bossActionsAllowedThisTurn = Math.floor(allowed + carry);

  if (moveId) {
    this.bossActivateReadyChargeMoveForCurrentTurn(pokemon, moveId);
  }

  return carry;
};

Battle.prototype.bossPrepareMoveRequestTurnState = function () {
  var currentTurn = Number(this.turn || 0);
  var actives = this.getAllActive ? this.getAllActive() : [];

  for (var i = 0; i < actives.length; i++) {
    var pokemon = actives[i];
    if (!pokemon || pokemon.fainted || !pokemon.hp || !pokemon.isActive) continue;

    if (Number(pokemon.bossPreparedMultiActionTurn || 0) === currentTurn) {
      continue;
    }

    if (typeof pokemon.bossResetTurnActionState === "function") {
      pokemon.bossResetTurnActionState();
    }

    this.bossEnsureTurnActionBudget(pokemon);

    if (typeof this.bossApplyCarryActionCountForNewTurn === "function") {
      this.bossApplyCarryActionCountForNewTurn(pokemon);
    }

    pokemon.bossPreparedMultiActionTurn = currentTurn;
  }
};

Battle.prototype.bossDidStartChargeThisAction = function (pokemon, move, preFlags) {
  if (!pokemon || !move || !move.id) return false;

  var moveId = String(move.id || "").toLowerCase().trim();

  var isChargeMove =
    typeof pokemon.bossIsChargeReleaseMoveId === "function" &&
    pokemon.bossIsChargeReleaseMoveId(moveId);

  if (!isChargeMove) return false;

  var isChargeReadyNow =
    typeof this.bossIsChargeMoveReadyNow === "function" &&
    this.bossIsChargeMoveReadyNow(pokemon, moveId);

  if (isChargeReadyNow) return false;

  var hadTwoturn = !!(preFlags && preFlags.hadTwoturn);
  var hasTwoturnNow = !!(pokemon.volatiles && pokemon.volatiles.twoturnmove);

  return !hadTwoturn && hasTwoturnNow;
};

Battle.prototype.bossDidCompleteChargeReleaseThisAction = function (pokemon, move, preFlags) {
  if (!pokemon || !move || !move.id) return false;

  var moveId = String(move.id || "").toLowerCase().trim();

  var isChargeMove =
    typeof pokemon.bossIsChargeReleaseMoveId === "function" &&
    pokemon.bossIsChargeReleaseMoveId(moveId);

  if (!isChargeMove) return false;

  if (
    typeof this.bossDidStartChargeThisAction === "function" &&
    this.bossDidStartChargeThisAction(pokemon, move, preFlags)
  ) {
    return false;
  }

  if (preFlags && preFlags.hadSyntheticReadyCharge) return true;
  if (preFlags && preFlags.hadTwoturn) return true;

  var lockedMoveId = String((preFlags && preFlags.lockedMoveId) || "").toLowerCase().trim();
  if (lockedMoveId && lockedMoveId === moveId) return true;

  if (preFlags && preFlags.requestWasSingleLockedChargeMove) return true;

  return false;
};

Battle.prototype.bossClearCompletedChargeReleaseState = function (pokemon, move, preFlags) {
  if (!pokemon || !pokemon.volatiles || !move || !move.id) return false;
  if (
    typeof this.bossDidCompleteChargeReleaseThisAction !== "function" ||
    !this.bossDidCompleteChargeReleaseThisAction(pokemon, move, preFlags)
  ) {
    return false;
  }

  var moveId = String(move.id || "").toLowerCase().trim();

  if (pokemon.volatiles.twoturnmove) {
    delete pokemon.volatiles.twoturnmove;
  }

  var lockedMoveId =
    typeof pokemon.bossGetLockedMoveId === "function"
      ? String(pokemon.bossGetLockedMoveId() || "").toLowerCase().trim()
      : "";

  if (!lockedMoveId && preFlags && preFlags.lockedMoveId) {
    lockedMoveId = String(preFlags.lockedMoveId || "").toLowerCase().trim();
  }

  if (pokemon.volatiles.lockedmove && (!lockedMoveId || lockedMoveId === moveId)) {
    delete pokemon.volatiles.lockedmove;
  }

  return true;
};

Battle.prototype.bossCloneMoveForRepeat = function (move) {
  if (!move) return null;
  if (move.id) return this.dex.getActiveMove(move.id);
  return this.dex.getActiveMove(move);
};



Battle.prototype.bossBuildForcedRepeatAction = function (pokemon, move, target, options) {
  options = options || {};

  var activeMove = this.bossCloneMoveForRepeat(move);
  if (!activeMove || !activeMove.id) return null;

  var targetLoc = 0;
  if (target && target !== pokemon && typeof pokemon.getLocOf === "function") {
    targetLoc = pokemon.getLocOf(target);
  }

  return {
    choice: "move",
    pokemon: pokemon,
    move: activeMove,
    targetLoc: targetLoc,
    originalTarget: target || null,
    bossExtraAction: true,
    bossForcedRepeat: true,
    bossForceChargeRelease: !!options.chargeRelease,
    bossIgnoreMustRechargeOnce: !!options.ignoreRecharge
  };
};





Battle.prototype.bossQueueRechargePass = function (pokemon) {
  if (!pokemon || !pokemon.isActive || pokemon.fainted || !pokemon.hp) return false;
  this.queue.prioritizeAction({
    choice: "bossRechargePass",
    pokemon: pokemon,
    bossExtraAction: true
  }, null);
  return true;
};

Battle.prototype.bossTryQueueForcedFollowup = function (action, pokemon, preResolvedTarget, preFlags) {
  if (!action || !pokemon || !pokemon.isActive || pokemon.fainted || !pokemon.hp) return false;
  if (this.bossGetRemainingActionCount(pokemon) <= 0) return false;

  if (action.choice === "move" && action.move && action.move.id === "recharge") {
    if (typeof pokemon.bossHasRechargeDebt === "function" && pokemon.bossHasRechargeDebt()) {
      if (typeof pokemon.bossCanActAgainThisTurn === "function" && pokemon.bossCanActAgainThisTurn()) {
        return this.bossQueueRechargePass(pokemon);
      }
    }
    return false;
  }

  if (action.choice !== "move" || !action.move || !action.move.id) return false;

  var moveId = String(action.move.id || "").toLowerCase().trim();

  var isChargeReleaseMove =
    typeof pokemon.bossIsChargeReleaseMoveId === "function" &&
    pokemon.bossIsChargeReleaseMoveId(moveId);

  if (isChargeReleaseMove) {
    return false;
  }

  if (typeof pokemon.bossIsForcedRepeatLockMoveId === "function" && pokemon.bossIsForcedRepeatLockMoveId(moveId)) {
    var currentLocked = typeof pokemon.bossGetLockedMoveId === "function" ? pokemon.bossGetLockedMoveId() : "";
    var stillLockedToMove = currentLocked === moveId || preFlags.lockedMoveId === moveId;

    if (stillLockedToMove && typeof pokemon.bossCanActAgainThisTurn === "function" && pokemon.bossCanActAgainThisTurn()) {
      var lockedAction = this.bossBuildForcedRepeatAction(
        pokemon,
        action.move,
        preResolvedTarget,
        {}
      );
      if (lockedAction) {
        this.queue.prioritizeAction(lockedAction, null);
        return true;
      }
    }
  }

  if (typeof pokemon.bossIsRechargeMoveId === "function" && pokemon.bossIsRechargeMoveId(moveId)) {
    if (typeof pokemon.bossCanActAgainThisTurn === "function" && pokemon.bossCanActAgainThisTurn()) {
      if (typeof pokemon.bossAddRechargeDebt === "function") {
        pokemon.bossAddRechargeDebt(1);
      }

      var rechargeAction = this.bossBuildForcedRepeatAction(
        pokemon,
        action.move,
        preResolvedTarget,
        { ignoreRecharge: true }
      );
      if (rechargeAction) {
        this.queue.prioritizeAction(rechargeAction, null);
        return true;
      }
    }
  }

  return false;
};

(function () {
  var bossOriginalMakeRequest = Battle.prototype.makeRequest;
  var bossOriginalRunAction = Battle.prototype.runAction;

  if (typeof bossOriginalMakeRequest === "function") {
    Battle.prototype.makeRequest = function (type) {
      var resolvedType = type || this.requestState;

      if (resolvedType === "move" && typeof this.bossPrepareMoveRequestTurnState === "function") {
        this.bossPrepareMoveRequestTurnState();
      }

      return bossOriginalMakeRequest.apply(this, arguments);
    };
  }

  if (typeof bossOriginalRunAction === "function") {
    Battle.prototype.runAction = function (action) {
      if (action && action.choice === "bossRechargePass") {
        if (!action.pokemon || !action.pokemon.isActive || action.pokemon.fainted || !action.pokemon.hp) {
          return false;
        }

        if (typeof action.pokemon.bossConsumeTurnAction === "function") {
          action.pokemon.bossConsumeTurnAction();
        }

        if (typeof action.pokemon.bossHasRechargeDebt === "function" && action.pokemon.bossHasRechargeDebt()) {
          if (typeof action.pokemon.bossConsumeRechargeDebt === "function") {
            action.pokemon.bossConsumeRechargeDebt();
          }

          if (
            typeof action.pokemon.bossHasRechargeDebt === "function" &&
            action.pokemon.bossHasRechargeDebt() &&
            typeof action.pokemon.bossCanActAgainThisTurn === "function" &&
            action.pokemon.bossCanActAgainThisTurn()
          ) {
            this.bossQueueRechargePass(action.pokemon);
          }
        }

        return false;
      }

      var shouldTrackMove =
        action &&
        action.choice === "move" &&
        action.pokemon &&
        action.pokemon.isActive &&
        !action.pokemon.fainted &&
        action.pokemon.hp > 0 &&
        typeof action.pokemon.bossConsumeTurnAction === "function" &&
        typeof this.bossShouldUseMultiActionRules === "function" &&
        this.bossShouldUseMultiActionRules(action.pokemon);

      var preResolvedTarget = null;
      var preFlags = {
        hadTwoturn: false,
        hadMustRecharge: false,
        lockedMoveId: "",
        hadSyntheticReadyCharge: false,
        requestWasSingleLockedChargeMove: false
      };

      var stashedMustRecharge = null;
      var usedInstantChargeMoveId = "";
      var realInstantChargeNow = false;
      var syntheticReadyChargeNow = false;
      var ppSnapshot = null;

      if (shouldTrackMove) {
        preResolvedTarget =
          action.originalTarget ||
          (action.targetLoc && typeof action.pokemon.getAtLoc === "function"
            ? action.pokemon.getAtLoc(action.targetLoc)
            : null);

        preFlags.hadTwoturn = !!(action.pokemon.volatiles && action.pokemon.volatiles.twoturnmove);
        preFlags.hadMustRecharge = !!(action.pokemon.volatiles && action.pokemon.volatiles.mustrecharge);
        preFlags.lockedMoveId =
          typeof action.pokemon.bossGetLockedMoveId === "function"
            ? action.pokemon.bossGetLockedMoveId()
            : "";

        if (
          action.move &&
          action.move.id &&
          typeof action.pokemon.bossIsChargeReleaseMoveId === "function" &&
          action.pokemon.bossIsChargeReleaseMoveId(action.move.id)
        ) {
          realInstantChargeNow =
            typeof action.pokemon.bossIsInstantChargeMoveNow === "function" &&
            action.pokemon.bossIsInstantChargeMoveNow(action.move.id);

          syntheticReadyChargeNow =
            typeof this.bossCanUseSyntheticReadyChargeMoveNow === "function" &&
            this.bossCanUseSyntheticReadyChargeMoveNow(action.pokemon, action.move.id);

          preFlags.hadSyntheticReadyCharge = !!syntheticReadyChargeNow;

          if (syntheticReadyChargeNow) {
            action.bossForceChargeRelease = true;
          }

          if (realInstantChargeNow) {
            usedInstantChargeMoveId = String(action.move.id || "").toLowerCase().trim();
          }

          var actionMoveId = String(action.move.id || "").toLowerCase().trim();
          if (actionMoveId) {
            try {
              var reqMoves = typeof action.pokemon.getMoves === "function"
                ? action.pokemon.getMoves()
                : null;

              if (Array.isArray(reqMoves) && reqMoves.length === 1) {
                var onlyReqId = String(reqMoves[0] && reqMoves[0].id || "").toLowerCase().trim();
                if (onlyReqId && onlyReqId === actionMoveId) {
                  preFlags.requestWasSingleLockedChargeMove = true;
                }
              }
            } catch (e) {}
          }
        }

        if (action.bossIgnoreMustRechargeOnce && action.pokemon.volatiles && action.pokemon.volatiles.mustrecharge) {
          stashedMustRecharge = action.pokemon.volatiles.mustrecharge;
          delete action.pokemon.volatiles.mustrecharge;
        }

        if (
          typeof this.bossShouldRefundExtraActionPp === "function" &&
          this.bossShouldRefundExtraActionPp(action) &&
          typeof this.bossSnapshotMovePp === "function"
        ) {
          ppSnapshot = this.bossSnapshotMovePp(action.pokemon, action.move);
        }

      }

      var result = bossOriginalRunAction.apply(this, arguments);

      if (
        stashedMustRecharge &&
        action &&
        action.pokemon &&
        action.pokemon.volatiles &&
        !action.pokemon.volatiles.mustrecharge &&
        action.choice === "move" &&
        action.move &&
        action.move.id !== "recharge"
      ) {
        action.pokemon.volatiles.mustrecharge = stashedMustRecharge;
      }

      if (
        ppSnapshot &&
        action &&
        action.pokemon &&
        typeof this.bossRestoreMovePp === "function"
      ) {
        this.bossRestoreMovePp(action.pokemon, ppSnapshot);
      }

      if (
        shouldTrackMove &&
        action &&
        action.pokemon &&
        action.move &&
        typeof this.bossClearCompletedChargeReleaseState === "function"
      ) {
        this.bossClearCompletedChargeReleaseState(action.pokemon, action.move, preFlags);
      }

      if (shouldTrackMove && action && action.pokemon) {
        action.pokemon.bossConsumeTurnAction();

        if (
          action.move &&
          typeof this.bossDidStartChargeThisAction === "function" &&
          this.bossDidStartChargeThisAction(action.pokemon, action.move, preFlags)
        ) {
          var remainingAfterCharge = this.bossGetRemainingActionCount(action.pokemon);

          if (remainingAfterCharge > 0 && typeof this.bossAddCarryActionCount === "function") {
            this.bossAddCarryActionCount(action.pokemon, remainingAfterCharge, action.move.id);
          }

          this.bossEnsureTurnActionBudget(action.pokemon);

          var allowedAfterCharge = this.bossGetActionAllowanceThisTurn(action.pokemon);
          if (Number.isFinite(allowedAfterCharge) && allowedAfterCharge > 0) {
            action.pokemon.bossActionsTakenThisTurn = allowedAfterCharge;
          }
        }

        if (typeof action.pokemon.bossRememberChosenTarget === "function") {
          action.pokemon.bossRememberChosenTarget(preResolvedTarget);
        }
        if (typeof action.pokemon.bossRememberUsedMove === "function") {
          action.pokemon.bossRememberUsedMove(action.move);
        }
        if (
          usedInstantChargeMoveId &&
          typeof action.pokemon.bossMarkInstantChargeMoveUsedThisTurn === "function"
        ) {
          action.pokemon.bossMarkInstantChargeMoveUsedThisTurn(usedInstantChargeMoveId);
        }

        var suppressGenericExtra = false;
        var queuedForcedFollowup = false;

        if (
          action.move &&
          typeof this.bossShouldStopExtraChainAfterMove === "function" &&
          this.bossShouldStopExtraChainAfterMove(action.pokemon, action.move, preFlags)
        ) {
          suppressGenericExtra = true;
        }

        if (!this.ended && !this.requestState) {
          queuedForcedFollowup = this.bossTryQueueForcedFollowup(
            action,
            action.pokemon,
            preResolvedTarget,
            preFlags
          );
        }

        if (
          !queuedForcedFollowup &&
          !suppressGenericExtra &&
          !result &&
          !this.ended &&
          !this.requestState &&
          typeof action.pokemon.bossCanActAgainThisTurn === "function" &&
          action.pokemon.bossCanActAgainThisTurn() &&
          typeof this.bossCanQueueExtraActionNow === "function" &&
          this.bossCanQueueExtraActionNow(action.pokemon)
        ) {
          var extraAction = this.bossBuildExtraMoveAction(action.pokemon, action);
          if (extraAction) {
            this.queue.prioritizeAction(extraAction, null);
          }
        }
      }

      return result;
    };
  }
})();
/* BOSS_MULTI_ACTION_BATTLE_PATCH_END */
""";

        // The patch is placed into the text with the earlier block removed, so its position is
        // recomputed on every run instead of kept from the earlier copy.
        String updated = ShowdownPatchUtils.insertBeforeSourceMap(src, patch);

        // The comparison is against the file as read, not the stripped text. A file that already
        // holds the identical patch block is therefore left untouched, and no backup is taken.
        if (!updated.equals(original)) {
            // The backup runs before the write, so it holds the file contents from before this
            // write.
            ShowdownPatchUtils.backupOnce(battleJs);
            ShowdownPatchUtils.write(battleJs, updated);
        }
    }
}
