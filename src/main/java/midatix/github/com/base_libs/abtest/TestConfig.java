package midatix.github.com.base_libs.abtest;

/**
 * The A/B test group this install belongs to, written into the crash log header. Empty when no
 * test is running.
 */
public class TestConfig {
    public static String testId = "";
}
