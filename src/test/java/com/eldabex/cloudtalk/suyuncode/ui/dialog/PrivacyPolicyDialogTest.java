/*
 * Shows the privacy policy dialog over a plain AppCompatActivity and clicks each clickable span in
 * its text. The span's own text picks the expected screen. The 《服务协议》 link must open
 * ServiceAgreementActivity titled 服务协议, and the other link ServicePrivacyActivity titled 服务政策.
 */
package com.eldabex.cloudtalk.suyuncode.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.suyuncode.ui.activity.ServiceAgreementActivity;
import com.eldabex.cloudtalk.suyuncode.ui.activity.ServicePrivacyActivity;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {

    @Test
    public void eachLinkOpensItsScreen() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
        dialog.show(host.getSupportFragmentManager(), "privacy");
        // Idling the main looper lets the fragment transaction finish, so getDialog() has its
        // content view.
        ShadowLooper.idleMainLooper();

        TextView content = dialog.getDialog().findViewById(R.id.dialog_tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // There are exactly two links; any link whose text is not the agreement's is taken as the
        // privacy one.
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            String title = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            // The click starts the next activity on the host, which is read back and removed
            // through the host's shadow.
            link.onClick(content);
            Intent started = shadowOf(host).getNextStartedActivity();
            boolean agreement = title.equals("《服务协议》");
            Class<? extends TitleBaseActivity> screen = agreement ? ServiceAgreementActivity.class : ServicePrivacyActivity.class;
            assertEquals(screen.getName(), started.getComponent().getClassName());
            // The started intent is used to build the target screen, which proves that screen sets
            // up and shows the right title.
            TitleBaseActivity opened = Robolectric.buildActivity(screen, started).setup().get();
            String shown = ((TextView) opened.findViewById(R.id.ui_title_bar_title)).getText().toString();
            assertEquals(agreement ? "服务协议" : "服务政策", shown);
        }
    }
}
