package com.belnerel.battle.ai.utils;

/**
 * 目标类型枚举
 * Target type enumeration
 */
public enum TargetType {
    /**
     * These constants classify an opponent by its attacking or defensive role.
     */
    PHYSICAL_ATTACKER,  // 物攻手
    SPECIAL_ATTACKER,   // 特攻手
    DEFENSIVE,          // 受队（高防御）
    FRAGILE,            // 残血（低防御）
    BALANCED            // 平衡型
}
