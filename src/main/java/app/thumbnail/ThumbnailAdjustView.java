/*
 * Composite control that inflates a layout with a seek bar, a progress label, a center text, a
 * confirm button and a horizontal thumbnail list. Its setters wire the caller's listeners and
 * values onto those views. Views are looked up once at construction. The thumbnail adapter exists
 * only after setThumbnails, so setSelectedIndex must come after it.
 */
package app.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.background.picker.AppResources;

import com.debug.log.LogUtil;

import java.util.List;

public class ThumbnailAdjustView extends FrameLayout
{



    private SeekBar seekBar;

    private FrameLayout enterButton;

    private TextView centerText;

    private RecyclerView thumbnailList;

    public TextView progressText;
    public void showCenterText()
    {
        // Swaps the thumbnail list for the center text. setThumbnails shows the list again but
        // leaves the text visible.
        thumbnailList.setVisibility(GONE);
        centerText.setVisibility(View.VISIBLE);
    }
    public  ThumbnailAdjustView(Context context){
        super(context);
        initViews();
    }

    private  void initViews(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout as a child of this view, so the findViewById
        // calls below search it.
        inflater.inflate(AppResources.layout.layout_adjust_with_bottom_rv, this, true);
        progressText=findViewById(AppResources.id.txtProgress);
        centerText = findViewById(AppResources.id.centertv);
        seekBar = findViewById(AppResources.id.myseekbar);
        enterButton = findViewById(AppResources.id.btn_adjust_enter);
        thumbnailList = findViewById(AppResources.id.recycler_view_thumbnail);


    }
    public void setProgressText(int value) {
        // Concatenating an empty string turns the int into text; passing the int alone would pick
        // TextView's resource-id overload.
        progressText.setText(value + "");
    }
    public void setThumbnails(List<Bitmap> bitmaps,int selectedIndex, ThumbnailAdapter.ItemSelectListener listener)
    {
        // Each call builds a fresh adapter, dropping the previous selection and listener.
        thumbnailList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        thumbnailList.setVisibility(View.VISIBLE);
        adapter= new ThumbnailAdapter(bitmaps,selectedIndex);
        adapter.setListener(listener);
        thumbnailList.setAdapter(adapter);
    }
    private ThumbnailAdapter adapter;
    public void setSelectedIndex(int index)
    {
        adapter.selectItem(index);
    }
    public SeekBar getAdjust_seek_bar() {
        return seekBar;
    }
    public void  setAdjust_seek_bar(SeekBar.OnSeekBarChangeListener  onSeekBarChangeListener) {
       seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    public void setBtn_adjust_enter(OnClickListener l) {
        enterButton.setOnClickListener(l);
    }


    public void setCentertv(String text)
    {
        centerText.setText(text);
    }
    public void setProgress(int progress)
    {
        LogUtil.log("progress  ="+progress);
        // Values above the current max are ignored rather than clamped, so call setmax before
        // setProgress when raising the range.
        if (progress>seekBar.getMax()){
            return;
        }
        seekBar.setProgress(progress);
    }
    public  void setmax(int max){
        seekBar.setMax(max);
    }


}
