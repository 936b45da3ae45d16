/*
 * Renders each page of the PDF named by the "path" extra into a bitmap and stacks the bitmaps
 * vertically inside a scroll view. PDFBox resources are set up first, and the document is closed
 * once its pages are drawn. If anything fails, a toast appears, but the scroll view is still
 * installed.
 */
package com.drarovik.pptfilereader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;

public class ActivityShowPDF extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PDFBox's Android resource loader has to be initialised before any document is loaded or
        // rendered.
        PDFBoxResourceLoader.init(getApplicationContext());
        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        try {
            File file = new File(getIntent().getStringExtra("path"));
            getSupportActionBar().setTitle(file.getName());
            try (PDDocument document = PDDocument.load(file)) {
                PDFRenderer renderer = new PDFRenderer(document);
                for (int i = 0; i < document.getNumberOfPages(); i++) {
                    ImageView page = new ImageView(this);
                    page.setAdjustViewBounds(true);
                    // Scale 1.5 renders at one and a half times the page size in points, so an A4
                    // page of 595 by 842 points becomes a bitmap of about 892 by 1263 pixels.
                    page.setImageBitmap(renderer.renderImage(i, 1.5f));
                    pages.addView(page);
                }
            }
        } catch (Exception e) {
            // Pages rendered before the failure stay in the layout, because the scroll view below
            // is built either way.
            Toast.makeText(this, "Cannot open PDF", Toast.LENGTH_LONG).show();
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(pages);
        setContentView(scroll);
    }
}
