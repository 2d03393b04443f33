package app.sync;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateHelperTest {

    @Rule
    public final TestApp phone = new TestApp();

    private static Snackbar.SnackbarLayout snackbar(View view) {
        if (view instanceof Snackbar.SnackbarLayout) {
            return (Snackbar.SnackbarLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Snackbar.SnackbarLayout found = snackbar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void downloadedUpdateOffersInstall() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppUpdateHelper helper = AppUpdateHelper.getInstance();
        // The library's fake stands in for the Play Store behind the helper CoreActivity set up.
        FakeAppUpdateManager store = new FakeAppUpdateManager(main);
        helper.appUpdateManager.unregisterListener(helper.installStateListener);
        helper.appUpdateManager = store;
        store.registerListener(helper.installStateListener);

        store.setUpdateAvailable(11);
        helper.checkForUpdate();
        BridgeTests.idle();
        assertTrue(store.isConfirmationDialogVisible());
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        BridgeTests.idle();
        assertNull(snackbar(main.findViewById(android.R.id.content)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Snackbar.SnackbarLayout bar = snackbar(main.findViewById(android.R.id.content));
        assertNotNull(bar);
        TextView text = bar.findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue(text.getText().toString().equals("An update has just been downloaded!"));
        bar.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        BridgeTests.idle();
        assertTrue(store.isInstallSplashScreenVisible());
    }
}
