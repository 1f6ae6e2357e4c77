package app.brochure.core;

import java.io.File;

import com.fenremex.brosurcepte.SplashActivity;

import app.brochure.ui.BrochureService;
import app.photo.task.BackgroundTask;

/**
 * Runs at start: removes the page images that earlier shares left in the cache directory.
 * The result is the number of files removed.
 */
public final class StartupTask extends BackgroundTask<Integer> {
    public final SplashActivity activity;

    public StartupTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public Integer compute(Object... params) {
        int removed = 0;
        File[] files = BrochureService.cacheDir.listFiles((dir, name) -> name.startsWith("share_image_"));
        for (File file : files == null ? new File[0] : files) {
            if (file.delete()) {
                removed++;
            }
        }
        return removed;
    }

    @Override
    public void onResult(Integer removed) {
    }
}
