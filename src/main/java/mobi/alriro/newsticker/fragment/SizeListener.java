package mobi.alriro.newsticker.fragment;

/**
 * Told after each pick or unpick, so the host can show the number of picked stickers.
 */
public interface SizeListener {
    void showSize();
}
