package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import java.util.List;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.TextContent;
import midatix.github.com.base_libs.sticker.MyStickerCanvasView;
import mobi.alriro.lib.instatextview.text.sticker.core.SmallTextSticker;

/**
 * The old library's text overlay, over the text tools' InstaTextView: addText() starts a new text
 * that is put on the sticker canvas as a SmallTextSticker when done; editText() edits an existing
 * one. The font button picks the next font of the font list.
 */
public class InstaTextView extends mobi.alriro.textsticker.instatetext.textview.InstaTextView {

    public interface FinishEditTextCall {
        void startEditing();

        void findshEditing();
    }

    public interface OnFinishListener {
        void onFinish(TextContent text, boolean isChange);
    }

    /** While a new text is typed, the canvas is kept here, so the selected sticker is left alone. */
    private ShowTextView newTextHolder;
    private OnFinishListener onFinishListener;
    private int font = -1;

    public InstaTextView(Context context) {
        super(context, true);
    }

    public void setFinishEditTextCall(final FinishEditTextCall call) {
        setFinishEditTextCall(new TextEditCallback() {
            @Override
            public void findshEditing() {
                TextContent text = null;
                if (newTextHolder != null) {
                    text = addNewText(newTextHolder.getStickerCanvasView());
                }
                call.findshEditing();
                if (onFinishListener != null && (newTextHolder == null || text != null)) {
                    onFinishListener.onFinish(text, true);
                }
            }

            @Override
            public void startEditing() {
                call.startEditing();
            }

            @Override
            public void addfont() {
                List<Typeface> fonts = getTfList();
                if (!fonts.isEmpty()) {
                    font = (font + 1) % fonts.size();
                    setFontIndex(font);
                }
            }
        });
    }

    public void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    public void addText() {
        newTextHolder = new ShowTextView(getContext());
        setTextContent(null);
    }

    public void editText(TextContent text) {
        newTextHolder = null;
        setTextContent(text);
    }

    /**
     * The back key while the overlay is up: it closes the overlay (false when it was closed
     * already, so the key goes on).
     */
    public boolean backKey() {
        if (isFinished() || getParent() == null) {
            return false;
        }
        MyStickerCanvasView canvas = getShowTextView().getStickerCanvasView();
        if (canvas != null) {
            canvas.setVisibility(View.VISIBLE);
        }
        ((android.view.ViewGroup) getParent()).removeView(this);
        return true;
    }

    /** Lets go of the canvas and listeners when the screen closes. */
    public void dispose() {
        super.getShowTextView().setStickerCanvasView(null);
        newTextHolder = null;
        onFinishListener = null;
    }

    @Override
    public ShowTextView getShowTextView() {
        return newTextHolder != null ? newTextHolder : super.getShowTextView();
    }

    /** Puts the typed text, if any, on the canvas as a new text sticker in its centre. */
    private TextContent addNewText(MyStickerCanvasView canvas) {
        if (canvas == null) {
            return null;
        }
        TextContent text = null;
        if (getText().trim().length() > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(AppHelper.dipToPx(getContext(), 30));
            paint.setTypeface(super.getShowTextView().getTypeface());
            text = new TextContent(getText(), paint);
            SmallTextSticker sticker = new SmallTextSticker(text, canvas.getWidth());
            sticker.updateBitmap();
            Matrix translate = new Matrix();
            translate.setTranslate((canvas.getWidth() - sticker.getWidth()) / 2f,
                    (canvas.getHeight() - sticker.getHeight()) / 2f);
            canvas.addSticker(sticker, new Matrix(), translate, new Matrix(), 0);
        }
        canvas.setVisibility(View.VISIBLE);
        canvas.invalidate();
        return text;
    }
}
