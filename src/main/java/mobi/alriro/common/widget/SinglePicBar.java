/*
 * Image-edit toolbar that inflates view_single_pic_bar into itself, looks up its buttons, and maps
 * each tap to an Action value sent to a single ClickListener, a type DiySinglePicBar also uses.
 * Construction runs inflation, width sizing, a one-time slide-in animation, button lookup and
 * listener wiring in that order. Callers then set the listener and can hide the change, rotate or
 * delete buttons, toggle the flip and mirror selection images, and query or hide the change-image
 * label that a change tap reveals. A static scrollPending flag makes the next size change play a
 * short scroll to the right and back.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import nocrop.photoeditor.squarequick.R;

public class SinglePicBar extends RelativeLayout {

    private HorizontalScrollView scrollView;
    private Handler handler = new Handler();
    /**
     * Static, so the flag is shared by every instance: whichever bar first changes size while it
     * is set plays the scroll hint and clears it for all.
     */
    private static boolean scrollPending;

    private View replaceButton;
    private View rotateButton;
    private View zoomInButton;
    private View zoomOutButton;
    private View upButton;
    private View downButton;
    private View leftButton;
    private View rightButton;
    private View adjustButton;
    private View cropButton;
    private View changeButton;
    private View deleteButton;

    private View mirrorButton;
    private View flipButton;
    /**
     * Public so callers can reach the first-run slide; it stays null when the stored flag says the
     * slide has already played.
     */
    public TranslateAnimation slideAnimation;
    private TextView changeImageView;

    /**
     * Values a bar passes to ClickListener.onClick; adjust taps arrive as FILTER in both bars, and
     * DIYCROP is sent by DiySinglePicBar.
     */
    public enum Action {
        BREAK, REPLACE, FLIP, MIRROR, ROTATE, CIRCULAR, ZOOM_IN, ZOOM_OUT, TOP, BOTTOM, LEFT, RIGHT, FILTER, CROP, DIYCROP, DEL, CHANGE;
    }

    public interface ClickListener {
        void onClick(Action action);
    }

    private ClickListener listener;

    public SinglePicBar(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.view_single_pic_bar, this, true);

        // The scroll view is looked up on every screen size, unlike in DiySinglePicBar, so the
        // scroll hint in onSizeChanged can run on wide screens too.
        scrollView = (HorizontalScrollView) findViewById(R.id.single_pic_scroll);

        View singlepicbar = findViewById(R.id.single_pic_layout);
        int screenW = DensityUtils.getScreenWidth(getContext());
        // Above 540 px the bar's inner layout is set to exactly the screen width, e.g. 1080 px,
        // with the same minimum width.
        if (screenW > 540) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.getScreenWidth(getContext()), ViewGroup.LayoutParams.MATCH_PARENT);
            singlepicbar.setLayoutParams(params);
            singlepicbar.setMinimumWidth(DensityUtils.getScreenWidth(getContext()));
        }


        // Plays the slide-in only while the stored singbar_animation flag is false, then stores
        // true, so once it is set every later bar skips it. The layout starts 30% of its own width
        // to the left, e.g. 324 px for a 1080 px layout, and moves to its normal place in 500 ms;
        // the end offset is 0 whichever reference is used.
        if (!(boolean) BoolPrefStore.get(AppHelper.appContext, "singbar_animation", "singbar_animation", false)) {
            slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.3f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            slideAnimation.setDuration(500);
            singlepicbar.startAnimation(slideAnimation);
            BoolPrefStore.put(AppHelper.appContext,"singbar_animation", "singbar_animation", true);
        }
        // findButtons must run before the listeners are attached, since every button field is null
        // until then.
        findButtons();

        changeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each handler does nothing without a listener; otherwise it passes a fixed label
                // to AppHelper's isDoubleByteText and then notifies the listener.
                if (listener != null) {
                    AppHelper.getInstance().isDoubleByteText("[Template Click Image] Click change Image");
                    listener.onClick(Action.CHANGE);
                    // The change-image label is shown after the listener returns, so
                    // isChangeImageVisible reports true from then until hideChangeImage is called.
                    changeImageView.setVisibility(VISIBLE);
                }
            }
        });
        adjustButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AppHelper.getInstance().isDoubleByteText("[Template Click Image] Click Adjust");
                    listener.onClick(Action.FILTER);
                }
            }
        });

        replaceButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AppHelper.getInstance().isDoubleByteText("[Template Click Image] Click replace");
                    listener.onClick(Action.REPLACE);

                }
            }
        });

        flipButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AppHelper.getInstance().isDoubleByteText("[Template Click Image] Click flip");
                    listener.onClick(Action.FLIP);
                }
            }
        });

        mirrorButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AppHelper.getInstance().isDoubleByteText("[Template Click Image] Click mirror");
                    listener.onClick(Action.MIRROR);
                }
            }
        });

        rotateButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AppHelper.getInstance().isDoubleByteText("[Template Click Image] Click rotate");
                    listener.onClick(Action.ROTATE);
                }
            }
        });

        zoomInButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AppHelper.getInstance().isDoubleByteText("[Template Click Image] Click zoom_in");
                    listener.onClick(Action.ZOOM_IN);

                }

            }
        });

        zoomOutButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AppHelper.getInstance().isDoubleByteText("[Template Click Image] Click zoom_out");
                    listener.onClick(Action.ZOOM_OUT);
                }
            }
        });

        leftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AppHelper.getInstance().isDoubleByteText("[Template Click Image] Click zuo");
                    listener.onClick(Action.LEFT);
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AppHelper.getInstance().isDoubleByteText("[Template Click Image] Click you");
                    listener.onClick(Action.RIGHT);
                }
            }
        });

        upButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AppHelper.getInstance().isDoubleByteText("[Template Click Image] Click shang");
                    listener.onClick(Action.TOP);
                }

            }
        });

        downButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AppHelper.getInstance().isDoubleByteText("[Template Click Image] Click xia");
                    listener.onClick(Action.BOTTOM);
                }
            }
        });

        cropButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AppHelper.getInstance().isDoubleByteText("[Template Click Image] Click crop");
                    listener.onClick(Action.CROP);
                }
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AppHelper.getInstance().isDoubleByteText("[Template Click Image] Click del");
                    listener.onClick(Action.DEL);
                }
            }
        });
    }

    private void findButtons() {
        replaceButton = findViewById(R.id.btn_replace);

        rotateButton = findViewById(R.id.btn_rotate);

        zoomInButton = findViewById(R.id.btn_zoom_in);

        zoomOutButton = findViewById(R.id.btn_zoom_out);

        upButton = findViewById(R.id.btn_shang);

        downButton = findViewById(R.id.btn_xia);

        leftButton = findViewById(R.id.btn_zuo);

        rightButton = findViewById(R.id.btn_you);

        adjustButton = findViewById(R.id.btn_adjust);

        cropButton = findViewById(R.id.btn_crop);

        changeButton = findViewById(R.id.btn_change);

        deleteButton = findViewById(R.id.btn_del);

        mirrorButton = findViewById(R.id.btn_mirror);

        flipButton = findViewById(R.id.btn_flip);
        // Ripple backgrounds are set only from API 21. They sit in one try block, so if one call
        // throws, the buttons after it keep their layout background and the exception is only
        // printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                cropButton.setBackgroundResource(R.drawable.ripple_bg);
                mirrorButton.setBackgroundResource(R.drawable.ripple_bg);
                flipButton.setBackgroundResource(R.drawable.ripple_bg);
                replaceButton.setBackgroundResource(R.drawable.ripple_bg);
                rotateButton.setBackgroundResource(R.drawable.ripple_bg);
                zoomInButton.setBackgroundResource(R.drawable.ripple_bg);
                zoomOutButton.setBackgroundResource(R.drawable.ripple_bg);
                upButton.setBackgroundResource(R.drawable.ripple_bg);
                downButton.setBackgroundResource(R.drawable.ripple_bg);
                leftButton.setBackgroundResource(R.drawable.ripple_bg);
                rightButton.setBackgroundResource(R.drawable.ripple_bg);
                adjustButton.setBackgroundResource(R.drawable.ripple_bg);
                changeButton.setBackgroundResource(R.drawable.ripple_bg);
                deleteButton.setBackgroundResource(R.drawable.ripple_bg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Looked up outside the try block so the label is found even when a background call fails.
        changeImageView = (TextView) findViewById(R.id.changeImage);
    }

    public void hideChangeImage() {
        // The null check keeps this a no-op if the layout has no changeImage view.
        if (changeImageView != null) {
            changeImageView.setVisibility(GONE);
        }
    }

    public void setDeleteState(int situation) {
        // Only situation 1 hides the delete button; every other value, including 0 or negatives,
        // shows it.
        if (situation == 1) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    public boolean isChangeImageVisible() {
        // Returns false when the label is missing, so callers need no null check.
        if (changeImageView != null) {
            return changeImageView.getVisibility() == VISIBLE;
        }
        return false;
    }

    public void hideChangeAndRotate() {
        // Uses GONE so the remaining buttons close the gap; each button is checked for null
        // independently.
        if (changeButton != null) {
            changeButton.setVisibility(View.GONE);
        }

        if (rotateButton != null) {
            rotateButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The scroll hint runs once per set flag: clearing it before posting stops a second size
        // change from queuing more scrolls. It scrolls right by 388 dp after 1 s, e.g. 1164 px at
        // density 3, then back by the same distance 1.3 s later.
        if (scrollPending && scrollView != null) {
            scrollPending = false;

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scrollView.smoothScrollBy(DensityUtils.dipToPx(getContext(), 388), 0);
                }
            }, 1000);

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scrollView.smoothScrollBy(-DensityUtils.dipToPx(getContext(), 388), 0);
                }
            }, 2300);

        }

    }

    public void setFlipSelected(boolean selected) {
        // The image is looked up on each call rather than held in a field.
        findViewById(R.id.img_flip).setSelected(selected);
    }

    public void setMirrorSelected(boolean selected) {
        findViewById(R.id.img_mirror).setSelected(selected);
    }

    public void setSinglePicListener(ClickListener l) {
        // Replaces any earlier listener; passing null makes every button tap a no-op.
        listener = l;
    }

    /** True while the bar is attached and shown. */
    public boolean isShowing() {
        return getParent() != null && getVisibility() == VISIBLE;
    }

    public void hide() {
        // After this isShowing returns false, though the bar stays attached to its parent.
        setVisibility(GONE);
    }

}
