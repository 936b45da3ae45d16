/*
 * The grid adapter with the list item layout swapped in after the superclass constructor runs, so
 * getView inflates list rows.
 */
package com.drarovik.pptfilereader;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

public class ListViewAdapter extends GridViewAdapter {

    public ListViewAdapter(Context context, List<HashMap<String, String>> mapList, Boolean isPPT) {
        super(context, mapList, isPPT);
        layout = R.layout.item_list;
    }
}
