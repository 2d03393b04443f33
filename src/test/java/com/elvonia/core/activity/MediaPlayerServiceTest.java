package com.elvonia.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Handler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaSession;

import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.R;
import com.tordetec.ophthalmology.TestApp;

import app.core.AppContext;

/** The media notification the page starts: previous, play/pause and next call the page's PlayerManager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaPlayerServiceTest.SessionShadow.class, MediaPlayerServiceTest.TransportShadow.class})
public class MediaPlayerServiceTest {

    @Rule
    public final TestApp phone = new TestApp();

    /** The phone's media session service: a controller's transport call reaches the session's callback. */
    @Implements(MediaSession.class)
    public static class SessionShadow extends ShadowMediaSession {
        static MediaSession.Callback callback;

        @Implementation
        protected void setCallback(MediaSession.Callback sessionCallback, Handler handler) {
            callback = sessionCallback;
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class TransportShadow {
        @Implementation
        protected void play() {
            SessionShadow.callback.onPlay();
        }

        @Implementation
        protected void pause() {
            SessionShadow.callback.onPause();
        }

        @Implementation
        protected void skipToNext() {
            SessionShadow.callback.onSkipToNext();
        }

        @Implementation
        protected void skipToPrevious() {
            SessionShadow.callback.onSkipToPrevious();
        }
    }

    @Test
    public void notificationButtonsDriveThePagesPlayer() throws Exception {
        MainActivity main = BridgeTests.start(0);
        IJavascript platform = BridgeTests.platform(main.getWebview());
        AppContext.getInstance().getStorage().putString("media_title", "Cataract surgery 1");
        AppContext.getInstance().getStorage().putString("next_media", "Cataract surgery 2");
        AppContext.getInstance().getStorage().putString("previous_media", "Cataract basics");
        AppContext.getInstance().getStorage().putString("is_media_paused", "true");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the app's own at start
        platform.pauseMediaService();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MediaPlayerService.class.getName(), start.getComponent().getClassName());
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class, start).create().startCommand(0, 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Cataract surgery 1", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(main.getColor(R.color.background), shown.color);
        assertEquals(3, shown.actions.length);
        assertEquals("Play", shown.actions[1].title.toString());

        // Each tap on the notification reaches the page's player.
        String[] calls = {"prevVideo", "playVideo", "nextVideo"};
        for (int i = 0; i < 3; i++) {
            service.withIntent(shadowOf(shown.actions[i].actionIntent).getSavedIntent()).startCommand(0, i + 2);
            assertEquals("javascript:PlayerManager." + calls[i] + "()", shadowOf(main.getWebview()).getLastLoadedUrl());
        }
        // Next showed the next title, now playing.
        shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Cataract surgery 2", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pause", shown.actions[1].title.toString());
        service.withIntent(shadowOf(shown.actions[1].actionIntent).getSavedIntent()).startCommand(0, 5);
        assertEquals("javascript:PlayerManager.pauseVideo()", shadowOf(main.getWebview()).getLastLoadedUrl());

        platform.dismissMediaNotification();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(MediaPlayerService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }
}
