package com.fenremex.brosurcepte;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
        // A MainActivity of an earlier test in this sandbox is not alive any more.
        MainActivity.instance = null;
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

    // ---- list helpers (MainActivityTest, HepsiTabTest, MarketTabTest) ----

    /** Lays the list out tall enough for all its rows and returns the row at the position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 50000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The pull-to-refresh gesture's end: the layout's refresh listener runs. */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The ids of the brochures in a list adapter, in order (the ad row's too). */
    public static List<Integer> ids(List<?> brochures) {
        List<Integer> out = new ArrayList<>();
        for (Object b : brochures) {
            out.add(((app.brochure.ui.BrochureModels.Brochure) b).id);
        }
        return out;
    }

    /** Whether the image view shows a loaded image (not a placeholder from the resources). */
    public static boolean showsLoadedImage(android.widget.ImageView view) {
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == -1;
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
