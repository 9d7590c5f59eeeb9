// Stand-in for Minecraft's RandomSource (intermediary class_5819): a source of random numbers.
package net.minecraft;

import java.util.Random;

public interface class_5819 {
    /** nextInt(bound): 0 <= n < bound; throws for bound <= 0. */
    int method_43048(int bound);

    /** create. */
    static class_5819 method_43047() { return method_43049(new Random().nextLong()); }

    /** create(seed). */
    static class_5819 method_43049(long seed) {
        Random random = new Random(seed);
        return random::nextInt;
    }
}
