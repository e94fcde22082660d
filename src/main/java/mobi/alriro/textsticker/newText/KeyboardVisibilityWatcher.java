/*
 * Reports soft-keyboard visibility by comparing the height of the window's visible display frame
 * on each global layout of the decor view. The first layout only records a baseline; a drop of
 * more than 200 px counts as shown and a rise of more than 200 px as hidden, and either becomes
 * the new baseline.
 */
package mobi.alriro.textsticker.newText;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘显示隐藏的监听
 */

public class KeyboardVisibilityWatcher {

    private View decorView;
    private KeyboardListener listener;


    public interface KeyboardListener {
        void onKeyboardShown(int keyboardSize);
        void onKeyboardHidden(int lastsize);
    }

    public static void attach(Activity activity, Context context, KeyboardListener listener) {
        new KeyboardVisibilityWatcher(activity, context).setListener(listener);
    }

    public KeyboardVisibilityWatcher(Activity act, Context ctx) {
        decorView = act.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visibleRect = new Rect();
                decorView.getWindowVisibleDisplayFrame(visibleRect);
                int screenHeight = visibleRect.height();

                if (lastHeight == 0) {
                    lastHeight = screenHeight;
                    return;
                }

                if (lastHeight == screenHeight) {
                    return;
                }

                // E.g. baseline 2000 and new height 1200 calls onKeyboardShown(1200); going back
                // to 2000 calls onKeyboardHidden(800). A 150 px change is ignored and the baseline
                // is kept.
                if (lastHeight - screenHeight > 200) {
                    if (null != listener) {
                        listener.onKeyboardShown(screenHeight);
                    }
                    lastHeight = screenHeight;
                    return;
                }

                if (screenHeight - lastHeight > 200) {
                    if (null != listener) {
                        int lastsize=screenHeight-lastHeight;

                        listener.onKeyboardHidden(lastsize);
                    }
                    lastHeight = screenHeight;
                    return;
                }


            }
        });
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    int lastHeight = 0;
}
