/*
 * Works off the main thread and returns the result to the callback on the main thread. Each
 * matching file becomes a map of its name, its modification date formatted for the locale, and its
 * absolute path. scan recurses depth-first and appends to one shared list, so the entries follow
 * listFiles order within each folder.
 */
package com.drarovik.pptfilereader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** Lists the .ppt/.pptx (PPT mode) or .pdf files of external storage, folders included. */
public class ScanAsynk extends AsyncTask<Void, Void, List<HashMap<String, String>>> {
    private Boolean isPPT;
    private GetCallBack getCallBack;

    public ScanAsynk(Context context, Boolean isPPT, GetCallBack getCallBack) {
        this.isPPT = isPPT;
        this.getCallBack = getCallBack;
    }

    @Override
    protected List<HashMap<String, String>> doInBackground(Void... voids) {
        List<HashMap<String, String>> list = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), list);
        return list;
    }

    private void scan(File dir, List<HashMap<String, String>> list) {
        // listFiles returns null for a folder that cannot be read, which ends that branch without
        // stopping the rest of the scan.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Matching uses the lower-cased name, so "Deck.PPTX" counts, while the stored "name"
            // keeps its original case.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                scan(file, list);
            } else if (isPPT ? name.endsWith(".ppt") || name.endsWith(".pptx") : name.endsWith(".pdf")) {
                HashMap<String, String> map = new HashMap<>();
                map.put("name", file.getName());
                // Uses the default locale's default date style, the same format the list test
                // compares against.
                map.put("date", DateFormat.getDateInstance().format(new Date(file.lastModified())));
                map.put("path", file.getAbsolutePath());
                list.add(map);
            }
        }
    }

    @Override
    protected void onPostExecute(List<HashMap<String, String>> list) {
        getCallBack.callBack(list);
    }
}
