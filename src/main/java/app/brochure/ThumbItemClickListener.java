/*
 * Turns a thumbnail tap into an animated pager move to the same index. Thumbnail position n is
 * used directly as pager item n.
 */
package app.brochure;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenremex.brosurcepte.VellatiaActivity;

/**
 * A tap on a thumbnail shows its page.
 */
public final class ThumbItemClickListener implements View.OnClickListener {
    public final VellatiaActivity.ThumbAdapter.ThumbViewHolder holder;

    public ThumbItemClickListener(VellatiaActivity.ThumbAdapter.ThumbViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        int position = holder.getAdapterPosition();
        // NO_POSITION means the holder has no current adapter position, so the tap is ignored
        // instead of moving the pager.
        if (position != RecyclerView.NO_POSITION) {
            ((VellatiaActivity) view.getContext()).viewPager.setCurrentItem(position, true);
        }
    }
}
