/*
 * Jitters a spawn interval given in ticks. When randomisation is enabled in ConfigManager, it
 * draws an offset from the configured range, adds or subtracts it on a coin flip, and clamps the
 * result to 100..72000 ticks. The second helper returns a signed offset on its own, without
 * clamping.
 */
package com.belnerel.utils.spawn;

import com.belnerel.manager.ConfigManager;

import java.util.concurrent.ThreadLocalRandom;

/**
 * 随机时间工具类
 */
public class RandomTimeUtils {
    
    /**
     * 计算随机间隔时间
     */
    public static int calculateRandomizedInterval(int baseInterval) {
        if (!ConfigManager.isSpawnTimeRandomEnabled()) {
            return baseInterval;
        }
        
        // 获取随机范围
        int randomMin = ConfigManager.getRandomValueMin();
        int randomMax = ConfigManager.getRandomValueMax();
        
        // 确保最小值不超过最大值
        if (randomMin > randomMax) {
            // When the configured minimum exceeds the maximum, the range collapses to the maximum
            // alone, so nextInt(max, max + 1) always returns max instead of throwing on an empty
            // range.
            randomMin = randomMax;
        }
        
        // 生成随机值（确保在当前线程安全地生成）
        int randomValue = ThreadLocalRandom.current().nextInt(randomMin, randomMax + 1);
        
        // 随机决定是加还是减
        boolean isAdd = ThreadLocalRandom.current().nextBoolean();
        
        // 计算最终间隔
        int finalInterval;
        if (isAdd) {
            finalInterval = baseInterval + randomValue;
        } else {
            // Example: base 6000 with offset 300 gives 6300 or 5700, while base 200 minus 300
            // gives -100, which the clamp below lifts to 100.
            finalInterval = baseInterval - randomValue;
        }
        
        // 确保间隔合法（最小5秒，最大1小时）
        finalInterval = ensureIntervalInLegalRange(finalInterval);
        
        return finalInterval;
    }
    
    /**
     * 确保间隔在合法范围内
     */
    private static int ensureIntervalInLegalRange(int interval) {
        // 最小间隔：5秒（100 ticks）
        int minLegalInterval = 100;
        // 最大间隔：1小时（72000 ticks）
        int maxLegalInterval = 72000;
        
        // 应用最小和最大限制
        interval = Math.max(interval, minLegalInterval);
        // The floor is applied first and the ceiling second, and since 100 < 72000 the result
        // always ends within 100..72000.
        interval = Math.min(interval, maxLegalInterval);
        
        return interval;
    }
    
    /**
     * 生成随机增减值
     */
    public static int generateRandomAdjustValue(int min, int max) {
        if (min > max) {
            min = max;
        }
        
        int randomValue = ThreadLocalRandom.current().nextInt(min, max + 1);
        // Unlike calculateRandomizedInterval, this result is not clamped: min 2 and max 5 yield
        // one of -5..-2 or 2..5, and a draw of 0 stays 0 on either branch.
        return ThreadLocalRandom.current().nextBoolean() ? randomValue : -randomValue;
    }
}
