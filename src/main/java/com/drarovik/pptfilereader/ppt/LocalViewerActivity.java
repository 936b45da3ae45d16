/*
 * The whole slide show is gathered into one text block: a "Slide n" heading numbered from 1, the
 * text of each text shape on that slide, and a blank line after each slide. POI's factory opens
 * both the older binary format and the XML format. A failure appends the error message after
 * whatever text was already gathered, and the result is shown in a scrolling text view.
 */
package com.drarovik.pptfilereader.ppt;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.sl.usermodel.TextShape;

import java.io.File;

/** The local viewer: shows the text of every slide of the .ppt or .pptx at the "path" extra. */
public class LocalViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        try {
            File file = new File(getIntent().getStringExtra("path"));
            getSupportActionBar().setTitle(file.getName());
            // Opens the file read-only with no password, and try-with-resources closes the show
            // once every slide has been read.
            try (SlideShow<?, ?> show = SlideShowFactory.create(file, null, true)) {
                int number = 1;
                for (Slide<?, ?> slide : show.getSlides()) {
                    text.append("Slide ").append(number++).append('\n');
                    for (Shape<?, ?> shape : slide.getShapes()) {
                        // Pictures and other shapes that are not text shapes are skipped.
                        if (shape instanceof TextShape) {
                            text.append(((TextShape<?, ?>) shape).getText()).append('\n');
                        }
                    }
                    text.append('\n');
                }
            }
        } catch (Exception e) {
            text.append("Cannot open file: ").append(e.getMessage());
        }
        TextView view = new TextView(this);
        view.setText(text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(view);
        setContentView(scroll);
    }
}
