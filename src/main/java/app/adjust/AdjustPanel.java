/*
 * A FrameLayout panel that inflates bg_adjust_panel and gives callers an adjustment seek bar,
 * progress and centre text, an enter button, and a horizontal thumbnail strip. Callers attach
 * their own seek bar and click listeners through the setters, and push values in through the
 * progress and max methods. The thumbnail strip needs showThumbnails to run first, because that
 * call creates the adapter that selectThumbnail later uses. hideThumbnails switches the panel from
 * the strip to the centre text.
 */
package app.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nocrop.photoeditor.squarequick.R;

import com.common.log.LogUtil;

import java.util.List;

public class AdjustPanel extends FrameLayout {

    private SeekBar adjustSeekBar;
    private TextView centerText;

    public TextView progressText;
    private FrameLayout enterButton;

    private RecyclerView thumbList;
    private ThumbnailAdapter adapter;
    public AdjustPanel(Context context) {
        super(context);
        initViews();
    }



    /**
     * Inflating with attachToRoot true puts the layout's views under this panel, so the
     * findViewById lookups below can find them. Every field stays null until this runs from the
     * constructor.
     */
    private void initViews() {
        String mInflaterService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater layoutInflater;
        layoutInflater =
            (LayoutInflater) getContext().getSystemService(mInflaterService);
        layoutInflater.inflate(R.layout.bg_adjust_panel, this, true);
        progressText = findViewById(R.id.progress_text);
        centerText = findViewById(R.id.center_text);
        adjustSeekBar = findViewById(R.id.adjust_seek_bar);
        enterButton = findViewById(R.id.btn_adjust_enter);
        thumbList = findViewById(R.id.thumb_list);
    }

    /**
     * Only updates the label. It never moves the seek bar, so callers keep the two in step
     * themselves.
     */
    public void showProgress(int progress) {
        progressText.setText(progress+"");
    }
    /**
     * Each call builds a fresh layout manager and adapter, so an earlier selection is replaced by
     * selectedIndex.
     */
    public void showThumbnails(List<Bitmap> thumbnails, int selectedIndex,
                               ThumbnailAdapter.OnItemClickListener listener) {
        thumbList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        thumbList.setVisibility(View.VISIBLE);
        adapter = new ThumbnailAdapter(thumbnails, selectedIndex);
        adapter.setItemClickListener(listener);
        thumbList.setAdapter(adapter);
    }

    /**
     * Forwards to the adapter created by showThumbnails, which is null before that call.
     */
    public void selectThumbnail(int index) {
        adapter.setSelectedIndex(index);
    }


    public void hideThumbnails() {
        thumbList.setVisibility(View.GONE);
        centerText.setVisibility(View.VISIBLE);
    }

    public SeekBar getAdjust_seek_bar() {
        return adjustSeekBar;
    }

    public void setAdjust_seek_bar(SeekBar.OnSeekBarChangeListener adjust_seek_bar) {
        this.adjustSeekBar.setOnSeekBarChangeListener(adjust_seek_bar);
    }

    public void setBtn_adjust_enter(OnClickListener btn_adjust_enter) {
        this.enterButton.setOnClickListener(btn_adjust_enter);
    }

    public void setCentertv(String s) {
        centerText.setText(s);
    }

    /**
     * A value above the current max is dropped rather than clamped, so call setmax first. For
     * example, with max 100 a value of 150 leaves the bar where it was. Values at or below max,
     * including negatives, reach the SeekBar.
     */
    public void setProgress(int p){
        LogUtil.log("progress  ="+p);
        if(p>adjustSeekBar.getMax()){
            return;
        }
        adjustSeekBar.setProgress(p);
    }
    public void setmax(int max){
        adjustSeekBar.setMax(max);
    }
}
