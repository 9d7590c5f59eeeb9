/*
 * Sorts a Cobblemon move into one of the MoveType kinds for the boss AI. of sends every physical
 * or special move to DAMAGE. It looks status moves up by name in five fixed id sets, tested in a
 * set order, and a status move in none of them is OTHER.
 */
package com.belnerel.battle.ai.utils;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.categories.DamageCategories;

import java.util.Set;

/**
 * 招式用途
 * What a move is for
 *
 * 非变化招式都是伤害招式；变化招式按招式 id 归类。
 * Physical and special moves deal damage; status moves are sorted by their Showdown id.
 */
public enum MoveType {
    HEAL,    // 回复体力
    CURE,    // 治愈异常状态
    BUFF,    // 提升能力
    DAMAGE,  // 造成伤害
    STATUS,  // 施加异常状态
    MALUS,   // 降低对手能力
    OTHER;   // 其他（守住、天气等）

    /**
     * Entries must be written exactly as the move name appears, such as softboiled, because the
     * lookup is an exact string match. Set.of rejects a duplicate entry within one set, which
     * makes class loading fail.
     */
    private static final Set<String> HEAL_MOVES = Set.of(
            "recover", "rest", "roost", "softboiled", "milkdrink", "slackoff", "moonlight", "morningsun",
            "synthesis", "shoreup", "healorder", "wish", "healpulse", "floralhealing", "lifedew", "strengthsap");
    private static final Set<String> CURE_MOVES = Set.of("aromatherapy", "healbell", "refresh", "junglehealing");
    private static final Set<String> BUFF_MOVES = Set.of(
            "swordsdance", "calmmind", "dragondance", "nastyplot", "bulkup", "agility", "irondefense", "amnesia",
            "shellsmash", "quiverdance", "coil", "workup", "growth", "howl", "rockpolish", "cosmicpower",
            "shiftgear", "tailglow", "cottonguard", "acidarmor", "barrier", "defensecurl", "harden", "withdraw",
            "meditate", "sharpen", "focusenergy", "autotomize", "victorydance", "tidyup", "coaching");
    private static final Set<String> STATUS_MOVES = Set.of(
            "thunderwave", "toxic", "sleeppowder", "willowisp", "spore", "hypnosis", "stunspore", "poisonpowder",
            "glare", "yawn", "sing", "lovelykiss", "darkvoid", "grasswhistle", "poisongas", "confuseray",
            "supersonic", "sweetkiss", "teeterdance", "swagger", "flatter", "toxicthread");
    private static final Set<String> MALUS_MOVES = Set.of(
            "growl", "tailwhip", "leer", "screech", "charm", "faketears", "metalsound", "scaryface", "stringshot",
            "sandattack", "smokescreen", "featherdance", "tickle", "captivate", "eerieimpulse", "cottonspore",
            "sweetscent", "kinesis", "flash", "babydolleyes", "nobleroar", "confide", "venomdrench", "playnice",
            "tearfullook", "memento", "partingshot");

    public static MoveType of(Move move) {
        // Categories are compared by name, not identity, so any category whose name differs from
        // the status one counts as DAMAGE.
        if (!move.getDamageCategory().getName().equals(DamageCategories.INSTANCE.getSTATUS().getName())) {
            return DAMAGE;
        }
        // Sets are checked in the order HEAL, CURE, BUFF, STATUS, MALUS, so an id listed in two
        // sets takes the first. For example, thunderwave misses the first three sets and returns
        // STATUS.
        String id = move.getName();
        if (HEAL_MOVES.contains(id)) return HEAL;
        if (CURE_MOVES.contains(id)) return CURE;
        if (BUFF_MOVES.contains(id)) return BUFF;
        if (STATUS_MOVES.contains(id)) return STATUS;
        if (MALUS_MOVES.contains(id)) return MALUS;
        return OTHER;
    }
}
