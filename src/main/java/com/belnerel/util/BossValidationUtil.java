package com.belnerel.util;

import com.belnerel.data.BossDefinition;

/**
 * 用于验证Boss相关数据和参数的工具类
 */
public class BossValidationUtil {

    /**
     * 验证等级是否有效
     *
     * @param level 要验证的等级
     * @return 如果等级有效则返回true
     */
    public static boolean isValidLevel(int level) {
        // Matches BossConfig.MIN_LEVEL to MAX_LEVEL.
        return level > 0 && level <= BossConfig.MAX_LEVEL; // 根据配置常量调整最大等级
    }

    /**
     * 验证BossDefinition是否有效
     *
     * @param definition Boss数据定义
     * @return 如果definition有效则返回true
     */
    public static boolean isValidBossDefinition(BossDefinition definition) {
        // An empty display name counts as invalid. form, abilities and moves are not checked here.
        return definition != null &&
               definition.id() != null &&
               definition.speciesId() != null &&
               definition.displayName() != null &&
               !definition.displayName().isEmpty();
    }
}
