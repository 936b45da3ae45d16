/*
 * Adapts a list of file maps to item views, filling each view from the map's "name" and "date"
 * entries and choosing the PPT or PDF icon by the mode flag. The layout to inflate is a protected
 * field, so a subclass can swap it before any view is made.
 */
package com.drarovik.pptfilereader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    /**
     * A subclass overwrites this in its constructor, and getView reads it each time it inflates a
     * view.
     */
    protected int layout = R.layout.item_grid;
    private Context context;
    private List<HashMap<String, String>> mapList;
    private Boolean isPPT;

    public GridViewAdapter(Context context, List<HashMap<String, String>> mapList, Boolean isPPT) {
        this.context = context;
        this.mapList = mapList;
        this.isPPT = isPPT;
    }

    @Override
    public int getCount() {
        return mapList.size();
    }

    @Override
    public Object getItem(int i) {
        return mapList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow the current order of the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A recycled view is reused as it is, and every field is set again below, so a reused item
        // never keeps an earlier file's text or icon.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) view.findViewById(R.id.txt_name)).setText(mapList.get(i).get("name"));
        ((TextView) view.findViewById(R.id.txt_date)).setText(mapList.get(i).get("date"));
        ((ImageView) view.findViewById(R.id.img_icon)).setImageResource(isPPT ? R.drawable.ic_ppt : R.drawable.ic_pdf);
        return view;
    }
}
