/*
 * Part of the stand-in server (see StandInServer): drives the app under Robolectric for the start
 * launcher and the tests. Starts one stand-in per process and points the app's server setting at
 * it, and signs a user in the way the app's missing sign-in screen would: register and log in
 * through the app's own EldabexUserService, then keep the user in UserCache and connect them to
 * the IM stand-in. Also the steps several tests share: friendships, raw requests to the stand-in,
 * a back end that answers 404 to everything, pictures (plain or a QR code) chosen in the photo
 * picker, the picture dialog or the scan screen, a view's text.
 */
package com.eldabex.cloudtalk.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.net.RetrofitUtil;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.model.EldabexUserInfo;
import com.eldabex.cloudtalk.suyuncode.net.service.EldabexUserService;
import com.eldabex.cloudtalk.ui.activity.ScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import io.rong.imkit.RongIM;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AppDriver {

    private static StandInServer server;
    private static int users;

    /**
     * The stand-in, started on first use (one per Robolectric sandbox), with the app's server
     * setting pointing at it. Lifecycle's view-model factory, which keeps the first Application in
     * a static field, is made anew for the running test's Application.
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty(HttpClientManager.SERVER, server.url());
        System.setProperty(HttpClientManager.CHAT_SERVER, server.chatUrl());
        try {
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /** Points the app's back-end setting at a path the stand-in does not serve: 404 to every request until server(). */
    public static void pointAtMissingPath() {
        System.setProperty(HttpClientManager.SERVER, server().url() + "/missing");
    }

    /** Registers a new user with that name, signs them in, keeps them in UserCache and connects them to the IM service. */
    public static UserCacheInfo signIn(Context context, String nickname) {
        server();
        EldabexUserService service = HttpClientManager.getInstance(context).getClient().createService(EldabexUserService.class);
        Map<String, String> account = new HashMap<>();
        account.put("phone", String.valueOf(13800000000L + ++users));
        account.put("password", "secret" + users);
        account.put("nickname", nickname);
        value(service.register(RetrofitUtil.createJsonRequest(account)));
        account.remove("nickname");
        EldabexUserInfo info = value(service.loginLiveData(RetrofitUtil.createJsonRequest(account)));
        UserCacheInfo user = new UserCacheInfo();
        user.setId(info.getTalkId());
        user.setsId(String.valueOf(info.getId()));
        user.setName(info.getNickname());
        user.setPhoneNumber(info.getPhone());
        user.setPortraitUri(info.getPortrait());
        user.setUserCode(info.getUserCode());
        user.setCircleBack(info.getCircleBack());
        new UserCache(context).saveUserCache(user);
        RongIM.connect(user.getId());
        return user;
    }

    /** Makes the two users friends on the chat server, as the app's missing chat part would. */
    public static void befriend(UserCacheInfo one, UserCacheInfo other) {
        Map<String, String> invite = new HashMap<>();
        invite.put("userId", one.getId());
        invite.put("friendId", other.getId());
        post("/im/friendship/invite", invite);
    }

    /** Posts the object as JSON to the stand-in's path, as someone outside the app would; gives the answer. */
    public static String post(String path, Object body) {
        RequestBody json = RequestBody.create(MediaType.parse("application/json"), StandInServer.GSON.toJson(body));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server().url() + path).post(json).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new AssertionError(path + ": " + response.code());
            }
            return response.body().string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A small picture in the device's Pictures folder, where the photo picker finds it. */
    public static File picture(String name) {
        return picture(name, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    }

    public static File picture(String name, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }

    /** A QR code of the text (UTF-8), black on white. */
    public static Bitmap qrCode(String text) {
        int size = 300;
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int[] pixels = new int[size * size];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = matrix.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    /**
     * Chooses a QR picture of the text in the ScanActivity the activity has just started for a
     * result, and hands the scan's result back to the activity.
     */
    public static void scan(Activity activity, String text) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        scan.findViewById(R.id.scan_album).performClick();
        Intent album = shadowOf(scan).getNextStartedActivity();
        File qrCode = picture("qr.png", qrCode(text));
        shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrCode)));
        shadowOf(activity).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    /** Chooses the pictures in the photo picker the activity has just opened and hands them back. */
    public static void choosePictures(Activity activity, File... pictures) {
        Intent pickerIntent = shadowOf(activity).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(BGAPhotoPickerActivity.class, pickerIntent).setup().get();
        GridView grid = picker.findViewById(android.R.id.list);
        for (File picture : pictures) {
            for (int i = 0; i < grid.getCount(); i++) {
                if (grid.getItemAtPosition(i).equals(picture.getAbsolutePath())) {
                    grid.performItemClick(null, i, i);
                }
            }
        }
        picker.findViewById(android.R.id.button1).performClick();
        shadowOf(activity).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Takes a camera picture in the picture dialog the activity has just shown. */
    public static void takePicture(FragmentActivity activity) {
        takePicture(activity, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
    }

    public static void takePicture(FragmentActivity activity, Bitmap picture) {
        ShadowLooper.idleMainLooper();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog().findViewById(R.id.ui_select_picture_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Robolectric also lists the camera among the started activities; it is not what a test waits for.
        shadowOf(activity).getNextStartedActivity();
        Intent photo = new Intent().putExtra("data", picture);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, photo);
        ShadowLooper.idleMainLooper();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first value the LiveData gets. */
    public static <T> T value(LiveData<T> liveData) {
        AtomicReference<T> value = new AtomicReference<>();
        boolean[] got = {false};
        liveData.observeForever(t -> {
            value.set(t);
            got[0] = true;
        });
        await(() -> got[0]);
        return value.get();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
