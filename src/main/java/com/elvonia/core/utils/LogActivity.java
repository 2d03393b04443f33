package com.elvonia.core.utils;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.elvonia.core.CoreApplication;

import app.ids.LayoutRes;
import app.ids.LogStore;
import app.ids.MenuRes;
import app.ids.ResourceIds;
import app.screen.LocaleManager;

/**
 * Hosts two tabs, each a ListActivity for one log type: "0" for activity logs and "1" for web
 * logs.
 */
public class LogActivity extends TabActivity {
    /**
     * Restarts with the same intent, so both tabs read their logs again after a clear.
     */
    public final void reload () {
        finish();
        startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
    }
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.log_table);
        LocaleManager.applySavedLocale(this);

        final TabHost host = findViewById(android.R.id.tabhost);
        host.setup();
        //=========== tab1 ===========================
        TabSpec tabSpec = host.newTabSpec("activity logs");
        tabSpec.setIndicator("activity logs");
        Intent intent = new Intent(getApplicationContext(), ListActivity.class);
        // This "type" value must match the category string that onOptionsItemSelected passes to
        // LogStore.clear.
        Intent addFlags = intent.putExtra("type", "0").addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        tabSpec.setContent(addFlags);
        host.addTab(tabSpec);
        //=========== tab2 ===========================
        TabSpec tabSpec1 = host.newTabSpec("web logs");
        tabSpec1.setIndicator("web logs");
        Intent intent1 = new Intent(getApplicationContext(), ListActivity.class);
        Intent addFlags1 = intent1.putExtra("type", "1").addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        tabSpec1.setContent(addFlags1);
        host.addTab(tabSpec1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuRes.log_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other menu item leaves category null. It is still passed to LogStore.clear, and the
        // screen still reloads.
        String category = null;
        if(item.getItemId() == ResourceIds.action_del_log)
            category = "0";
        else if(item.getItemId() == ResourceIds.action_del_web_log)
            category = "1";
        LogStore.clear(category);
        reload();
        return super.onOptionsItemSelected(item);
    }
}
