/*
 * Shows the terms text by passing the terms_detail string resource and this activity to
 * t.legalText and putting the result into the TextView.
 */
package com.galvabex.laowu.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import c.t.t;

import com.galvabex.laowu.R;

import app.ui.BaseActivity;

public class TermsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        TextView terms = findViewById(R.id.terms);
        terms.setText(t.legalText(this, getString(R.string.terms_detail)));
    }
}
