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

import w7.b_2;

import x7.a_2;

public class BarCodeActivity extends Activity {

    private SurfaceView surfaceView;
    private a_2 barcodeDetector;
    private w7.a_2 cameraSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.bar_code_main);
        LocaleManager.applySavedLocale(CoreApplication.getCurrentActivity());
        surfaceView = findViewById(ResourceIds.surface_view);
        barcodeDetector =
                new a_2.a_3(this)
                        .b(0)
                        .a();
        cameraSource = new w7.a_2
                .a_3(this, barcodeDetector)
                .c(1600, 1024)
                .b(true)
                .a();

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    cameraSource.b(surfaceView.getHolder());
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                cameraSource.c();
            }
        });
        barcodeDetector.e(new b_2.b_3<Barcode>() {
            @Override
            public void b(b_2.a_2<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.a();

                if (barcodes.size() != 0) {
                    final Barcode qrCode = barcodes.valueAt(0);
                    Intent result = new Intent();
                    result.putExtra("Barcode", qrCode);
                    setResult(RESULT_CANCELED, result);
                    finish();
                }
            }

            @Override
            public void a() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cameraSource.a();
        barcodeDetector.d();
    }
}
