/*
 * The start launcher (README's start command), not a test: surefire's own patterns leave it out,
 * so it runs only when named. It starts the stand-in server, signs a new user in through the app's
 * own EldabexUserService and UserCache (as the missing sign-in screen would), launches the app's
 * MainActivity under Robolectric, prints the texts the screen shows (the privacy notice's too) and
 * writes a screenshot to target/start.png.
 */
package com.eldabex.cloudtalk.standin;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.eldabex.cloudtalk.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException, InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = AppDriver.server();
        System.out.println("Stand-in server: " + server.url());
        System.out.println("Signed in: " + AppDriver.signIn(app, "云谈用户").getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the first requests answer.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        View screen = main.getWindow().getDecorView();
        System.out.println("Screen:");
        print(screen);
        DialogFragment privacy = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("privacy");
        View notice = privacy == null || privacy.getDialog() == null ? null : privacy.getDialog().getWindow().getDecorView();
        if (notice != null) {
            System.out.println("Dialog:");
            print(notice);
        }

        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        if (notice != null) {
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.translate((screen.getWidth() - notice.getWidth()) / 2f, (screen.getHeight() - notice.getHeight()) / 2f);
            notice.draw(canvas);
        }
        File file = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
