/*
 * Loads target.url into target.imageView with memory and disk caching. CompletionListener runs it
 * after the fallback image in BrochureService.loadImage. It sets no loading image of its own.
 */
package app.brochure.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fenremex.brosurcepte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public final class ImageLoadRunnable implements Runnable {
    public final BrochureModels.ImageTarget target;

    public ImageLoadRunnable(BrochureModels.ImageTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(target.url, target.imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only a view left below full opacity, as CompletionListener leaves a fading view,
                // gets the 150 ms fade back to 1.
                if (view.getAlpha() < 1.0f) {
                    view.animate().alpha(1.0f).setDuration(150L).start();
                }
            }

            // On failure the failure drawable replaces whatever the fallback load left in the
            // view.
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ((ImageView) view).setImageResource(R.drawable.loading_failed_old2);
            }
        });
    }
}
