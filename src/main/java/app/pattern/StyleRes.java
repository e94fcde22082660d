/*
 * Holds one fixed style resource ID as a constant.
 */
package app.pattern;

/**
 * 资源 ID。
 */
public final class StyleRes {
    public static final int styleRes = 2131886621;
}
