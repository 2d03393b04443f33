package com.elvonia.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.util.SparseArray;
import android.view.SurfaceView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.core.AppContext;
import app.ids.ResourceIds;

/** The page's barcode scanner: the camera permission, the scan screen, and the code back to the page. */
@RunWith(RobolectricTestRunner.class)
public class BarCodeActivityTest {

    @Rule
    public final TestApp phone = new TestApp();

    @Test
    public void scansACodeAndHandsItToThePage() throws Exception {
        MainActivity main = BridgeTests.start(0);
        IJavascript platform = BridgeTests.platform(main.getWebview());
        platform.showBarCodeActivity();
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("QRREADER|", AppContext.getInstance().getPreferences().get("PREMISSIONCALLBACK"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        platform.showBarCodeActivity();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BarCodeActivity.REQUEST_CODE, started.requestCode);
        ActivityController<BarCodeActivity> controller = Robolectric.buildActivity(BarCodeActivity.class, started.intent).setup();
        BarCodeActivity scanner = controller.get();
        assertTrue(scanner.findViewById(ResourceIds.surface_view) instanceof SurfaceView);

        // A camera frame in which the detector found a QR code.
        Barcode code = new Barcode();
        code.rawValue = "OPH-2291";
        SparseArray<Barcode> found = new SparseArray<>();
        found.put(0, code);
        Detector<Barcode> detector = ReflectionHelpers.getField(scanner, "barcodeDetector");
        Detector.Processor<Barcode> processor = ReflectionHelpers.getField(detector, "zzai");
        processor.receiveDetections(new Detector.Detections<>(found, null, true));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("javascript:resultcallback(\"OPH-2291\")", shadowOf(main.getWebview()).getLastLoadedUrl());
        controller.pause().stop().destroy();
    }
}
