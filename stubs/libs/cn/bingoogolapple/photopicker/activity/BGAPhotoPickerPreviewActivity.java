/*
 * Stand-in for BGAPhotoPicker's preview-while-choosing screen (cn.bingoogolapple.photopicker, not
 * served here in a version with these builders). Only what the app calls: IntentBuilder
 * (previewPhotos, selectedPhotos, maxChooseCount, currentPosition, isFromTakePhoto, build).
 * Its one caller reads no result, so it only shows the photos as BGAPhotoPreviewActivity does;
 * the choosing settings are taken and left unused.
 */
package cn.bingoogolapple.photopicker.activity;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class BGAPhotoPickerPreviewActivity extends BGAPhotoPreviewActivity {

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
}
