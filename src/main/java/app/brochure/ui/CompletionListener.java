/*
 * Image listener that runs its follow-up Runnable whether the load succeeds or fails, so the next
 * load always starts.
 */
package app.brochure.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public final class CompletionListener extends SimpleImageLoadingListener {
    public final Runnable onDone;
    public final boolean fadeIn;

    public CompletionListener(Runnable onDone, boolean fadeIn) {
        this.onDone = onDone;
        this.fadeIn = fadeIn;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // On success with fadeIn, the view is dimmed to 0.8; ImageLoadRunnable checks for this
        // before fading it back in.
        if (fadeIn) {
            view.setAlpha(0.8f);
        }
        onDone.run();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onDone.run();
    }
}
