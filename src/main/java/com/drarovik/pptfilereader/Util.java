/*
 * File helpers for the PDF side: resolve a picked Uri to a local path, turn one image into a
 * one-page PDF, copy streams, and choose output files in the NewCreatedPDF folder of external
 * storage. A content Uri is copied into the cache under its display name. imageToPdf and the text
 * PDF writer both save through newPdfFile.
 */
package com.drarovik.pptfilereader;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Util {

    /** The file path of a file: Uri; a content: Uri's data is copied to the cache under its name. */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The last path segment is only a fallback, used when the provider supplies no display
        // name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
             InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            // new File(name).getName() keeps only the final segment of the display name, so the
            // copy always lands directly in the cache folder.
            File file = new File(context.getCacheDir(), new File(name).getName());
            try (OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes NewCreatedPDF/<image name>.pdf holding the image; its path, or null when it fails. */
    public static String imageToPdf(String path) {
        try (PDDocument document = new PDDocument()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // The page is sized one point per pixel and the image is drawn at the origin, so a 20
            // by 10 image fills a 20 by 10 page exactly.
            PDPage page = new PDPage(new PDRectangle(bitmap.getWidth(), bitmap.getHeight()));
            document.addPage(page);
            PDPageContentStream stream = new PDPageContentStream(document, page);
            stream.drawImage(LosslessFactory.createFromImage(document, bitmap), 0, 0);
            stream.close();
            // The pattern strips only the last extension: "photo.png" becomes "photo" and
            // "a.b.png" becomes "a.b".
            File pdf = newPdfFile(new File(path).getName().replaceFirst("\\.[^.]*$", ""));
            document.save(pdf);
            return pdf.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies in 8 KB chunks until read reports end of stream. Neither stream is closed here,
     * because the callers own both.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    static File newPdfFile(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "NewCreatedPDF");
        // mkdirs does nothing when the folder already exists, so calling this repeatedly is
        // harmless.
        dir.mkdirs();
        return new File(dir, name + ".pdf");
    }
}
