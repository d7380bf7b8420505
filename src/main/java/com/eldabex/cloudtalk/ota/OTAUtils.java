/*
 * Downloads an update package from the configured URL into the cache directory on a new thread,
 * through the shared OkHttp client so the server-setting interceptor applies. Progress is posted
 * to the main thread for the listener and, when enabled, a notification. A finished download opens
 * the system installer through a FileProvider URI. The notification channel is created before the
 * thread starts, so it exists before notifyProgress first runs.
 */
package com.eldabex.cloudtalk.ota;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.eldabex.cloudtalk.net.HttpClientManager;
import com.eldabex.cloudtalk.suyuncode.ui.customlistener.DownloadListener;
import com.eldabex.cloudtalk.utils.log.SLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用更新：下载新版本的安装包，下载进度 0-100 回调给监听，完成后交给系统的安装程序。
 */
public class OTAUtils {

    private static final String CHANNEL_ID = "ota_download";
    private static final int NOTIFICATION_ID = 0x0A7A;
    private static final String AUTHORITY = "com.eldabex.cloudtalk.fileprovider";

    /**
     * 下载设置
     */
    public static class DownLoadConfig {
        public String url;  //安装包地址
        public boolean isShowNotification;  //是否在通知栏显示进度
        public String notificationTitle;
        public String notificationDescription;
    }

    private final Context context;
    private final DownLoadConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OTAUtils(Context context, DownLoadConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    /**
     * 后台下载，进度在主线程回调，下载完成后打开安装界面
     */
    public void startDownloadAndInstall(DownloadListener listener) {
        String name = Uri.parse(config.url).getLastPathSegment();
        // The file is named after the URL's last path segment, or update.apk when there is none,
        // and an existing file with that name is overwritten.
        File apk = new File(context.getCacheDir(), name == null || name.isEmpty() ? "update.apk" : name);
        if (config.isShowNotification) {
            NotificationManagerCompat.from(context).createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
                    NotificationManagerCompat.IMPORTANCE_LOW).setName(config.notificationTitle).build());
        }
        new Thread(() -> {
            Request request = new Request.Builder().url(config.url).build();
            try (Response response = HttpClientManager.getInstance(context).getOkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // contentLength is -1 when the server sends no length, and progress then stays at
                // 0 until the final 100.
                long total = response.body().contentLength();
                long done = 0;
                int progress = 0;
                changed(listener, 0);
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // Example: total 2000 and done 1500 give 1500*100/2000 = 75, and done is a
                        // long, so the product does not overflow for large files.
                        int now = total > 0 ? (int) (done * 100 / total) : 0;
                        // Only changed values are reported, and 100 is held back so it is sent
                        // once, after the file is closed.
                        if (now != progress && now < 100) {
                            progress = now;
                            changed(listener, now);
                        }
                    }
                }
                changed(listener, 100);
                // Install runs after the final progress update, because both are posted in order
                // to the same main-thread handler.
                mainHandler.post(() -> install(apk));
            } catch (IOException e) {
                SLog.d("OTAUtils", "download failed: " + e);
                // On failure the listener gets no callback; only the progress notification is
                // removed.
                mainHandler.post(() -> NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID));
            }
        }).start();
    }

    private void changed(DownloadListener listener, int progress) {
        mainHandler.post(() -> {
            if (config.isShowNotification) {
                notifyProgress(progress);
            }
            listener.onDownloadChanged(progress);
        });
    }

    private void notifyProgress(int progress) {
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(config.notificationTitle)
                .setContentText(config.notificationDescription)
                .setProgress(100, progress, false)
                .setOnlyAlertOnce(true)
                .build());
    }

    private void install(File apk) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, AUTHORITY, apk), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context is the application context, not an activity, and
        // the read grant lets the installer open the FileProvider URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
