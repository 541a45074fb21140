package com.priretec.spacestarswatchface;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start example: plays the system's part, creating the watch face and its engine on
 * a round 320x320 surface with the stored settings, and writes a few frames as PNG files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "round")
public class StartExample {

    @Test
    public void drawFrames() throws Exception {
        StarsWatchFace.StarsEngine engine = WatchFaceTest.start();
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        for (int i = 1; i <= 3; i++) {
            engine.draw(new Canvas(bitmap));
            File file = new File("target/frame-" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(file.getAbsolutePath());
            Thread.sleep(100);
        }
    }
}
