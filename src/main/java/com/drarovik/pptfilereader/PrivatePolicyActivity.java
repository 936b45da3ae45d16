/*
 * Shows the privacy policy string resource as plain text inside a scroll view titled Privacy
 * Policy, so text longer than the screen can be scrolled.
 */
package com.drarovik.pptfilereader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

public class PrivatePolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Privacy Policy");
        TextView text = new TextView(this);
        text.setText(R.string.privacy_policy);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
