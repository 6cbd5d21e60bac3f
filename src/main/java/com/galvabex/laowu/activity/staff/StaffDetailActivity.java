/*
 * Shows one staff member passed in as the serializable "staffInfo" intent extra: the username
 * becomes the title text and the object's whole toString() text fills the data view.
 */
package com.galvabex.laowu.activity.staff;

import android.os.Bundle;
import android.widget.TextView;

import app.ui.BaseActivity;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Staff;

public class StaffDetailActivity extends BaseActivity {

    public Staff staff;

    public TextView titleView;
    public TextView dataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_detail);

        // The cast assumes the extra holds a Staff, and both views below are filled from it.
        staff = (Staff) getIntent().getSerializableExtra("staffInfo");

        titleView = findViewById(R.id.title);
        dataView = findViewById(R.id.data);

        titleView.setText(staff.getUsername());
        dataView.setText(staff.toString());
    }
}
