/*
 * Turns a typed name and text into a PDF. The click handler checks that both fields are filled,
 * and writePdf wraps the text into lines and lays them out on A4 pages. The saved file then opens
 * in the PDF viewer and this screen finishes. A write error shows a toast with its message and
 * leaves the screen open for another try.
 */
package com.drarovik.pptfilereader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Writes the typed text to NewCreatedPDF/<name>.pdf and opens it. */
public class NewPdf extends AppCompatActivity {
    /**
     * At 14 points of leading starting from 780, the fiftieth line's baseline lands at 780 - 49 *
     * 14 = 94 points above the bottom of the page.
     */
    private static final int LINES_PER_PAGE = 50;
    private EditText edt_name;
    private EditText edt_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pdf);
        getSupportActionBar().setTitle("Create PDF");
        PDFBoxResourceLoader.init(getApplicationContext());
        edt_name = findViewById(R.id.edt_name);
        edt_text = findViewById(R.id.edt_text);
        findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edt_name.getText().length() == 0 || edt_text.getText().length() == 0) {
                    Toast.makeText(NewPdf.this, "Enter name and text", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    File pdf = writePdf(edt_name.getText().toString(), edt_text.getText().toString());
                    startActivity(new Intent(NewPdf.this, ActivityShowPDF.class).putExtra("path", pdf.getAbsolutePath()));
                    // Finishing removes the form, so going back from the viewer skips it.
                    finish();
                } catch (Exception e) {
                    Toast.makeText(NewPdf.this, "Cannot create PDF: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Wraps each paragraph greedily: words join the current line until the line would be wider
     * than 500 points at 12-point Helvetica, then the line is emitted and the word starts the next
     * one. A single word wider than 500 points still gets a line of its own. An empty paragraph
     * gives an empty line, which keeps the blank line in the output.
     */
    private File writePdf(String name, String text) throws IOException {
        PDFont font = PDType1Font.HELVETICA;
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n")) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String longer = line.isEmpty() ? word : line + " " + word;
                // getStringWidth measures in thousandths of the font size, so width * 12 / 1000 is
                // the width in points at size 12. For example, 40000 units is 480 points and still
                // fits.
                if (!line.isEmpty() && font.getStringWidth(longer) * 12 / 1000 > 500) {
                    lines.add(line);
                    longer = word;
                }
                line = longer;
            }
            lines.add(line);
        }
        try (PDDocument document = new PDDocument()) {
            PDPageContentStream stream = null;
            for (int i = 0; i < lines.size(); i++) {
                if (i % LINES_PER_PAGE == 0) {
                    if (stream != null) {
                        stream.endText();
                        stream.close();
                    }
                    PDPage page = new PDPage(PDRectangle.A4);
                    document.addPage(page);
                    stream = new PDPageContentStream(document, page);
                    stream.beginText();
                    stream.setFont(font, 12);
                    stream.setLeading(14);
                    // The text starts 50 points from the left edge and 780 points up from the
                    // bottom, which is about 62 points below the top of an 842-point A4 page.
                    stream.newLineAtOffset(50, 780);
                }
                stream.showText(lines.get(i));
                stream.newLine();
            }
            stream.endText();
            stream.close();
            // The document is saved only after the last stream is closed. newPdfFile creates the
            // NewCreatedPDF folder when needed, and saving over an existing name replaces that
            // file.
            File pdf = Util.newPdfFile(name);
            document.save(pdf);
            return pdf;
        }
    }
}
