/*
 * Tests the list of all apps in an organisation on UsedAppActivity: tapping a row marks that app
 * as common on the server and shows "—", tapping again unmarks it and shows "+". Apps are seeded
 * in two classes through Organisations, and two of their stored records are read through the
 * server's store to check the isCurrency flag after each tap.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.standin.Store;
import com.eldabex.cloudtalk.suyuncode.ui.Organisations;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** All apps of an organisation, a tap toggles the tapped row's app common. */
@RunWith(RobolectricTestRunner.class)
public class UsedAppActivityTest {

    @Test
    public void tappingTheSecondAppOfAClassTogglesThatAppAndBack() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Organisations organisations = new Organisations(app, AppDriver.signIn(app, "常用"));
        String corpId = organisations.create("应用公司", null, 0);
        // addClass returns each class id, used to put apps in a class.
        int office = organisations.addClass(corpId, "办公");
        int other = organisations.addClass(corpId, "其他");
        // List order follows the classes: 考勤 at 0 and 审批 at 1 from 办公, then 公告 at 2 from 其他.
        organisations.addApp(corpId, office, "考勤", "");
        Store store = AppDriver.server().store;
        // The stored record is kept to read its isCurrency field after the taps.
        JsonObject approval = store.get("apply", organisations.addApp(corpId, office, "审批", ""));
        JsonObject notice = store.get("apply", organisations.addApp(corpId, other, "公告", ""));

        // As the workstation's "编辑" starts it.
        Intent intent = new Intent(app, UsedAppActivity.class).putExtra("corpId", corpId);
        ListView list = Robolectric.buildActivity(UsedAppActivity.class, intent).setup().get().findViewById(R.id.lv);
        AppDriver.await(() -> list.getAdapter() != null);
        // All three apps from both classes appear in the one list.
        assertEquals(3, list.getAdapter().getCount());

        // Clicks position 1, 审批, the second app of 办公.
        list.performItemClick(null, 1, 1);
        // "—" marks a common app and "+" one that is not.
        AppDriver.await(() -> operate(list, 1).equals("—"));
        assertEquals("+", operate(list, 0));
        assertEquals("+", operate(list, 2));
        assertTrue(Store.is(approval, "isCurrency", 1));
        // The other class's app has never been touched, so it has no isCurrency field at all.
        assertFalse(notice.has("isCurrency"));

        list.performItemClick(null, 1, 1);
        AppDriver.await(() -> operate(list, 1).equals("+"));
        // The second tap sets the flag back to 0 instead of removing it.
        assertTrue(Store.is(approval, "isCurrency", 0));
    }

    private static String operate(ListView list, int position) {
        // A new row view is built with no view to reuse, so it reflects the adapter's current
        // data, not an on-screen child that may not be redrawn yet.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_operate)).getText().toString();
    }
}
