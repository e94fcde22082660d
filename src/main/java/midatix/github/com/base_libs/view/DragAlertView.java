/*
 * A compound alert view that inflates the drag alert layout into itself. It fills the title and
 * message from string resources, applies the shared typefaces, and exposes the close image as the
 * only click hook.
 */
package midatix.github.com.base_libs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.R;


public class DragAlertView extends FrameLayout {
    private ImageView closeButton;
    private TextView titleView;
    private TextView subtitleView;


    public DragAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this FrameLayout, and
        // the returned view is this layout.
        View view = inflater.inflate(R.layout.view_drag_alert,this,true);
        ImageView gifimage = (ImageView)view.findViewById(R.id.drag_alert_image);
        RelativeLayout background = (RelativeLayout)view.findViewById(R.id.drag_alert_background);
        titleView = (TextView)view.findViewById(R.id.drag_alert_title);
        subtitleView = (TextView)view.findViewById(R.id.drag_alert_message);
        closeButton = (ImageView)view.findViewById(R.id.drag_alert_close);

        titleView.setText(R.string.drag_alert_title_text);
        subtitleView.setText(R.string.drag_alert_message_text);

        // The typefaces are read from AppHelper's static fields once, at construction, so later
        // changes to those fields do not reach an existing view.
        titleView.setTypeface(AppHelper.titleTypeface);
        subtitleView.setTypeface(AppHelper.bodyTypeface);
    }

    /**
     * What closing does is left to the caller's listener.
     */
    public void setDragCloseClick(View.OnClickListener clickListener){
        closeButton.setOnClickListener(clickListener);
    }
}
