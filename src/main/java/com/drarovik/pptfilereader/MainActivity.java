/*
 * Builds the start screen from two buttons, PPT Files and PDF Files, each opening the file list
 * with an "isPPT" extra. The flag comes from the button's title, so the first button sends true
 * and the second sends false.
 */
package com.drarovik.pptfilereader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The title is final so the anonymous listener can capture it, and each listener keeps the
        // title of its own button.
        for (final String title : new String[]{"PPT Files", "PDF Files"}) {
            Button button = new Button(this);
            button.setText(title);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, ShowAllFIlesActivity.class)
                            .putExtra("isPPT", title.startsWith("PPT")));
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }
}
