package com.tellaza.pad.mine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.fileutil.DeviceUtils;

import com.tellaza.pad.mine.R;
import com.tellaza.pad.mine.widget.GifPhotoView;
import com.tellaza.pad.mine.widget.jazzyview.JazzyViewPager;
import com.tellaza.pad.mine.widget.jazzyview.OutlineContainer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class PhotoViewPagerAdapter extends PagerAdapter {

    public Context context;
    public JazzyViewPager viewPager;
    public ArrayList<String> paths;
    /**
     * Any path containing this substring is shown at a reduced width instead of filling the page.
     */
    public final String corridorMarker = "LCORRIDOR";
    public DisplayImageOptions displayOptions;
    /**
     * Fraction of the screen width used for marked paths; for example, on a 1080 px wide screen
     * the width is 1080 * 0.5625 = 607.5, which is cast to 607 px.
     */
    public final float aspectRatio = 0.5625f;

    public PhotoViewPagerAdapter(Context context, ArrayList<String> paths, JazzyViewPager jazzyViewPager) {
        this.context = context;
        this.paths = paths;
        this.viewPager = jazzyViewPager;
        // RGB_565 stores 2 bytes per pixel instead of 4, and resetViewBeforeLoading clears the
        // view before the new image arrives.
        this.displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading()
                .build();
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // The view to remove is the page root passed in as the object; the position mapping is
        // cleared afterwards.
        viewGroup.removeView((View) object);
        // Undoes the registration made in instantiateItem, so the pager no longer holds the
        // removed view for this position.
        viewPager.setObjectForPosition(null, position);
        System.gc();
    }

    @Override
    public int getCount() {
        // A null list is treated as an empty pager rather than failing.
        if (paths == null) return 0;
        return paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View root = ((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pic_review_item_layout, null, false);
        final GifPhotoView imageView = (GifPhotoView) root.findViewById(R.id.photo);
        String path = paths.get(position);
        if (path.contains(corridorMarker)) {
            float targetWidth = DeviceUtils.getScreenWidth(context) * aspectRatio;
            // The width is the reduced screen width and the height is -1, which is MATCH_PARENT.
            imageView.setLayoutParams(new LinearLayout.LayoutParams((int) targetWidth, -1));
        } else {
            imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        }

        ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(imageView, false),
                displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        File imageFile = new File(imageUri.replace("file://", ""));
                        // The size is adjusted only if the file still exists when loading
                        // completes.
                        if (imageFile.exists()) {
                            DeviceUtils.applyImageSize(imageFile, imageView);
                        }
                    }
                });

        viewGroup.addView(root, 0);
        // Registers the image view, not the page root, for this position; destroyItem clears it
        // with null.
        viewPager.setObjectForPosition(imageView, position);
        return root;
    }

    @Override
    public boolean isViewFromObject(View view, Object other) {
        // When the pager wraps a page in an OutlineContainer, the page's first child is compared
        // with the returned object instead of the container itself.
        if (view instanceof OutlineContainer) {
            return ((OutlineContainer) view).getChildAt(0) == other;
        }
        return view == other;
    }
}
