/*
 * Shows four layout options as icon-and-label pairs and records the chosen one in the static
 * selectedLayout, which other code can read without holding an instance. Each option's click
 * handler writes its index 0 to 3, calls callback.showadjust, then swaps every icon to its
 * selected or normal drawable and sets the chosen label's alpha to 1 and the rest to 0.3.
 * setBgclick has to be called before the user taps an option because the handlers dereference
 * callback. The view also hosts an adjust bar in a RelativeLayout container that addAdjustBar
 * fills once construction has finished.
 */
package app.pattern;

import nocrop.photoeditor.squarequick.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.log.LogUtil;
import midatix.github.com.base_libs.view.adjustbar.ProgressBubbleView;

public class LayoutPickerView extends FrameLayout {
    /**
     * Static, so it is shared by every instance and outlives any one of them; a new instance does
     * not reset it.
     */
    public static int selectedLayout;
    private EditCallback callback;
    private Context context;
    private View optionFirst,optionSecond,optionThird,optionFourth;
    private ImageView iconFirst,iconSecond,iconThird,iconFourth;
    private TextView labelFirst,labelSecond,labelThird,labelFourth;
    /**
     * Looked up last in initViews; addAdjustBar relies on it being assigned, so it works only
     * after the constructor returns.
     */
    private RelativeLayout adjustContainer;
    public LayoutPickerView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    public void addAdjustBar(ProgressBubbleView adjustbar){
        LogUtil.log("pattern 添加布局");
        // Adds the bar as a child of the container; passing a bar that already has a parent makes
        // addView throw IllegalStateException.
        adjustContainer.addView(adjustbar);
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_picker_layout, this, true);
        optionFirst = findViewById(R.id.icon_layout_content_one);
        optionSecond = findViewById(R.id.icon_layout_content_two);
        optionThird = findViewById(R.id.icon_layout_content_three);
        optionFourth = findViewById(R.id.icon_layout_content_four);

        iconFirst = (ImageView) findViewById(R.id.icon_layout_one);
        iconSecond = (ImageView) findViewById(R.id.icon_layout_two);
        iconThird = (ImageView) findViewById(R.id.icon_layout_three);
        iconFourth = (ImageView) findViewById(R.id.icon_layout_four);

        labelFirst = (TextView) findViewById(R.id.txt_layout1);
        labelSecond = (TextView) findViewById(R.id.txt_layout2);
        labelThird = (TextView) findViewById(R.id.txt_layout3);
        labelFourth = (TextView) findViewById(R.id.txt_layout4);
        // The initial visual state marks option 0 as selected; selectedLayout itself is not
        // written here.
        iconFirst.setImageResource(R.drawable.ic_layout1_selected);
        labelFirst.setAlpha(1f);
        // All four handlers repeat the same pattern, so adding or reordering an option means
        // updating the icon and alpha lines in every handler, not just the new one.
        optionFirst.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLayout = 0;
                // showadjust is called before the icons change, but after selectedLayout is
                // written, so the callback already sees the new index.
                callback.showadjust();
                iconFirst.setImageResource(R.drawable.ic_layout1_selected);
                iconSecond.setImageResource(R.drawable.ic_layout2_normal);
                iconThird.setImageResource(R.drawable.ic_layout3_normal);
                iconFourth.setImageResource(R.drawable.ic_layout4_normal);

                labelFirst.setAlpha(1f);
                labelSecond.setAlpha(0.3f);
                labelFourth.setAlpha(0.3f);
                labelThird.setAlpha(0.3f);
            }
        });
        optionSecond.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLayout = 1;
                callback.showadjust();
                iconFirst.setImageResource(R.drawable.ic_layout1_normal);
                iconSecond.setImageResource(R.drawable.ic_layout2_selected);
                iconThird.setImageResource(R.drawable.ic_layout3_normal);
                iconFourth.setImageResource(R.drawable.ic_layout4_normal);
                labelFirst.setAlpha(0.3f);
                labelSecond.setAlpha(1f);
                labelFourth.setAlpha(0.3f);
                labelThird.setAlpha(0.3f);
            }
        });
        optionThird.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLayout = 2;
                callback.showadjust();
                iconFirst.setImageResource(R.drawable.ic_layout1_normal);
                iconSecond.setImageResource(R.drawable.ic_layout2_normal);
                iconThird.setImageResource(R.drawable.ic_layout3_selected);
                iconFourth.setImageResource(R.drawable.ic_layout4_normal);
                labelFirst.setAlpha(0.3f);
                labelSecond.setAlpha(0.3f);
                labelFourth.setAlpha(0.3f);
                labelThird.setAlpha(1f);
            }
        });
        optionFourth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLayout = 3;
                callback.showadjust();
                iconFirst.setImageResource(R.drawable.ic_layout1_normal);
                iconSecond.setImageResource(R.drawable.ic_layout2_normal);
                iconThird.setImageResource(R.drawable.ic_layout3_normal);
                iconFourth.setImageResource(R.drawable.ic_layout4_selected);
                labelFirst.setAlpha(0.3f);
                labelSecond.setAlpha(0.3f);
                labelFourth.setAlpha(1f);
                labelThird.setAlpha(0.3f);
            }
        });
        adjustContainer = (RelativeLayout)findViewById(R.id.adjustContainer);
    }

    /**
     * Replaces any previous callback; the click handlers read the field at click time, so a later
     * call takes effect immediately.
     */
    public void setBgclick(EditCallback c){
        callback = c;
    }

}
