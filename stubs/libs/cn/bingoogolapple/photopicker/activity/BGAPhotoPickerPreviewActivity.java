/*
 * Stand-in for BGAPhotoPicker's preview-while-choosing screen (cn.bingoogolapple.photopicker, not
 * served here in a version with these builders). Only what the app calls: IntentBuilder
 * (previewPhotos, selectedPhotos, maxChooseCount, currentPosition, isFromTakePhoto, build).
 * It shows the photos as BGAPhotoPreviewActivity does, with a "选择" box (id android.R.id.checkbox)
 * that chooses or un-chooses the photo shown, up to the maximum; "完成" (id android.R.id.button1)
 * hands the chosen paths back with RESULT_OK (read them with BGAPhotoPickerActivity.getSelectedPhotos)
 * and whether it was opened after taking a photo.
 */
package cn.bingoogolapple.photopicker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class BGAPhotoPickerPreviewActivity extends BGAPhotoPreviewActivity {
    private static final String EXTRA_IS_FROM_TAKE_PHOTO = "EXTRA_IS_FROM_TAKE_PHOTO";

    private ArrayList<String> selected;
    private CheckBox choose;

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, BGAPhotoPickerPreviewActivity.class);
        }

        public IntentBuilder previewPhotos(ArrayList<String> previewPhotos) {
            intent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, previewPhotos);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> selectedPhotos) {
            intent.putStringArrayListExtra(BGAPhotoPickerActivity.EXTRA_SELECTED_PHOTOS, selectedPhotos);
            return this;
        }

        public IntentBuilder maxChooseCount(int maxChooseCount) {
            intent.putExtra(BGAPhotoPickerActivity.EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
            return this;
        }

        public IntentBuilder currentPosition(int currentPosition) {
            intent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
            return this;
        }

        public IntentBuilder isFromTakePhoto(boolean isFromTakePhoto) {
            intent.putExtra(EXTRA_IS_FROM_TAKE_PHOTO, isFromTakePhoto);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ArrayList<String> given = getIntent().getStringArrayListExtra(BGAPhotoPickerActivity.EXTRA_SELECTED_PHOTOS);
        // a copy: the caller may hand the same list as the photos to preview
        selected = given == null ? new ArrayList<>() : new ArrayList<>(given);
        choose = new CheckBox(this);
        super.onCreate(savedInstanceState);
        int max = getIntent().getIntExtra(BGAPhotoPickerActivity.EXTRA_MAX_CHOOSE_COUNT, 1);
        choose.setId(android.R.id.checkbox);
        choose.setText("选择");
        choose.setOnClickListener(v -> {
            String photo = photos.get(position);
            if (selected.contains(photo)) {
                selected.remove(photo);
            } else if (selected.size() >= max) {
                Toast.makeText(this, "您最多只能选择" + max + "张图片", Toast.LENGTH_SHORT).show();
            } else {
                selected.add(photo);
            }
            choose.setChecked(selected.contains(photo));
        });
        root.addView(choose);
        TextView done = new TextView(this);
        done.setId(android.R.id.button1);
        done.setText("完成");
        done.setPadding(24, 24, 24, 24);
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent()
                    .putStringArrayListExtra(BGAPhotoPickerActivity.EXTRA_SELECTED_PHOTOS, selected)
                    .putExtra(EXTRA_IS_FROM_TAKE_PHOTO, getIntent().getBooleanExtra(EXTRA_IS_FROM_TAKE_PHOTO, false)));
            finish();
        });
        root.addView(done);
    }

    @Override
    protected void show(int position) {
        super.show(position);
        choose.setChecked(selected.contains(photos.get(position)));
    }
}
