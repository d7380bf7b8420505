/*
 * Stand-in for BGAPhotoPicker's photo preview screen (cn.bingoogolapple.photopicker, not served
 * here in a version with these builders). Only what the app calls: IntentBuilder (previewPhoto,
 * previewPhotos, currentPosition, build). It shows one photo at a time (id android.R.id.icon, a
 * path or a URL) under its place in the list, "2/3" (id android.R.id.title); a tap on the photo
 * shows the next one. It saves no photos.
 */
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BGAPhotoPreviewActivity extends Activity {
    static final String EXTRA_PREVIEW_PHOTOS = "EXTRA_PREVIEW_PHOTOS";
    static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";

    ArrayList<String> photos;
    int position;
    private TextView title;
    private ImageView image;

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, BGAPhotoPreviewActivity.class);
        }

        /** 预览单张图片 */
        public IntentBuilder previewPhoto(String photo) {
            ArrayList<String> photos = new ArrayList<>();
            photos.add(photo);
            return previewPhotos(photos);
        }

        public IntentBuilder previewPhotos(ArrayList<String> photos) {
            intent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, photos);
            return this;
        }

        public IntentBuilder currentPosition(int currentPosition) {
            intent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = getIntent().getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS);
        if (photos == null) {
            photos = new ArrayList<>();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        title.setId(android.R.id.title);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);
        image = new ImageView(this);
        image.setId(android.R.id.icon);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> {
            if (!photos.isEmpty()) {
                show((position + 1) % photos.size());
            }
        });
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        if (!photos.isEmpty()) {
            show(Math.min(Math.max(0, getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0)), photos.size() - 1));
        }
    }

    void show(int position) {
        this.position = position;
        title.setText((position + 1) + "/" + photos.size());
        Glide.with(this).load(photos.get(position)).into(image);
    }
}
