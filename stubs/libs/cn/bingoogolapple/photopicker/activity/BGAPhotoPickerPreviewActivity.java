/*
 * Stand-in for BGAPhotoPicker's preview-while-choosing screen (cn.bingoogolapple.photopicker, not
 * served here in a version with these builders). Only what the app calls: IntentBuilder
 * (previewPhotos, selectedPhotos, maxChooseCount, currentPosition, isFromTakePhoto, build) and
 * getSelectedPhotos(Intent). It shows the photos as BGAPhotoPreviewActivity does, with a "选择"
 * box (id android.R.id.checkbox) that chooses or un-chooses the shown one; "完成" (id
 * android.R.id.button1) hands the chosen paths back with RESULT_OK. The maximum and the
 * taken-photo flag are taken and left unused.
 */
package cn.bingoogolapple.photopicker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class BGAPhotoPickerPreviewActivity extends BGAPhotoPreviewActivity {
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
            return this;
        }

        public IntentBuilder currentPosition(int currentPosition) {
            intent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
            return this;
        }

        public IntentBuilder isFromTakePhoto(boolean isFromTakePhoto) {
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    /** The paths still chosen, from the result Intent. */
    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return BGAPhotoPickerActivity.getSelectedPhotos(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ArrayList<String> given = getIntent().getStringArrayListExtra(BGAPhotoPickerActivity.EXTRA_SELECTED_PHOTOS);
        // A copy: the caller may have handed over the very list it shows.
        selected = given == null ? new ArrayList<>() : new ArrayList<>(given);
        choose = new CheckBox(this);
        choose.setId(android.R.id.checkbox);
        choose.setText("选择");
        super.onCreate(savedInstanceState);
        choose.setOnClickListener(v -> {
            String photo = photos.get(position);
            if (!selected.remove(photo)) {
                selected.add(photo);
            }
        });
        LinearLayout root = (LinearLayout) findViewById(android.R.id.title).getParent();
        root.addView(choose);
        TextView done = new TextView(this);
        done.setId(android.R.id.button1);
        done.setText("完成");
        done.setPadding(24, 24, 24, 24);
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(BGAPhotoPickerActivity.EXTRA_SELECTED_PHOTOS, selected));
            finish();
        });
        root.addView(done);
    }

    @Override
    void show(int position) {
        super.show(position);
        choose.setChecked(selected.contains(photos.get(position)));
    }
}
