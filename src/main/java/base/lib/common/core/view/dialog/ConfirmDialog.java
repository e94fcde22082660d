package base.lib.common.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import mobi.alriro.textsticker.R;

/**
 * A question ("discard the changes?") with a confirm and a cancel button. The buttons get their
 * labels and actions after show(), through setConfirmButton and setCancelButton.
 */
public class ConfirmDialog extends Dialog {
    private final TextView confirmButton;
    private final TextView cancelButton;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);
        confirmButton = findViewById(R.id.confirm_dialog_ok);
        cancelButton = findViewById(R.id.confirm_dialog_cancel);
    }

    public void setConfirmButton(int textRes, View.OnClickListener listener) {
        confirmButton.setText(textRes);
        confirmButton.setOnClickListener(listener);
    }

    public void setCancelButton(int textRes, View.OnClickListener listener) {
        cancelButton.setText(textRes);
        cancelButton.setOnClickListener(listener);
    }
}
