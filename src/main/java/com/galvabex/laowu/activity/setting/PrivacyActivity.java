/*
 * Shows the privacy text by passing the privacy_detail string resource and this activity to
 * t.legalText and putting the result into the TextView.
 */
package com.galvabex.laowu.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import c.t.t;

import com.galvabex.laowu.R;

import app.ui.BaseActivity;

public class PrivacyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        TextView privacy = findViewById(R.id.privacy);
        privacy.setText(t.legalText(this, getString(R.string.privacy_detail)));
    }
}
