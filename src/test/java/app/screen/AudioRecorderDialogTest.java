package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import com.elvonia.core.webshell.BrowserShell;
import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.ids.ResourceIds;

/** The page's audio recorder dialog: Platform.toggleAudioManager(path) opens it, Done hands the recording to resultcallback. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderDialogTest {

    @Rule
    public final TestApp phone = new TestApp();

    @Test
    public void recordsPlaysBackAndHandsThePathToThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = BridgeTests.start(0);
        IJavascript platform = BridgeTests.platform(main.getWebview());
        String path = new File(main.getFilesDir(), "answers/q7's.3gp").getPath();

        platform.toggleAudioManager(path);
        BridgeTests.idle();
        AudioRecorderDialog dialog = (AudioRecorderDialog) main.getFragmentManager().findFragmentByTag(BrowserShell.AUDIO_DIALOG_TAG);
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(new File(path).getParentFile().isDirectory());

        dialog.recordButton.performClick();
        BridgeTests.idle();
        ShadowMediaRecorder microphone = Shadow.extract(dialog.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, microphone.getState());
        assertEquals(path, microphone.getOutputPath());
        assertFalse(dialog.doneButton.isEnabled());
        Files.write(new File(path).toPath(), new byte[]{1, 2, 3}); // what the microphone wrote
        dialog.recordButton.performClick();
        assertNull(dialog.recorder);
        assertEquals("Recording Done", ((TextView) dialog.getView().findViewById(ResourceIds.recordingText)).getText().toString());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1500, 0));
        dialog.playButton.performClick();
        assertTrue(dialog.player.isPlaying());
        dialog.playButton.performClick();
        assertNull(dialog.player);

        dialog.doneButton.performClick();
        BridgeTests.idle();
        assertNull(main.getFragmentManager().findFragmentByTag(BrowserShell.AUDIO_DIALOG_TAG));
        assertEquals("javascript:resultcallback('" + path.replace("'", "\\'") + "')", shadowOf(main.getWebview()).getLastLoadedUrl());
    }
}
