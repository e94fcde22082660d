/*
 * Static helpers that return random booleans, floats and ints in given ranges from one shared
 * java.util.Random.
 */
package midatix.github.com.base_libs.view.SnowingView;

import java.util.Random;

public class RandomUtils {

    private static final Random random = new Random();

    public static boolean randomBoolean() {
        return random.nextBoolean();
    }

    public static float randomFloatBelow(float maxRandom) {
        return random.nextFloat() * maxRandom;
    }

    /**
     * The result lies in [min, max), so max is never returned; (2, 5) gives 2, 3 or 4. When min
     * equals max it returns min instead of calling nextInt(0), which would throw.
     */
    public static int randomIntBetween(int min, int max) {
        if (min == max) {
            return min;
        } else {
            return min + random.nextInt(max - min);
        }
    }

    /**
     * The result lies in [min, max), because nextFloat is below 1.
     */
    public static float randomFloatBetween(float min, float max) {
        if (min == max) {
            return min;
        }
        float range = max - min;
        return min + range * random.nextFloat();
    }
}
