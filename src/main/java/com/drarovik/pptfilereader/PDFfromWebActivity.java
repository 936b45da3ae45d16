/*
 * Takes a web address typed by the user and hands it to whichever installed app handles viewing
 * it. A toast appears when the field is empty or when the launch throws.
 */
package com.drarovik.pptfilereader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class PDFfromWebActivity extends AppCompatActivity {
    private EditText edt_url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_from_web);
        getSupportActionBar().setTitle("PDF from WEB");
        edt_url = findViewById(R.id.edt_url);
        findViewById(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length string is rejected, so text made only of spaces still goes on
                // to the launch attempt.
                if (edt_url.getText().toString().length()!=0){
                    try{
                        // Uri.parse does not validate the address, so a bad entry only shows up
                        // when startActivity finds no handler and throws into the catch below.
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(edt_url.getText().toString()));
                        startActivity(intent);
                    } catch(Exception e){
                        Toast.makeText(PDFfromWebActivity.this,"Enter Valid Url",Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(PDFfromWebActivity.this,"Enter Valid Url",Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}
