package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.suyuncode.model.LocationModel;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;

/**
 * 定位: hands a place back to the web page as "locationDetail" (LocationModel JSON), with the
 * page's "success" and "error" callback names.
 * Map and GPS are devices this build has not; in their place the device answers with the
 * location the page gives ("latitude", "longitude"), and without one there is nothing to send.
 */
public class LocationActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setType(SealTitleBar.Type.NORMAL);
        getTitleBar().setTitle(R.string.web_location_title);
        setContentView(R.layout.eldabex_activity_location);
        Intent intent = getIntent();
        String latitude = intent.getStringExtra("latitude");
        String longitude = intent.getStringExtra("longitude");
        boolean located = latitude != null && longitude != null;
        ((TextView) findViewById(R.id.location_text)).setText(located ? latitude + ", " + longitude : "");
        findViewById(R.id.location_send).setEnabled(located);
        findViewById(R.id.location_send).setOnClickListener(view -> {
            LocationModel location = new LocationModel();
            location.setLatitude(Double.parseDouble(latitude));
            location.setLongitude(Double.parseDouble(longitude));
            Intent result = new Intent();
            result.putExtra("locationDetail", JSON.toJSONString(location));
            result.putExtra("success", intent.getStringExtra("success"));
            result.putExtra("error", intent.getStringExtra("error"));
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
