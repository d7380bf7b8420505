/*
 * Checks that PretendSomeoneActivity has no action bar and shows its title in its own title bar,
 * that btn_1 starts PretendSomeoneFormActivity, and that the form's title bar back button finishes
 * it.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.eldabex.cloudtalk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PretendSomeoneActivityTest {

    @Test
    public void buttonOpensTheFormWhoseTitleBarBackCloses() {
        PretendSomeoneActivity activity = Robolectric.buildActivity(PretendSomeoneActivity.class).setup().get();
        // The title bar stands in for the action bar.
        assertNull(activity.getSupportActionBar());
        assertEquals("冒充他人", ((TextView) activity.findViewById(R.id.ui_title_bar_title)).getText().toString());

        activity.findViewById(R.id.btn_1).performClick();
        // Robolectric records the start instead of launching the form, so the form is built from
        // that same intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PretendSomeoneFormActivity.class.getName(), started.getComponent().getClassName());

        PretendSomeoneFormActivity form = Robolectric.buildActivity(PretendSomeoneFormActivity.class, started).setup().get();
        form.findViewById(R.id.ui_title_bar_back).performClick();
        // isFinishing shows that finish() was called on the back tap.
        assertTrue(form.isFinishing());
    }
}
