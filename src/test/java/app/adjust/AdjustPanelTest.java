/*
 * Builds an AdjustPanel on a bare editor activity, gives it three blank collage photos and a
 * slider listener, shows it through BgScreens at 1080x1920, and checks the thumbnail strip, its
 * selection mark and the progress values the slider reports. The lists photos and strengths record
 * every callback, so each exact list comparison also proves that no extra callbacks came.
 */
package app.adjust;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.banner.ui.BgScreens;
import nocrop.photoeditor.squarequick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The blur / mosaic strength panel as the collage editor builds it (BannerClickListener.onAdjust):
 * the slider, and the thumbnails of the collage photos that choose the source photo.
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustPanelTest {
    private final List<Integer> photos = new ArrayList<>();
    private final List<Integer> strengths = new ArrayList<>();

    @Before
    public void setUp() {
        // Resets the shared statics (AppHelper flags, download folders, adapter selection state)
        // so that state from an earlier test cannot leak into this one.
        BgScreens.prepare();
    }

    @Test
    public void strengthSliderAndPhotoThumbnailsChooseTheBlurSource() {
        FragmentActivity editor = BgScreens.editor();
        AdjustPanel panel = new AdjustPanel(editor);
        List<Bitmap> collagePhotos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Only the count matters, not the pixels: three photos give the three adapter items
            // checked below.
            collagePhotos.add(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        }
        // The second argument 0 starts with the first thumbnail marked, which is what the first
        // selected_icon check sees.
        panel.showThumbnails(collagePhotos, 0, new ThumbnailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                photos.add(position);
                // The listener moves the mark itself, as the editor does, so the mark checks after
                // the tap depend on this call.
                panel.selectThumbnail(position);
            }
        });
        // The listener is attached before any progress is set, so the setup value 40 is reported
        // and recorded as well.
        panel.setAdjust_seek_bar(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                strengths.add(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        panel.setmax(100);
        panel.setProgress(40);
        BgScreens.show(editor, panel);

        RecyclerView thumbs = panel.findViewById(R.id.thumb_list);
        assertEquals(View.VISIBLE, thumbs.getVisibility());
        assertEquals(3, thumbs.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, BgScreens.item(thumbs, 0).findViewById(R.id.selected_icon).getVisibility());

        // tap scrolls row 2 into view, clicks it and lays out again, so the rows read next have
        // been rebound with the new selection.
        BgScreens.tap(thumbs, 2);
        assertEquals(List.of(2), photos);
        assertEquals(View.VISIBLE, BgScreens.item(thumbs, 2).findViewById(R.id.selected_icon).getVisibility());
        assertEquals(View.GONE, BgScreens.item(thumbs, 0).findViewById(R.id.selected_icon).getVisibility());

        // a value past the slider's end is ignored
        panel.setProgress(150);
        panel.setProgress(75);
        // Only 40 and 75 were recorded, so the call with 150 produced no report, and the slider
        // holds the last value that was in range.
        assertEquals(List.of(40, 75), strengths);
        assertEquals(75, panel.getAdjust_seek_bar().getProgress());
    }
}
