/*
 * Callbacks for a click or a back step, each with position and level, plus cancel and close.
 */
package mobi.alriro.newsticker.frame.callback;

/**
 * 封装和外部的交互接口
 */
public interface FrameActionListener {
    public void onItemClick(int position, int level);

    public void back(int position, int level);

    public void cancel();

    public void close();
}
