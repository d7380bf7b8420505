package com.eldabex.cloudtalk.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;
import com.eldabex.cloudtalk.utils.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * 扫一扫: hands a code's text back to the web page as "scanResult", with the page's "success"
 * and "error" callback names.
 * The camera is a device this build has not; in its place the code is read with zxing from a
 * picture chosen from the device's pictures.
 */
public class ScanActivity extends TitleBaseActivity {

    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setType(SealTitleBar.Type.NORMAL);
        getTitleBar().setTitle(R.string.web_scan_title);
        setContentView(R.layout.eldabex_activity_scan);
        findViewById(R.id.scan_album).setOnClickListener(view ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null) {
            return;
        }
        String text = decode(data.getData());
        if (text == null) {
            ToastUtils.showToast(R.string.web_scan_nothing);
            return;
        }
        Intent result = new Intent();
        result.putExtra("scanResult", text);
        result.putExtra("success", getIntent().getStringExtra("success"));
        result.putExtra("error", getIntent().getStringExtra("error"));
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The text of the code in the picture, or null when none is found.
     */
    private String decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(binary).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
