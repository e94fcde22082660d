/*
 * Callbacks an adapter implements to apply item drag-moves and swipe-dismisses.
 */
package mobi.alriro.squarequick.helper;

public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
