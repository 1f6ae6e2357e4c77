package app.brochure;

import com.fenremex.brosurcepte.VellatiaActivity;

import app.photo.task.ResultCallback;

/**
 * Gets the pager index of the page shown: the page button reads "page / count", and the strip
 * highlights its thumbnail.
 */
public final class PageSelectedCallback implements ResultCallback<Integer> {
    public final VellatiaActivity activity;

    public PageSelectedCallback(VellatiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Integer position) {
        activity.pageButton.setText((position + 1) + " / " + activity.vellatiaItem.pageCount);
        activity.thumbRecyclerView.scrollToPosition(position);
        activity.highlightThumb(position);
    }
}
