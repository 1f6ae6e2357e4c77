package com.fenremex.brosurcepte;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.brochure.ui.BrochureModels.Brochure;
import app.brochure.ui.BrochureService;
import brochureserver.BrochureServer;

/**
 * Test helper: the brochure server's stand-in, the start from SplashActivity, and waiting for the
 * app's background work on Robolectric's main looper.
 */
public final class AppHost {
    public static void startServer() {
        try {
            BrochureServer.start(Integer.getInteger("http.proxyPort", BrochureServer.DEFAULT_PORT));
        } catch (java.net.BindException e) {
            // Each Robolectric sandbox loads the server class anew: the first one's server serves.
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** SplashActivity, then the MainActivity it starts 500 ms later, with the first tab loaded. */
    public static MainActivity launch(Intent extras) {
        startServer();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, extras).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        return main;
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** A brochure as the server's detay answer gives it. */
    public static Brochure brochure(int id) {
        return Brochure.fromJson(BrochureService.fetchJsonObject(
                "http://cdn.brochures.example/vellatia/handler.ashx?q=detay&t=vellatia&id=" + id));
    }

    /** The viewer started for a brochure as the lists start it; launch the app first. */
    public static ActivityController<VellatiaActivity> viewer(Brochure brochure) {
        return Robolectric.buildActivity(VellatiaActivity.class,
                new Intent(MainActivity.instance, VellatiaActivity.class).putExtra("VellatiaItem", brochure)).setup();
    }
}
