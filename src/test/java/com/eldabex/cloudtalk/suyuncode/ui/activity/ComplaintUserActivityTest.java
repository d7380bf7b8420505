/*
 * Follows a complaint through its screens. ComplaintUserActivity opens with the target's talk id,
 * and its cheat and impersonation buttons start their screens. The contact button leads to
 * ComplaintUserContentActivity, and the porn choice leads to ComplaintPictureEvidenceActivity.
 * Each screen is built from the intent the previous one started, so extras such as the talk id
 * travel along the chain. The evidence screen counts text and photos and refuses to submit without
 * a photo. On submit, the server stores one complaint row, whose type, author, text and file URLs
 * are checked.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.standin.StandInServer;
import com.eldabex.cloudtalk.standin.Store;
import com.google.gson.JsonObject;

import java.util.List;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A complaint about a user, with its type, photos and text, reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintUserActivityTest {

    @Test
    public void pornComplaintWithTwoPhotosReachesTheServerWithItsTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Kept to query the complaint rows the server stored.
        StandInServer server = AppDriver.server();
        UserCacheInfo target = AppDriver.signIn(app, "被投诉人");
        // The complainant signs in last, and the row's userCode must be theirs, so the screens act
        // as the most recently signed-in user.
        UserCacheInfo me = AppDriver.signIn(app, "投诉人");

        // As the user's detail screen opens it.
        Intent start = new Intent(app, ComplaintUserActivity.class).putExtra("talkId", target.getId());
        ComplaintUserActivity complaint = Robolectric.buildActivity(ComplaintUserActivity.class, start).setup().get();
        complaint.findViewById(R.id.cheat).performClick();
        // Only the started intent is checked; the cheat and impersonation screens are not built.
        assertEquals(CheatActivity.class.getName(), shadowOf(complaint).getNextStartedActivity().getComponent().getClassName());
        complaint.findViewById(R.id.pretend_someone).performClick();
        assertEquals(PretendSomeoneActivity.class.getName(), shadowOf(complaint).getNextStartedActivity().getComponent().getClassName());
        complaint.findViewById(R.id.contact_Button).performClick();
        // Built from the intent the complaint screen started, so its extras carry on to the next
        // screen.
        Activity content = Robolectric.buildActivity(ComplaintUserContentActivity.class,
                shadowOf(complaint).getNextStartedActivity()).setup().get();
        content.findViewById(R.id.porn_button).performClick();
        ComplaintPictureEvidenceActivity evidence = Robolectric.buildActivity(ComplaintPictureEvidenceActivity.class,
                shadowOf(content).getNextStartedActivity()).setup().get();

        EditText text = evidence.findViewById(R.id.content);
        text.setText("发送不良图片");
        // The counter shows the characters typed out of 200; six characters give 6/200.
        assertEquals("6/200", ((TextView) evidence.findViewById(R.id.content_sum)).getText().toString());
        // No photo: refused before anything is sent.
        evidence.findViewById(R.id.submit).performClick();
        assertEquals("请选择图片!", ShadowToast.getTextOfLatestToast());

        // Three photos chosen in the picker, the first left out again in its preview.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ViewGroup photos = evidence.findViewById(R.id.snpl_moment_add_photos);
        // The last child of the photo grid is the add cell.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        AppDriver.choosePictures(evidence, AppDriver.picture("evidence0.png"), AppDriver.picture("evidence1.png"), AppDriver.picture("evidence2.png"));
        // Three pictures came back from the picker, out of a limit of nine.
        assertEquals("3/9", ((TextView) evidence.findViewById(R.id.image_sum)).getText().toString());
        ((ViewGroup) photos.getChildAt(0)).getChildAt(0).performClick();
        Intent previewing = shadowOf(evidence).getNextStartedActivity();
        Activity preview = Robolectric.buildActivity(BGAPhotoPickerPreviewActivity.class, previewing).setup().get();
        // Unchecking the checkbox drops the previewed photo, evidence0.
        preview.findViewById(android.R.id.checkbox).performClick();
        preview.findViewById(android.R.id.button1).performClick();
        // The preview's result code and intent are handed back to the evidence screen by hand.
        shadowOf(evidence).receiveResult(previewing, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // Three photos minus the dropped one leave 2/9.
        assertEquals("2/9", ((TextView) evidence.findViewById(R.id.image_sum)).getText().toString());

        evidence.findViewById(R.id.submit).performClick();
        // Waiting for the screen to finish lets the stored complaint be read afterwards.
        AppDriver.await(evidence::isFinishing);
        // Filtering by the target's talk id counts only complaints about this user.
        List<JsonObject> sent = server.store.where("complaint", c -> Store.is(c, "talkId", target.getId()));
        assertEquals(1, sent.size());
        JsonObject row = sent.get(0);
        assertEquals("porn", row.get("type").getAsString());
        assertEquals(me.getUserCode(), row.get("userCode").getAsString());
        assertEquals("发送不良图片", row.get("content").getAsString());
        assertEquals(2, row.getAsJsonArray("files").size());
        assertTrue(row.getAsJsonArray("files").get(0).getAsString().startsWith(server.url() + "/files/"));
        // The first file ends with evidence1.png: evidence0 was removed in the preview and the
        // remaining order is kept.
        assertTrue(row.getAsJsonArray("files").get(0).getAsString().endsWith("evidence1.png"));
        assertEquals("投诉成功!", ShadowToast.getTextOfLatestToast());
    }
}
