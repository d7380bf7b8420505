package com.eldabex.cloudtalk.suyuncode.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.standin.AppDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 10: a chosen picture goes to OCR, then the card screen shows the card. */
@RunWith(RobolectricTestRunner.class)
public class ScanCardActivityTest {

    @Test
    public void chosenPictureGoesToOcrAndOpensTheCardScreen() throws IOException {
        int scans = AppDriver.server().store.table("card_scan").size();
        ScanCardActivity activity = Robolectric.buildActivity(ScanCardActivity.class).setup().get();
        assertEquals("名片扫描", ((TextView) activity.findViewById(R.id.ui_title_bar_title)).getText().toString());

        activity.findViewById(R.id.start_scan).performClick();
        ShadowLooper.idleMainLooper();
        activity.getSupportFragmentManager().findFragmentByTag("select_picture_dialog").getView()
                .findViewById(R.id.ui_select_picture_album).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        File picture = new File(activity.getCacheDir(), "card.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        AppDriver.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(scans + 1, AppDriver.server().store.table("card_scan").size());
        // The stand-in OCR reads nothing, so the screen shows every field empty.
        CardInfoActivity shown = Robolectric.buildActivity(CardInfoActivity.class, card).setup().get();
        assertEquals("", ((TextView) shown.findViewById(R.id.card_company)).getText().toString());
    }
}
