/*
 * Full-screen viewer for saved images: onCreate reads the URI list sent under extra_uri_list, and
 * initView hands it to an ImagePagerAdapter in a ViewPager. With more than one image, the
 * indicator is sized to the list and follows the selected page; with one image, the indicator is
 * left unset.
 */
package mobi.alriro.common.share;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.Utils.ColorUtils;
import midatix.github.com.base_libs.Utils.display.NavBarUtils;
import midatix.github.com.base_libs.activity.base.BaseActivity;

import module.common.res.R;

import java.util.List;

import mobi.alriro.common.view.SimplePagerIndicator;
import mobi.alriro.common.view.ImagePagerAdapter;

public class SharePhotoActivity extends BaseActivity {
    /**
     * Set from the intent before initView runs. initView calls size() on it, so the extra must be
     * present.
     */
    private List<Uri> imageUris;
    private SimplePagerIndicator indicator;
    private ViewPager pager;

    private void initView() {
        findViewById(R.id.photo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePhotoActivity.this.finish();
            }
        });
        this.pager = (ViewPager) findViewById(R.id.view_pager);
        this.indicator = (SimplePagerIndicator) findViewById(R.id.pager_indicator);
        this.pager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), this.imageUris));
        // A single image needs no page indicator, so neither its size nor a page listener is set.
        if (this.imageUris.size() > 1) {
            this.indicator.setSize(this.imageUris.size());
            this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    SharePhotoActivity.this.indicator.setSelectionIndex(position);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_photo);
        // Pads the top bar by the status bar height when the status bar is translucent, keeping
        // the back button clear of it.
        if (NavBarUtils.hasTranslucentStatusBar(this)) {
            findViewById(R.id.photo_top_bar).setPadding(0, ColorUtils.getStatusBarHeight(SharePhotoActivity.this), 0, 0);
        }

        // Read before initView, which needs the list to build the adapter.
        this.imageUris = getIntent().getParcelableArrayListExtra("extra_uri_list");
        initView();
    }
}
