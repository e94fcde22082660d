/*
 * Test screen that decodes the test_yeah drawable and shows it in a FilterBar. The bar is added to
 * the test_cont layout, full width and 96 dp tall.
 */
package mobi.alriro.common.activity.test;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.Utils.AppHelper;

import nocrop.photoeditor.squarequick.R;
import mobi.alriro.module_gpuimage.view.FilterBar;

public class HcTestPage extends Activity {

    private RelativeLayout container;
    public FilterBar gpuView;

    private void initViews() {
        container = (RelativeLayout) findViewById(R.id.test_cont);
        // Built with the application context rather than this activity.
        gpuView = new FilterBar(getApplicationContext(),
                BitmapFactory.decodeResource(getResources(), R.drawable.test_yeah));
        // 96 dp is converted to pixels by density and truncated by the cast. For example, density
        // 2.0 gives 192 px and 1.5 gives 144 px.
        gpuView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (96 * AppHelper.density)));
        container.addView(gpuView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc_test_page);
        initViews();
    }
}
