package com.tordetec.ophthalmology;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.config.AppConfig;
import server.ContentServer;

/**
 * Starts the app the way Android does, with Robolectric as its host (the start command in the
 * README runs it): the stand-in content server on a free port with the app's server address
 * pointed at it, the Application, then the launcher activity. Prints what the main WebView shows
 * and writes a screenshot to target/start.png. The default test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestApp.asPhone();
        int port = ContentServer.start(0);
        AppConfig.getInstance().load(RuntimeEnvironment.getApplication().getAssets().open("config.txt"));
        BridgeTests.useServer(port);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        String url = shadowOf(controller.get().getWebview()).getLastLoadedUrl();
        controller.start().resume().visible();
        BridgeTests.idle();

        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
        System.out.println("content server: http://localhost:" + port);
        System.out.println("main WebView URL: " + url);
        System.out.println("page title: " + (title.find() ? title.group(1) : ""));

        View root = controller.get().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        controller.pause().stop().destroy();
        ContentServer.stop();
    }
}
