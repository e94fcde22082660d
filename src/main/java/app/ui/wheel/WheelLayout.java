/*
 * A row of five SpinImageViews works as a tap-to-select scale with a cascading animation. Tapping
 * an item presses it and every item before it, then reports its 1-based position. Tapping the
 * container, or calling startFlow, starts item 0 growing. Each grow-finished event starts the next
 * item, and after the fifth the last item swings. When the swing ends, all items are reset and
 * onAllDone fires. busy blocks item taps, and cascading stops the container from starting a second
 * cascade.
 */
package app.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import nocrop.photoeditor.squarequick.R;

import com.common.log.LogUtil;

public class WheelLayout extends RelativeLayout {
    public WheelLayout(Context context) {
        this(context, null);
    }

    public WheelListener itemListener;

    private Context context;

    private SpinImageView startItem;
    private SpinImageView secondItem;
    private SpinImageView thirdItem;
    private SpinImageView fourthItem;
    private SpinImageView lastItem;


    private SpinImageView[] items;

    private boolean busy;

    private boolean cascading;


    private void initViews() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.wheel_layout, this, true);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.wheel_container);
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cascading) return;
                cascading = true;
                startItem.startGrow();
            }
        });
        startItem = new SpinImageView(context);
        secondItem = new SpinImageView(context);
        thirdItem = new SpinImageView(context);
        fourthItem = new SpinImageView(context);
        lastItem = new SpinImageView(context);

        items = new SpinImageView[]{startItem, secondItem, thirdItem, fourthItem, lastItem};

        for (int itemIndex = 0; itemIndex < items.length; itemIndex++) {
            linearLayout.addView(items[itemIndex]);

            final int finalItemIndex = itemIndex;
            items[itemIndex].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (busy) return;
                    // Presses all items and then unpresses those after the tapped one; tapping
                    // index 2 leaves items 0 to 2 pressed and reports 3.
                    for (int i = 0; i < items.length; i++) {
                        items[i].press();
                        if (i > finalItemIndex) {
                            items[i].unpress();
                        }
                    }
                    LogUtil.log("点击 " + finalItemIndex);

                    if (itemListener != null) {
                        itemListener.onItemClick(finalItemIndex + 1);
                    }
                }
            });

            items[itemIndex].setAnimationListener(new SpinImageView.AnimListener() {
                @Override
                public void onSwingFinished() {
                    // Only the last item is ever told to swing, so this runs once per cascade.
                    // busy is cleared only when a listener is set.
                    for (int i = 0; i < items.length; i++) {
                        items[i].reset();
                    }
                    cascading = false;
                    if (itemListener != null) {
                        itemListener.onAllDone();
                        busy = false;
                    }
                }

                @Override
                public void onGrowFinished() {
                    // Index 4 is the last of the five items, so the chain ends there with a swing
                    // and does not start another grow.
                    if (finalItemIndex == 4) {
                        lastItem.swing();
                    } else {
                        items[finalItemIndex + 1].startGrow();
                    }
                }
            });

        }

    }

    public void disableClicks() {
        busy = true;
    }

    /**
     * Unlike a container tap, this does not check cascading, so calling it during a cascade
     * restarts item 0's grow.
     */
    public void startFlow(boolean blockTaps) {
        busy = blockTaps;
        cascading = true;
        startItem.startGrow();
    }

    public WheelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnClickItemListener(WheelListener itemListener) {
        this.itemListener = itemListener;
    }

    public WheelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();

    }

    public interface WheelListener {
        void onItemClick(int id);

        void onAllDone();
    }
}
