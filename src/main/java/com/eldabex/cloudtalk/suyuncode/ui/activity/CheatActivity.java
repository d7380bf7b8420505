/*
 * Shows the `activity_cheat` layout and has no further behavior.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.eldabex.cloudtalk.R;

public class CheatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cheat);
    }
}
