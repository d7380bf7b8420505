/*
 * Tests the launcher's SMS invite flow under Robolectric. The Contacts provider answers a single
 * phone row, and a resolve entry registers a contact picker for the pick intent. The invite helper
 * taps the menu item, feeds the picker's result back, and returns the activity MainActivity starts
 * next. The flow runs twice. In the first run Robolectric accepts any started activity, so an SMS
 * intent comes out. The second run turns on activity checking, so no SMS app resolves and the
 * invite lands on the clipboard with an error toast.
 */
package com.eldabex.cloudtalk.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher's 短信邀请 sends the invite to the number of the phone contact picked, or
 * puts it on the clipboard when no SMS app answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsManagerTest {

    @Test
    public void theInviteGoesToThePickedContactsNumberOrToTheClipboard() {
        Application app = RuntimeEnvironment.getApplication();
        // The signed-in user's id ends the invite link, so the expected text below is built from
        // it.
        UserCacheInfo me = AppDriver.signIn(app, "短信");
        // Registering Contacts under the contacts authority routes the app's query for the picked
        // row to it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.contacts";
        picker.activityInfo.name = "ContactPicker";
        // The picker must still resolve after activity checking is turned on below, so that in the
        // second run only the SMS send finds no app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), picker);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String invite = "我正在使用云谈，点击链接加我为好友：cloudtalk://user/info?u=" + me.getId();

        Intent sms = invite(main);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The number carries a trailing ';' separator, which is URL-encoded as %3B in the smsto
        // data but stays plain in the address extra.
        assertEquals("smsto:13900000001%3B", sms.getDataString());
        assertEquals("13900000001;", sms.getStringExtra("address"));
        assertEquals(invite, sms.getStringExtra("sms_body"));

        // From here, starting an activity with no resolving app throws, so the SMS send fails as
        // on a device without an SMS app.
        shadowOf(app).checkActivities(true);
        invite(main);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the invite text.
        assertEquals(invite, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.new_friend_invite_from_phone_contact_error), ShadowToast.getTextOfLatestToast());
    }

    /** Picks the contact in the system's picker that 短信邀请 opens; the activity started next. */
    private static Intent invite(MainActivity main) {
        // Tapping the menu entry starts the contact picker for a result.
        shadowOf(main).clickMenuItem(R.id.main_sms_invite);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Phone.CONTENT_URI, pick.getData());
        // The picker's answer is the content URI of phone row 1, the only URI Contacts.query
        // returns a number for.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "1")));
        // The activity MainActivity starts after reading the picked number.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The device's contacts (its picker is registered above): one phone number. */
    public static class Contacts extends ContentProvider {

        @Override
        public boolean onCreate() {
            // Nothing to prepare; rows are built on each query.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The row added below has one value, so the caller's projection must name exactly one
            // column; MatrixCursor rejects a row of a different width.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the URI of row 1 yields the number; any other URI gets an empty cursor.
            if (uri.equals(Uri.withAppendedPath(Phone.CONTENT_URI, "1"))) {
                cursor.addRow(new Object[]{"13900000001"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the single-phone item type.
            return Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert gives no URI, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
