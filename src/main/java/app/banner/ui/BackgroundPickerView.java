/*
 * A horizontal strip for picking a background. It inflates its layout, sets the title, and fills a
 * RecyclerView with a ThumbnailAdapter built from BackgroundBeans.getStickers. Taps and finished
 * downloads reported by the adapter are forwarded to a PickerListener that the caller sets. The
 * public setters pass state to the adapter, which exists once the constructor has run.
 */
package app.banner.ui;

import nocrop.photoeditor.squarequick.R;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.res.BaseImageRes;
import mobi.alriro.module_bgview.newbgview.BackgroundBeans;

import java.util.List;

public class BackgroundPickerView extends FrameLayout {
    private RecyclerView recyclerView;
    private ThumbnailAdapter adapter;
    private PickerListener pickerListener;
    private TextView titleText;
    private View confirmView;
    /**
     * Kept only so loadItems can pass them to each new ThumbnailAdapter, so they must be assigned
     * before init runs.
     */
    private boolean hideSelect;
    private boolean useEyedropper;

    public BackgroundPickerView(Context context, boolean hideSelect, boolean useEyedropper) {
        super(context, null);
        this.hideSelect = hideSelect;
        this.useEyedropper = useEyedropper;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bg_picker, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        titleText = findViewById(R.id.title_text);
        titleText.setText(getContext().getResources().getString(BannerStringIds.thirdTitleRes));
        // Turning off change animations makes the notifyItemChanged calls the adapter issues on
        // selection redraw rows in place. A null animator ends in the catch and is only logged.
        try {
            ((androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator())
                    .setSupportsChangeAnimations(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        confirmView = findViewById(R.id.confirm);
        // Runs last because it needs recyclerView from the inflated layout.
        loadItems();
    }

    /**
     * Each call builds a fresh adapter with its default selection and replaces the previous one.
     * The listener reads pickerListener at callback time, so setSelectedListener may be called
     * before or after this.
     */
    public void loadItems() {
        List<BaseImageRes> items = BackgroundBeans.getStickers(AppHelper.appContext);
        adapter = new ThumbnailAdapter(getContext(), items, hideSelect, useEyedropper);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(new ThumbnailAdapter.ItemListener() {
            @Override
            public void onItemClicked(NewBannerBean bean, int position) {
                if (pickerListener != null)
                    pickerListener.onItemClicked(bean, position);
            }

            @Override
            public void onItemDownloaded(NewBannerBean bean, int position) {
                if (pickerListener != null) {
                    // Selection moves to the downloaded row only when a listener is set.
                    pickerListener.onItemDownloaded(bean, position);
                    adapter.setSelectedPosition(position);
                }
            }
        });
    }

    public void setImageUri(Uri uri) {
        if (adapter != null) {
            adapter.setImageUri(uri);
        }
    }

    public void setEyeDropperIconColor(String color) {
        if (adapter != null) {
            adapter.setEyeDropperIconColor(color);
        }
    }

    public void setForceHiddenSelect(boolean force) {
        if (adapter != null) {
            adapter.setForceHiddenSelect(force);
        }
    }

    public void setSelectedListener(PickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    /**
     * Scrolls to two rows before the target: position 5 scrolls to 3, while positions 0 and 1 do
     * not scroll at all.
     */
    public void scrollToPosition(int position) {
        int pos = position - 2;
        if (pos >= 0)
            recyclerView.scrollToPosition(pos);
    }

    public void hideProgress() {
        findViewById(R.id.progress).setVisibility(GONE);
    }

    /**
     * Updates the adapter's selection first, then scrolls with the same two-row offset.
     */
    public void setSelectpos(int pos) {
        if (adapter != null)
            adapter.setSelectedPosition(pos);
        scrollToPosition(pos);
    }

    public void setclickconfirm(OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }


    public interface PickerListener {
        void onItemClicked(NewBannerBean bean, int position);

        void onItemDownloaded(NewBannerBean bean, int position);

    }
}
