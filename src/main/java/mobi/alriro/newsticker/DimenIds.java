package mobi.alriro.newsticker;

/**
 * 用来放 dimens 的 id
 */
public final class DimenIds {
    /**
     * This is a fixed resource id and must match the generated resource table.
     */
    public static final int pageDimen = 2131166004;
}
