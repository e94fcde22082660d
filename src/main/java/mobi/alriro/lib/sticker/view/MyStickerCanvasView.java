package mobi.alriro.lib.sticker.view;

import android.content.Context;
import android.util.AttributeSet;

/** The old library's canvas class named in layouts and SizeView. */
public class MyStickerCanvasView extends StickerCanvasView {

    public MyStickerCanvasView(Context context) {
        super(context);
    }

    public MyStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
