package app.brochure;

import android.view.View;

import com.fenremex.brosurcepte.VellatiaActivity;

/**
 * The page button shows or hides the thumbnail strip, scrolled to the current page. A brochure
 * without images has no thumbnails: it gets the "Sayfaya Git" list instead.
 */
public final class PageButtonClickListener implements View.OnClickListener {
    public final VellatiaActivity activity;

    public PageButtonClickListener(VellatiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.vellatiaItem.hasImages) {
            activity.pageDialogBuilder.show();
            return;
        }
        View strip = (View) activity.thumbRecyclerView.getParent();
        boolean show = strip.getVisibility() != View.VISIBLE;
        strip.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            int current = activity.viewPager.getCurrentItem();
            activity.thumbRecyclerView.scrollToPosition(current);
            activity.thumbRecyclerView.post(() -> activity.highlightThumb(current));
        }
    }
}
