/*
 * Callbacks for an item click with position and id, dismissal and lock state.
 */
package mobi.alriro.newsticker.frame.callback;

public interface PanelListener {
    public void onItemClick(int position, int id);
    public void onDismiss();
    public void setLocked(boolean locked);
}
