/*
 * Uploads a file to the document viewer server and records the name the server gives back.
 * uploadFile posts the raw bytes with the file name as a query parameter and stores the first
 * reply line in the static uploadedName, which callers read afterwards. The server base is read on
 * each call, so setting a system property redirects it.
 */
package com.drarovik.pptfilereader.ppt;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class Util {
    /** The name the document viewer server stored the last upload under; null when it failed. */
    public static String uploadedName;

    /** The document viewer server; the "docviewer" system property points it elsewhere. */
    public static String server() {
        return System.getProperty("docviewer", "http://docviewer.example/cloudx/");
    }

    public static void uploadFile(String path) {
        try {
            File file = new File(path);
            HttpURLConnection connection = (HttpURLConnection) new URL(server() + "upload?name="
                    + URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
            connection.setDoOutput(true);
            // Fixed-length streaming sends the exact byte count up front instead of buffering the
            // whole file before sending.
            connection.setFixedLengthStreamingMode(file.length());
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                com.drarovik.pptfilereader.Util.copy(in, out);
            }
            try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8")) {
                // Only the first line of the reply is kept, trimmed of surrounding whitespace. Any
                // failure, including an empty reply, leaves uploadedName null.
                uploadedName = reply.nextLine().trim();
            }
        } catch (Exception e) {
            uploadedName = null;
        }
    }
}
