/*
 * Tests the card scan flow: a picture is taken on ScanCardActivity, sent to the server to be read,
 * and CardInfoActivity is started with the result. The first test also checks that a refused
 * request shows "解析失败" and starts nothing; the second checks that a vCard QR code in the picture
 * fills the card fields. shown builds the card screen from the started intent so its fields can be
 * read.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.standin.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A chosen picture goes to OCR, then the card screen opens with what was read. */
@RunWith(RobolectricTestRunner.class)
public class ScanCardActivityTest {

    @Test
    public void chosenPictureGoesToOcrAndOpensTheCardScreen() {
        // Scans are counted first, so the check below holds whatever earlier tests left in the
        // table.
        int scans = AppDriver.server().store.table("card_scan").size();
        ScanCardActivity activity = Robolectric.buildActivity(ScanCardActivity.class).setup().get();
        assertEquals("名片扫描", AppDriver.text(activity.getWindow().getDecorView(), R.id.ui_title_bar_title));

        activity.findViewById(R.id.start_scan).performClick();
        AppDriver.takePicture(activity);

        // peek leaves the intent queued, so the get below still returns it.
        AppDriver.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardInfoActivity.class.getName(), card.getComponent().getClassName());
        // Exactly one new scan was stored by this picture.
        assertEquals(scans + 1, AppDriver.server().store.table("card_scan").size());
        // The card screen opens even though the name that was read is empty.
        assertEquals("", AppDriver.text(shown(card), R.id.card_name));

        // Refused by the server: said so, and no empty card screen.
        AppDriver.pointAtMissingPath();
        activity.findViewById(R.id.start_scan).performClick();
        AppDriver.takePicture(activity);
        AppDriver.await(() -> "解析失败".equals(ShadowToast.getTextOfLatestToast()));
        // null means no further activity was started after the first was taken from the queue.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Restores the working server for later tests.
        AppDriver.server();
    }

    @Test
    public void aVCardCodeOnThePictureFillsTheCard() {
        ScanCardActivity activity = Robolectric.buildActivity(ScanCardActivity.class).setup().get();
        activity.findViewById(R.id.start_scan).performClick();
        // The vCard's FN gives the name, its ORG is split at ";" into company and department, and
        // the TYPE=CELL number fills the mobile field.
        AppDriver.takePicture(activity, AppDriver.qrCode("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:李四\r\nTITLE:经理\r\n"
                + "ORG:云谈科技;销售部\r\nTEL;TYPE=WORK:021-5555\r\nTEL;TYPE=CELL:13900000009\r\nEND:VCARD"));

        AppDriver.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        View card = shown(shadowOf(activity).getNextStartedActivity());
        assertEquals("李四", AppDriver.text(card, R.id.card_name));
        assertEquals("云谈科技", AppDriver.text(card, R.id.card_company));
        assertEquals("销售部", AppDriver.text(card, R.id.card_department));
        assertEquals("13900000009", AppDriver.text(card, R.id.card_tel_cell));
    }

    private static View shown(Intent card) {
        // The card screen is built from the started intent and its root view is returned for
        // AppDriver.text lookups.
        return Robolectric.buildActivity(CardInfoActivity.class, card).setup().get().getWindow().getDecorView();
    }
}
