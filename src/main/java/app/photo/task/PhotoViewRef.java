/*
 * Wraps one CachedPhotoView in a final field assigned by the constructor.
 */
package app.photo.task;

import com.fenremex.brosurcepte.ui.common.CachedPhotoView;

public final class PhotoViewRef {
    public final CachedPhotoView photoView;

    public PhotoViewRef(CachedPhotoView photoView) {
        this.photoView = photoView;
    }
}
