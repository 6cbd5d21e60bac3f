/*
 * Shown to a user without a company and offers two routes: create one in CompanyNewActivity or
 * join one in CompanyJoinActivity. A local receiver for COMPANY_JOIN and COMPANY_CREATE, the
 * broadcasts those screens send on success, finishes this screen. Because of that, the user does
 * not come back to it. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.galvabex.laowu.activity.company;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.BaseActivity;

import com.galvabex.laowu.R;

public class NoCompanyActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_no_company);

        ((LinearLayout) findViewById(R.id.layout_create)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(NoCompanyActivity.this, CompanyNewActivity.class);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.layout_join)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(NoCompanyActivity.this, CompanyJoinActivity.class);
                startActivity(intent);
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("COMPANY_JOIN");
        filter.addAction("COMPANY_CREATE");
        // receiver is a field initializer, so it already exists here even though it is declared
        // further down.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            // Guards the String switch below, which would throw on a null action.
            if (intent == null || intent.getAction() == null)
                return;

            String action = intent.getAction();
            switch (action)
            {
                case "COMPANY_JOIN":
                case "COMPANY_CREATE":
                    // Both success actions close this screen the same way.
                    finish();

                    break;
            }
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
