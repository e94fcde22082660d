/*
 * Holds four fixed integer id constants, labelOne through labelFour, as compile-time values.
 */
package mobi.alriro.newsticker;

public final class StringIds {
    public static final int labelFour = 2131689493;
    public static final int labelOne = 2131689487;
    public static final int labelThree = 2131689491;
    public static final int labelTwo = 2131689489;
}
