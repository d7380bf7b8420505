package com.eldabex.cloudtalk.suyuncode.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.standin.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 10: a chosen picture goes to OCR, then the card screen opens. */
@RunWith(RobolectricTestRunner.class)
public class ScanCardActivityTest {

    @Test
    public void chosenPictureGoesToOcrAndOpensTheCardScreen() {
        int scans = AppDriver.server().store.table("card_scan").size();
        ScanCardActivity activity = Robolectric.buildActivity(ScanCardActivity.class).setup().get();
        assertEquals("名片扫描", AppDriver.text(activity.getWindow().getDecorView(), R.id.ui_title_bar_title));

        activity.findViewById(R.id.start_scan).performClick();
        AppDriver.takePicture(activity);

        AppDriver.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(scans + 1, AppDriver.server().store.table("card_scan").size());
    }
}
