/*
 * Shows a card's details from JSON in the "data" extra. Gson parses it into a map: "name" is shown
 * as a plain string, and each other field is a list of strings joined onto separate lines by
 * `buildText`.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;

import java.util.List;
import java.util.Map;

public class CardInfoActivity extends TitleBaseActivity {

    private Map<String, Object> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setType(SealTitleBar.Type.NORMAL);
        getTitleBar().setTitle(R.string.card_info);
        setContentView(R.layout.eldabex_activity_card_info);
        // The anonymous `TypeToken` subclass gives Gson the generic `Map<String, Object>` type.
        data = new Gson().fromJson(getIntent().getStringExtra("data"), new TypeToken<Map<String, Object>>(
        ) {
        }.getType());
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.card_name)).setText((String) data.get("name"));
        ((TextView) findViewById(R.id.card_title)).setText(buildText((List<String>) data.get("title")));
        ((TextView) findViewById(R.id.card_company)).setText(buildText((List<String>) data.get("company")));
        ((TextView) findViewById(R.id.card_department)).setText(buildText((List<String>) data.get("department")));
        ((TextView) findViewById(R.id.card_tel_cell)).setText(buildText((List<String>) data.get("tel_cell")));
        ((TextView) findViewById(R.id.card_tel_work)).setText(buildText((List<String>) data.get("tel_work")));
        ((TextView) findViewById(R.id.card_email)).setText(buildText((List<String>) data.get("email")));
        ((TextView) findViewById(R.id.card_addr)).setText(buildText((List<String>) data.get("addr")));

    }

    /**
     * Joins the items with a newline between them and none at the end, so ["a", "b"] gives "a\nb"
     * and an empty list gives "". It expects a non-null list.
     */
    private String buildText(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sb.append(list.get(i));
            } else {
                sb.append(list.get(i));
                sb.append("\n");
            }
        }
        return sb.toString();
    }
}
