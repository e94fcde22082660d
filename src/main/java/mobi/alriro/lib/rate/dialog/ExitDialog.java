/*
 * Builds its layout in code: a centred message above a row of two equal-width buttons, Cancel on
 * the left and OK on the right. The setters fill in text from string resources and attach the
 * click listeners. The dialog itself never dismisses on a click, so a caller's listener has to
 * call dismiss if the dialog should close.
 */
package mobi.alriro.lib.rate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The old rate library's yes/no dialog: a message with an OK and a Cancel button. */
public class ExitDialog extends Dialog {

    private final TextView title;
    private final Button btnOk;
    private final Button btnCancel;

    public ExitDialog(Context context) {
        super(context);
        // 16 dp converted to pixels by screen density. For example, density 2 gives 32 px of
        // padding around the content and the same gap under the message.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 0, 0, pad);
        root.addView(title);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btnCancel = new Button(context);
        btnOk = new Button(context);
        // Width 0 with weight 1 on each button splits the row's width evenly between the two.
        buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(btnOk, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public void setExitTitle(int textRes, Typeface typeface) {
        title.setText(textRes);
        // A null typeface keeps the view's current typeface; setButton below follows the same
        // rule.
        if (typeface != null) title.setTypeface(typeface);
    }

    public void setBtnOkListener(int textRes, Typeface typeface, View.OnClickListener listener) {
        setButton(btnOk, textRes, typeface, listener);
    }

    public void setBtnCancelListener(int textRes, Typeface typeface, View.OnClickListener listener) {
        setButton(btnCancel, textRes, typeface, listener);
    }

    private static void setButton(Button button, int textRes, Typeface typeface, View.OnClickListener listener) {
        button.setText(textRes);
        if (typeface != null) button.setTypeface(typeface);
        button.setOnClickListener(listener);
    }
}
