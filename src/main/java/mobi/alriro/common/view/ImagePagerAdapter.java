/*
 * Feeds a ViewPager with one zoomable image page for each Uri in the given list. getCount and
 * getItem read the list each time they are called. Each page is a PinchImageFragment that gets its
 * Uri through its arguments Bundle, inflates a layout holding a PinchImageView, and has Glide load
 * the Uri into that view once the view exists.
 */
package mobi.alriro.common.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bumptech.glide.Glide;

import common.app.res.R;

import java.util.List;
import mobi.alriro.suqarequicklite.squareSingPic.view.PinchImageView;

public class ImagePagerAdapter extends FragmentPagerAdapter {

    private List<Uri> imageUris;

    public ImagePagerAdapter(FragmentManager fm, List<Uri> imageUris) {
        super(fm);
        this.imageUris = imageUris;
    }

    @Override
    public int getCount() {
        return imageUris.size();
    }

    @Override
    public Fragment getItem(int position) {
        Uri uri = imageUris.get(position);

        // The Uri goes into the fragment's arguments rather than a field, so it is still there
        // when the framework recreates the fragment through the no-argument constructor.
        return new PinchImageFragment(uri);
    }

    public static class PinchImageFragment extends Fragment {
        /**
         * The framework needs this constructor to re-create the fragment, and the saved arguments
         * are restored along with it.
         */
        public PinchImageFragment() {
        }

        public PinchImageFragment(Uri uri) {
            Bundle args = new Bundle();
            args.putParcelable("uri", uri);
            setArguments(args);
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.item_pinch_image, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            PinchImageView imageView = view.findViewById(R.id.pinch_image);
            // requireArguments throws if the fragment was built directly with this class's
            // no-argument constructor and no arguments were ever set.
            Glide.with(this).load((Uri) requireArguments().getParcelable("uri")).into(imageView);
        }
    }
}
