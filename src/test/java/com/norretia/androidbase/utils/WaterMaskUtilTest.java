package com.norretia.androidbase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterMaskUtilTest {

    @Test
    public void stampsTheTextLinesOnACopyOfThePhoto() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);

        Bitmap stamped = WaterMaskUtil.drawTextToBitmap(context, photo, Arrays.asList("2026-12-17 09:30", "张三"));

        assertEquals(400, stamped.getWidth());
        assertEquals(300, stamped.getHeight());
        assertEquals(Color.BLACK, photo.getPixel(20, 20));
        int light = 0;
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 400; x++) {
                if (Color.red(stamped.getPixel(x, y)) > 200) light++;
            }
        }
        assertTrue("white text drawn near the top", light > 50);
        assertEquals(Color.BLACK, stamped.getPixel(399, 299));
    }
}
