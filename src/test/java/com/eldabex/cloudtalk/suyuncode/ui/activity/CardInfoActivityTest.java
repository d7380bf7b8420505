/*
 * Checks that CardInfoActivity shows a card's recognised fields, passed as JSON in the "data"
 * extra. The name appears as plain text, each list field's entries are joined with newlines, and
 * an empty list shows as an empty string.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import static com.eldabex.cloudtalk.standin.AppDriver.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.eldabex.cloudtalk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardInfoActivityTest {

    @Test
    public void showsTheCardWithEachListFieldAsLines() {
        // As ScanCardActivity passes the OCR answer: JSON in the "data" extra.
        String card = "{\"name\":\"张三\",\"title\":[\"经理\"],\"company\":[\"云谈公司\"],\"department\":[],"
                + "\"tel_cell\":[\"13800000001\",\"13800000002\"],\"tel_work\":[\"010-1234\"],"
                + "\"email\":[\"zs@mail.example\"],\"addr\":[\"北京\"]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardInfoActivity.class).putExtra("data", card);
        // The decor view lets text() search the whole window.
        View screen = Robolectric.buildActivity(CardInfoActivity.class, intent).setup().get().getWindow().getDecorView();

        assertEquals("名片信息", text(screen, R.id.ui_title_bar_title));
        assertEquals("张三", text(screen, R.id.card_name));
        // Two cell numbers in the array appear on two lines in array order.
        assertEquals("13800000001\n13800000002", text(screen, R.id.card_tel_cell));
        // department is an empty array, so its view stays empty.
        assertEquals("", text(screen, R.id.card_department));
        assertEquals("云谈公司", text(screen, R.id.card_company));
    }
}
