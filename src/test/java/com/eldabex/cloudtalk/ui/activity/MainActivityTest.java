/*
 * Starts MainActivity for a signed-in user and checks the two tab titles and that a view from each
 * tab's content is present. It checks the privacy dialog, shown under the tag privacy until
 * agreed. It also checks the two menu items that open the organisation structure and version
 * update screens.
 */
package com.eldabex.cloudtalk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.fragment.app.DialogFragment;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.suyuncode.ui.activity.OrgStructureActivity;
import com.eldabex.cloudtalk.suyuncode.ui.activity.VersionUpdateActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The launcher opens both tabs, asks for the privacy notice once, and has the two entries. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensBothTabsAndShowsThePrivacyNoticeUntilAgreed() {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.signIn(app, "启动");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the privacy dialog fragment be added before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        assertEquals("发现", tabs.getTabAt(0).getText().toString());
        assertEquals("工作台", tabs.getTabAt(1).getText().toString());
        assertNotNull(main.findViewById(R.id.ll_friend_circle));
        assertNotNull(main.findViewById(R.id.tv_organization));

        DialogFragment privacy = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("privacy");
        assertTrue(privacy.getDialog().isShowing());
        // Pressing agree and idling the looper comes before a second MainActivity is built. That
        // instance then adds no privacy fragment, so the agreement is kept beyond the first
        // activity.
        privacy.getDialog().findViewById(R.id.agree).performClick();
        ShadowLooper.idleMainLooper();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("privacy"));

        // Menu items are clicked through the shadow, with no action bar needed on screen.
        shadowOf(again).clickMenuItem(R.id.main_org_structure);
        assertEquals(OrgStructureActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        shadowOf(again).clickMenuItem(R.id.main_version_update);
        assertEquals(VersionUpdateActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
