/*
 * A dialog with two buttons, go to Instagram and back. Its content is inflated in onCreate, and
 * each button click is passed to an optional ToINSDialogListener.
 */
package mobi.alriro.squarequick.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import nocrop.photoeditor.squarequick.R;

public class ToINSDialog extends Dialog {

    private View btnBack;

    private View btnIns;

    public ToINSDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The views exist only after setContentView, so iniView must run after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_to_instagram);

        iniView();
    }

    private void iniView() {
        btnIns=findViewById(R.id.btn_to_ins);
        btnBack=findViewById(R.id.btn_back);

        btnIns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks with no listener set do nothing; the dialog is not dismissed here.
                if (listener!=null)
                    listener.toIns();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null)
                    listener.onBack();
            }
        });
    }

    /**
     * toIns fires from the Instagram button and onBack from the back button.
     */
    public interface ToINSDialogListener{
        void toIns();
        void onBack();
    }

    private ToINSDialogListener listener;

    /**
     * Can be set before or after show, because the click handlers read the field when a click
     * happens.
     */
    public void setListener(ToINSDialogListener listener) {
        this.listener = listener;
    }
}
