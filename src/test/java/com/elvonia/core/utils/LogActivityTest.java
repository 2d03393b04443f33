package com.elvonia.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.ConsoleMessage;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.core.AppContext;
import app.ids.LogStore;
import app.ids.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {

    @Rule
    public final TestApp phone = new TestApp();

    @Before
    public void setUp() {
        LogStore.clear(LogStore.ACTIVITY);
        LogStore.clear(LogStore.WEB);
    }

    /** A tab's list: the ListActivity that LogActivity puts in the tab, for that log type. */
    private static List<String> tab(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("type", type);
        ListAdapter adapter = Robolectric.buildActivity(ListActivity.class, intent).setup().get().getListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(String.valueOf(adapter.getItem(i)));
        }
        return rows;
    }

    @Test
    public void viewerShowsTheAppAndPageLogsAndClearsThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppContext.getInstance().getPreferences().put("enablelog", "true");
        AppContext.getInstance().getLogger().log("opened chapter 7");
        shadowOf(main.getWebview()).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("page ready", "index.html", 3, ConsoleMessage.MessageLevel.LOG));

        BridgeTests.platform(main.getWebview()).showLogActivity();
        Intent open = shadowOf(main).getNextStartedActivity();
        LogActivity logs = Robolectric.buildActivity(LogActivity.class, open).setup().get();
        assertTrue(tab("0").toString().contains("opened chapter 7"));
        String web = tab("1").toString();
        assertTrue(web, web.contains("page ready") && !web.contains("opened chapter 7"));

        shadowOf(logs).clickMenuItem(ResourceIds.action_del_log);
        Intent reload = shadowOf(logs).getNextStartedActivity();
        assertTrue(logs.isFinishing());
        assertEquals(LogActivity.class.getName(), reload.getComponent().getClassName());
        assertFalse(tab("0").toString().contains("opened chapter 7"));
        assertTrue(tab("1").toString().contains("page ready"));
    }
}
