/*
 * Tests the version update screen: a 2.3.0 version record pointing to an uploaded file is put in
 * the server's store, the screen shows its number, size and notes, and tapping download fills the
 * progress bar and starts the package installer. The downloaded file is found from the installer
 * intent's content Uri and compared byte for byte with what was uploaded.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.standin.StandInServer;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The latest version, downloaded with progress and handed to the package installer. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateActivityTest {

    @Test
    public void showsTheLatestVersionAndDownloadsItToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = AppDriver.server();
        byte[] apk = new byte[300_000];
        // A fixed seed gives the same 300,000 bytes on every run.
        new Random(7).nextBytes(apk);
        JsonObject version = new JsonObject();
        version.addProperty("versionNum", "2.3.0");
        version.addProperty("size", "0.3");
        version.addProperty("content", "修复已知问题");
        // saveFile stores the bytes and returns the address saved as apkUrl.
        version.addProperty("apkUrl", server.saveFile("update-2.3.0.apk", apk));
        // Inserted under the store's lock, so the insert cannot overlap a request that works on
        // the store from another thread.
        synchronized (server.store) {
            server.store.insert("version", version);
        }

        VersionUpdateActivity activity = Robolectric.buildActivity(VersionUpdateActivity.class).setup().get();
        TextView versionNum = activity.findViewById(R.id.tv_3);
        // Waits until the version has loaded and been shown.
        AppDriver.await(() -> versionNum.length() > 0);
        // The size from the record is shown with "M" after it.
        assertEquals("版本号：2.3.0 大小：0.3M", versionNum.getText().toString());
        assertEquals("修复已知问题", ((TextView) activity.findViewById(R.id.text_content)).getText().toString());
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.vf_main_image)).getChildCount());

        ProgressBar progress = activity.findViewById(R.id.pb_main_download);
        activity.findViewById(R.id.tv_1).performClick();
        // The bar reaching 100 marks the end of the download.
        AppDriver.await(() -> progress.getProgress() == 100);
        // The installer is started through the application, so it is read from the application's
        // shadow, not the activity's.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A content Uri of the app's file provider for the downloaded file.
        assertEquals("com.eldabex.cloudtalk.fileprovider", install.getData().getAuthority());
        // The Uri's last segment is the file's name in the app's cache directory.
        File downloaded = new File(app.getCacheDir(), install.getData().getLastPathSegment());
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
    }
}
