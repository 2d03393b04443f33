package com.elvonia.core.utils;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import app.ids.LayoutRes;
import app.ids.LogStore;

import java.util.ArrayList;

/**
 * Shows one tab's log. The "type" extra selects which list LogStore.read returns.
 */
public class ListActivity extends android.app.ListActivity {
    public ArrayAdapter<String> createAdapter () {
        ArrayAdapter<String> logs = new ArrayAdapter<String>(this, LayoutRes.activitylog);
        return logs;
    }

    public void populateList (ArrayAdapter<String> logs) {
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        ArrayList<String> list = LogStore.read(type);
        // A null list leaves the adapter empty. An empty list shows one placeholder row instead.
        if(list != null) {
            if(list.isEmpty())
                logs.add("No logs found");
            for(int i = 0; i < list.size(); i++) {
                logs.add(list.get(i));
            }
        }
        setListAdapter(logs);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        populateList (createAdapter ());
    }
}
