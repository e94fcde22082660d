/*
 * Hooks a view holder implements to react when it is selected and when it is cleared.
 */
package mobi.alriro.squarequick.helper;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();
    void onItemClear();
}
