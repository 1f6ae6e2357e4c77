/*
 * Holds a single CachedPhotoView reference in a final field set once by the constructor.
 */
package app.photo.task;

import com.fenremex.brosurcepte.ui.common.CachedPhotoView;

public final class PhotoViewHolder {
    public final CachedPhotoView photoView;

    public PhotoViewHolder(CachedPhotoView photoView) {
        this.photoView = photoView;
    }
}
