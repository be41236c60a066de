/*
 * Feeds a list of language maps to an AdapterView and shows one key of each map as the row label.
 * The list is stored as given, not copied, so the caller's changes appear at the next redraw.
 */
package com.ls.realtimetranslation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ls.realtimetranslation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LanguageAdapter extends BaseAdapter {
    private final ArrayList<HashMap<String, String>> langArrayList;
    private final LayoutInflater layoutInflater;

    public LanguageAdapter(Context context, ArrayList<HashMap<String, String>> langArrayList) {
        layoutInflater = LayoutInflater.from(context);
        this.langArrayList = langArrayList;
    }

    @Override
    public int getCount() {
        return langArrayList.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return langArrayList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Reuses the recycled row when one is offered and inflates a new row only otherwise.
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.item_language_choose, parent, false);
        } else {
            view = convertView;
        }

        HashMap<String, String> hashMap = getItem(position);
        // Each map must hold at least one entry, because an empty map makes next() throw
        // NoSuchElementException. With several entries, the key shown depends on HashMap iteration
        // order.
        Map.Entry<String, String> entry = hashMap.entrySet().iterator().next();
        TextView textView = view.findViewById(R.id.spinner_language_text_view);
        textView.setText(entry.getKey());

        return view;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position rather than the content, so an item's id changes when it moves.
        return position;
    }
}
