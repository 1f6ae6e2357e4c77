package com.fenremex.brosurcepte;

import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.vellatia.ui.HepsiTabFragment;

/**
 * The start command (README): the app from its launcher activity against the brochure server's
 * stand-in; prints the texts on screen and saves a picture of it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity main = AppHost.launch(null);
        HepsiTabFragment tab = (HepsiTabFragment) ((MainActivity.TabsAdapter) main.viewPager.getAdapter()).getItem(0);
        AppHost.waitUntil(() -> tab.getAdapter().getItemCount() > 0);
        View screen = main.getWindow().getDecorView();
        for (String text : AppHost.texts(screen)) {
            System.out.println("screen: " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the screen: target/screen.png");
    }
}
