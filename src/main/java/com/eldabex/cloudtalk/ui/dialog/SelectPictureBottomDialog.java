/*
 * Lets the user pick a picture from the gallery or take one with the camera, then crops and saves
 * it. Each button launches a system intent with its own request code. onActivityResult turns the
 * answer into a bitmap, crops it by the type field through cut, and writes it to a new cache file.
 * It then passes that file's Uri to the listener and dismisses the sheet. type must be set before
 * a result arrives, and the listener is set only by the Builder.
 */
package com.eldabex.cloudtalk.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldabex.cloudtalk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bottom sheet to take a picture from the gallery or the camera, through the system's intents.
 * The picture is written as a JPEG file in the cache dir and handed to the listener as a file
 * Uri, whose path ends in ".jpg".
 */
public class SelectPictureBottomDialog extends BaseBottomDialog {

    /**
     * Request codes that tell onActivityResult which intent answered; any code other than
     * REQUEST_CAMERA is read as a gallery answer.
     */
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CAMERA = 2;

    private OnSelectPictureListener listener;
    /**
     * Shape of the picture handed back: 0 (default) cut to a square, 1 to a 2:1 rectangle; any
     * other type keeps it whole.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_dialog_select_picture, container, false);
        view.findViewById(R.id.ui_select_picture_album).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM));
        // Without EXTRA_OUTPUT the camera app returns its picture as the "data" bitmap.
        view.findViewById(R.id.ui_select_picture_camera).setOnClickListener(v ->
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA));
        view.findViewById(R.id.ui_select_picture_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no Intent, ends here without calling the listener,
        // and the sheet stays open.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The millisecond timestamp gives each result its own file name, so a later pick does not
        // overwrite an earlier file.
        File file = new File(requireContext().getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        try {
            Bitmap bitmap;
            if (requestCode == REQUEST_CAMERA) {
                // Without EXTRA_OUTPUT the camera app returns only a thumbnail-sized bitmap, not
                // the full-size photo.
                bitmap = (Bitmap) data.getExtras().get("data");
            } else {
                // The gallery answers with a content Uri; try-with-resources closes the stream
                // once decoding ends.
                try (InputStream in = requireContext().getContentResolver().openInputStream(data.getData())) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
            try (OutputStream out = new FileOutputStream(file)) {
                cut(bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            // On a read or write error the listener is not called and the sheet stays open.
            e.printStackTrace();
            return;
        }
        // Reached only after the JPEG has been written and its stream closed.
        listener.onSelectPicture(Uri.fromFile(file));
        dismiss();
    }

    /**
     * Crops around the centre. Type 0 takes a square with side min(w,h): 400x300 gives 300x300 at
     * (50,0). Type 1 takes width min(w,2h) and half that height: 400x300 gives 400x200 at (0,50),
     * and 800x300 gives 600x300 at (100,0).
     */
    private Bitmap cut(Bitmap bitmap) {
        if (type != 0 && type != 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cutWidth = type == 0 ? Math.min(w, h) : Math.min(w, h * 2);
        int cutHeight = type == 0 ? cutWidth : cutWidth / 2;
        return Bitmap.createBitmap(bitmap, (w - cutWidth) / 2, (h - cutHeight) / 2, cutWidth, cutHeight);
    }

    public interface OnSelectPictureListener {
        void onSelectPicture(Uri uri);
    }

    /**
     * Carries only the listener; the crop type is set on the built dialog through setType.
     */
    public static class Builder {
        private OnSelectPictureListener listener;

        public void setOnSelectPictureListener(OnSelectPictureListener listener) {
            this.listener = listener;
        }

        public SelectPictureBottomDialog build() {
            SelectPictureBottomDialog dialog = new SelectPictureBottomDialog();
            dialog.listener = listener;
            return dialog;
        }
    }
}
