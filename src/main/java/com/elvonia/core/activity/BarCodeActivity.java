/*
 * Opens a camera preview that scans every barcode format and returns the first barcode it sees to
 * the caller as the "Barcode" extra with RESULT_OK. onCreate builds the detector, attaches it to a
 * camera source, and ties starting and stopping the camera to the preview surface's lifecycle. The
 * detector's processor finishes the activity on the first frame that holds a barcode. If the
 * camera cannot start, the activity finishes with RESULT_CANCELED, and onDestroy releases the
 * camera source and the detector.
 */
package com.elvonia.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.vision.barcode.Barcode;
import com.elvonia.core.CoreApplication;

import java.io.IOException;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.screen.LocaleManager;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.BarcodeDetector;

public class BarCodeActivity extends Activity {
    /** The request code the scan is started with; CoreActivity hands the code to the page. */
    public static final int REQUEST_CODE = 201;

    private SurfaceView surfaceView;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.bar_code_main);
        LocaleManager.applySavedLocale(this);
        surfaceView = findViewById(ResourceIds.surface_view);
        barcodeDetector =
                new BarcodeDetector.Builder(this)
                        .setBarcodeFormats(Barcode.ALL_FORMATS)
                        .build();
        // The camera source feeds each preview frame to barcodeDetector; 1600x1024 is only a
        // request, and the library picks the closest size the camera supports.
        cameraSource = new CameraSource
                .Builder(this, barcodeDetector)
                .setRequestedPreviewSize(1600, 1024)
                .setAutoFocusEnabled(true)
                .build();

        // The camera can start only once the surface exists, so starting waits for surfaceCreated;
        // stopping in surfaceDestroyed frees the camera whenever the preview goes away.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    cameraSource.start(surfaceView.getHolder());
                } catch (IOException ie) {
                    ie.printStackTrace();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                cameraSource.stop();
            }
        });
        // Called by the vision library for each processed frame on its own worker thread, not the
        // UI thread; frames with no barcode are ignored.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                if (barcodes.size() != 0) {
                    // When one frame holds several barcodes, only the one at index 0 of the sparse
                    // array is returned.
                    final Barcode qrCode = barcodes.valueAt(0);
                    Intent result = new Intent();
                    result.putExtra("Barcode", qrCode);
                    setResult(RESULT_OK, result);
                    finish();
                }
            }

            @Override
            public void release() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the camera source first stops it from sending frames to a detector that is
        // being released.
        cameraSource.release();
        barcodeDetector.release();
    }
}
