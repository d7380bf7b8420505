/*
 * Stand-in for BGAPhotoPicker's nine-photo layout (cn.bingoogolapple.photopicker, not served here
 * in a version the app can use). Only what the app calls: setData, setDelegate,
 * getCurrentClickItemPosition and the Delegate it implements. It shows the photos (paths or URLs)
 * in a grid of three columns, one photo larger, and is gone when there are none; a tap on a photo
 * tells the delegate. It shows every photo, so it never asks the delegate to expand.
 */
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BGANinePhotoLayout extends GridLayout {

    public interface Delegate {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);

        void onClickExpand(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
    }

    private Delegate delegate;
    private ArrayList<String> data = new ArrayList<>();
    private int currentClickItemPosition;

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    public void setData(ArrayList<String> photos) {
        data = photos;
        removeAllViews();
        setVisibility(photos.isEmpty() ? GONE : VISIBLE);
        int size = Math.round((photos.size() == 1 ? 180 : 90) * getResources().getDisplayMetrics().density);
        for (int i = 0; i < photos.size(); i++) {
            int position = i;
            ImageView cell = new ImageView(getContext());
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(2, 2, 2, 2);
            addView(cell, params);
            Glide.with(getContext()).load(photos.get(i)).into(cell);
            cell.setOnClickListener(v -> {
                currentClickItemPosition = position;
                if (delegate != null) {
                    delegate.onClickNinePhotoItem(this, v, position, data.get(position), data);
                }
            });
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** The position of the photo tapped last. */
    public int getCurrentClickItemPosition() {
        return currentClickItemPosition;
    }
}
