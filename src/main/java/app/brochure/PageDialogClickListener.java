package app.brochure;

import android.content.DialogInterface;

import com.fenremex.brosurcepte.VellatiaActivity;

/**
 * "Sayfaya Git": the label at index n is page n + 1, pager item n.
 */
public final class PageDialogClickListener implements DialogInterface.OnClickListener {
    public final VellatiaActivity activity;

    public PageDialogClickListener(VellatiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.viewPager.setCurrentItem(which, true);
    }
}
