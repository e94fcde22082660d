/*
 * A colour picker panel made of a horizontal swatch list plus cancel and confirm frames. It builds
 * its ColorSelectorAdapter before inflating, so initUI can attach that adapter to the list.
 * Callers set the cancel and confirm handlers, receive swatch taps through setBgFromColor, and
 * move the highlight with setSelected. dispose releases the swatch bitmaps.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.os.Build;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.activity.SysConfig;

import nocrop.photoeditor.squarequick.R;

public class ColorSelectorLayout extends FrameLayout {
    private RecyclerView color_list_view;
    private FrameLayout btn_color_cancle, btn_color_enter;
    private ColorSelectorAdapter adapter;
    private LinearLayoutManager layoutManager;
    private FrameLayout root_layout;

    /**
     * Only a Context constructor exists, so this panel is created from code and not inflated from
     * XML.
     */
    public ColorSelectorLayout(Context context) {
        super(context);
        // Must run before initUI, which hands this adapter to the RecyclerView.
        adapter = new ColorSelectorAdapter(context);
        initUI();
    }

    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_color_selector, this, true);
        root_layout = (FrameLayout) findViewById(R.id.root_layout);
        color_list_view = (RecyclerView) findViewById(R.id.color_list_view);
        btn_color_cancle = (FrameLayout) findViewById(R.id.btn_color_cancel);
        btn_color_enter = (FrameLayout) findViewById(R.id.btn_color_enter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btn_color_cancle.setBackgroundResource(R.drawable.ripple_bg);
            btn_color_enter.setBackgroundResource(R.drawable.ripple_bg);
        }
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        color_list_view.setLayoutManager(layoutManager);
        color_list_view.setAdapter(adapter);
        // On minimum-size screens the panel root is fixed at 125dp high. The layout parameters are
        // cast to FrameLayout's type, which requires the root's parent to be a FrameLayout.
        if (SysConfig.isMinScreen()) {
            FrameLayout.LayoutParams lp = (LayoutParams) root_layout.getLayoutParams();
            lp.height=ScreenInfoUtil.dip2px(getContext(),125);
            root_layout.setLayoutParams(lp);
        }
    }

    public void setBtn_color_enter(OnClickListener listener) {
        btn_color_enter.setOnClickListener(listener);
    }

    public void setBtn_color_cancle(OnClickListener listener) {
        btn_color_cancle.setOnClickListener(listener);
    }

    public void dispose() {
        adapter.dispose();
    }

    /**
     * Swatch taps go straight to the caller's listener. The adapter highlights the tapped swatch
     * only after that listener returns.
     */
    public void setBgFromColor(ColorSelectorAdapter.ColorSelectedItemClickListener listener) {
        if (adapter != null) {
            adapter.setColorSelectedItemClickListener(listener);
        }
    }

    /**
     * This overload takes a position and moves the adapter's highlight without calling the
     * listener.
     */
    public void setSelected(int pos) {
        adapter.selectItem(pos);
    }

}
