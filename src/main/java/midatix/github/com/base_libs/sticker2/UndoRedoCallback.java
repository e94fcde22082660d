package midatix.github.com.base_libs.sticker2;

/**
 * Told after each brush change whether redo and undo are available.
 */
public interface UndoRedoCallback {
    void btshow(boolean canRedo, boolean canUndo);
}
