package com.eldabex.cloudtalk.suyuncode.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.standin.Store;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3: all apps of an organisation, a tap toggles the tapped row's app common. */
@RunWith(RobolectricTestRunner.class)
public class UsedAppActivityTest {

    @Test
    public void tappingTheSecondAppOfAClassTogglesThatAppAndBack() {
        Store store = AppDriver.server().store;
        String corpId = store.insert("corp", row("{name:'应用公司'}")).get("id").getAsString();
        int office = store.insert("apply_class", row("{name:'办公',sort:1,corpId:" + corpId + "}")).get("id").getAsInt();
        int other = store.insert("apply_class", row("{name:'其他',sort:2,corpId:" + corpId + "}")).get("id").getAsInt();
        store.insert("apply", row("{name:'考勤',classId:" + office + "}"));
        JsonObject approval = store.insert("apply", row("{name:'审批',classId:" + office + "}"));
        JsonObject notice = store.insert("apply", row("{name:'公告',classId:" + other + "}"));

        // As the workstation's "编辑" starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsedAppActivity.class).putExtra("corpId", corpId);
        ListView list = Robolectric.buildActivity(UsedAppActivity.class, intent).setup().get().findViewById(R.id.lv);
        AppDriver.await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        AppDriver.await(() -> operate(list, 1).equals("—"));
        assertEquals("+", operate(list, 0));
        assertEquals("+", operate(list, 2));
        assertTrue(Store.is(approval, "isCurrency", 1));
        assertFalse(notice.has("isCurrency"));

        list.performItemClick(null, 1, 1);
        AppDriver.await(() -> operate(list, 1).equals("+"));
        assertTrue(Store.is(approval, "isCurrency", 0));
    }

    private static String operate(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_operate)).getText().toString();
    }

    private static JsonObject row(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
