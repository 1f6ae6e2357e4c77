/*
 * Reapplies the current page's highlight after each scroll of the thumbnail list, so thumbnails
 * that come into view show the right state.
 */
package app.brochure;

import androidx.recyclerview.widget.RecyclerView;

import com.fenremex.brosurcepte.VellatiaActivity;

/**
 * Thumbnails scrolled into view get the current page's highlight.
 */
public final class ThumbListListener extends RecyclerView.OnScrollListener {
    public final VellatiaActivity activity;

    public ThumbListListener(VellatiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Reads the page from the pager on every call, because the scroll itself carries no page.
        activity.highlightThumb(activity.viewPager.getCurrentItem());
    }
}
