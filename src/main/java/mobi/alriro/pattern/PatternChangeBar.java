/*
 * A four-tab adjustment bar for alpha, size, rotate and margin, inflated into this FrameLayout.
 * Clicking a tab writes its index into the static selectedIndex, asks the callback to show the
 * adjust panel, and then redraws every icon and label so that only the chosen tab looks selected.
 * The host later places an AdjustBar into the seekbar container through addAdjustBar. setBgclick
 * must run before any tab is clicked, because every click handler calls the callback without a
 * null check.
 */
package mobi.alriro.pattern;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.view.adjustbar.AdjustBar;
import com.debug.log.LogUtil;

public class PatternChangeBar extends FrameLayout {

    private ImageView alphaIcon, rotateIcon, sizeIcon, marginIcon;
    private TextView alphaText, sizeText, rotateText, marginText;

    private PatternCallback callback;
    private View rotateButton, marginButton, sizeButton, alphaButton;
    private RelativeLayout seekbarContainer;

    /**
     * Static, so it is shared by every instance of the bar. The click handlers set it to 0 for
     * alpha, 1 for size, 2 for rotate and 3 for margin.
     */
    public static int selectedIndex;

    public static boolean[] tabChecked = new boolean[4];

    private Context context;

    public PatternChangeBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Inflates with attachToRoot set to true, so the layout's children become children of this bar
     * and findViewById can resolve them right away.
     */
    public void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_pattern_change_bar, this, true);
        alphaButton = findViewById(R.id.alpha);
        sizeButton = findViewById(R.id.size);
        rotateButton = findViewById(R.id.rotate);
        marginButton = findViewById(R.id.margin);

        alphaIcon = (ImageView) findViewById(R.id.iv_alpha);
        sizeIcon = (ImageView) findViewById(R.id.iv_size);
        rotateIcon = (ImageView) findViewById(R.id.iv_rotate);
        marginIcon = (ImageView) findViewById(R.id.iv_margin);

        alphaText = (TextView) findViewById(R.id.tv_alpha);
        sizeText = (TextView) findViewById(R.id.tv_size);
        rotateText = (TextView) findViewById(R.id.tv_rotate);
        marginText = (TextView) findViewById(R.id.tv_margin);

        // The alpha tab is drawn as selected when the bar is created. The other icons keep the
        // drawables from the layout.
        alphaIcon.setImageResource(R.drawable.img_pattern_alpha_check);
        alphaText.setAlpha(1f);

        alphaButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedIndex is updated before showadjust runs, so the callback can already
                // read the new tab. This throws a NullPointerException if setBgclick was never
                // called.
                selectedIndex = 0;
                callback.showadjust();


                // Each handler shows the "_check" drawable and full text opacity for its own tab,
                // and the plain drawable with 0.3 text opacity for the other three. The four
                // handlers differ only in which tab gets the checked look.
                alphaIcon.setImageResource(R.drawable.img_pattern_alpha_check);
                sizeIcon.setImageResource(R.drawable.img_pattern_imgsize);
                rotateIcon.setImageResource(R.drawable.img_pattern_rotate);
                marginIcon.setImageResource(R.drawable.img_pattern_marginsize);

                alphaText.setAlpha(1f);
                sizeText.setAlpha(0.3f);
                marginText.setAlpha(0.3f);
                rotateText.setAlpha(0.3f);
            }
        });
        sizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 1;
                callback.showadjust();

                alphaIcon.setImageResource(R.drawable.img_pattern_alpha);
                sizeIcon.setImageResource(R.drawable.img_pattern_imgsize_check);
                rotateIcon.setImageResource(R.drawable.img_pattern_rotate);
                marginIcon.setImageResource(R.drawable.img_pattern_marginsize);

                alphaText.setAlpha(0.3f);
                sizeText.setAlpha(1f);
                marginText.setAlpha(0.3f);
                rotateText.setAlpha(0.3f);
            }
        });
        rotateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 2;
                callback.showadjust();

                alphaIcon.setImageResource(R.drawable.img_pattern_alpha);
                sizeIcon.setImageResource(R.drawable.img_pattern_imgsize);
                rotateIcon.setImageResource(R.drawable.img_pattern_rotate_check);
                marginIcon.setImageResource(R.drawable.img_pattern_marginsize);

                alphaText.setAlpha(0.3f);
                sizeText.setAlpha(0.3f);
                marginText.setAlpha(0.3f);
                rotateText.setAlpha(1f);
            }
        });
        marginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 3;
                callback.showadjust();

                alphaIcon.setImageResource(R.drawable.img_pattern_alpha);
                sizeIcon.setImageResource(R.drawable.img_pattern_imgsize);
                rotateIcon.setImageResource(R.drawable.img_pattern_rotate);
                marginIcon.setImageResource(R.drawable.img_pattern_marginsize_check);

                alphaText.setAlpha(0.3f);
                sizeText.setAlpha(0.3f);
                marginText.setAlpha(1f);
                rotateText.setAlpha(0.3f);
            }
        });

        // Container that receives the AdjustBar passed to addAdjustBar.
        seekbarContainer = (RelativeLayout) findViewById(R.id.rl_seckbar);

    }

    /**
     * Appends the bar to the seekbar container. Android's ViewGroup.addView throws
     * IllegalStateException if the bar already has a parent. PatternEditLayout's adapter reaches
     * this through adjustChangeBar.
     */
    public void addAdjustBar(AdjustBar ad) {
        LogUtil.log("");
        seekbarContainer.addView(ad);
    }

    /**
     * Stores the callback that all four tab click handlers use.
     */
    public void setBgclick(PatternCallback callBack) {
        this.callback = callBack;
    }
}
