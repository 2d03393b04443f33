package com.elvonia.core.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ids.DrawableRes;
import app.ids.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {

    @Rule
    public final TestApp phone = new TestApp();

    @Test
    public void showsTitleIconAndTextAndCloses() {
        Robolectric.buildActivity(MainActivity.class).setup();  // the app's screen it opens over
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifyActivity.class)
                .putExtra("notification_title_image", DrawableRes.ic_stat_notification)
                .putExtra("notification_title_text", "Exam dates")
                .putExtra("notification_context_text", "The exam is on Monday.");
        NotifyActivity activity = Robolectric.buildActivity(NotifyActivity.class, intent).setup().get();

        assertEquals("Exam dates", ((TextView) activity.findViewById(ResourceIds.notification_title_text)).getText().toString());
        assertEquals("The exam is on Monday.", ((TextView) activity.findViewById(ResourceIds.notification_context_text)).getText().toString());
        ImageView icon = activity.findViewById(ResourceIds.notification_title_image);
        assertEquals(DrawableRes.ic_stat_notification, shadowOf(icon.getDrawable()).getCreatedFromResId());
        activity.findViewById(ResourceIds.close_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
