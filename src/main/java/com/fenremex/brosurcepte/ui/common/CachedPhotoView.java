/*
 * An image view locked to MATRIX scale type that creates a PhotoViewAttacher subclass and checks
 * the attacher's default minimum and medium zoom against a maximum of 2.5. It then sets that
 * maximum and attaches tap and drag listeners built around this view. Each image setter calls
 * attacher.update so the attacher follows new content.
 */
package com.fenremex.brosurcepte.ui.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.photo.zoom.listener.PhotoDragListener;
import app.ui.photo.zoom.listener.PhotoViewListener;

import app.photo.gesture.PhotoViewAttacher;

public class CachedPhotoView extends AppCompatImageView {
    public Attacher  attacher;

    public CachedPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attacher's zoom and pan appear only when the view draws through its image matrix,
        // which MATRIX scale type uses.
        super.setScaleType(ScaleType.MATRIX); // Force the ScaleType to Matrix.

        this.attacher = new Attacher(this);
        this.attacher.allowParentInterceptOnEdge = true;

        float minimumZoom = attacher.minScale;
        float mediumZoom = attacher.midScale;
        // These checks use the attacher's default scales and throw before maxScale is set to 2.5.
        if (minimumZoom >= mediumZoom) {
            throw new IllegalArgumentException("Minimum zoom has to be less than Medium zoom. Call setMinimumZoom() with a more appropriate value");
        }
        if (mediumZoom >= 2.5F) {
            throw new IllegalArgumentException("Medium zoom has to be less than Maximum zoom. Call setMaximumZoom() with a more appropriate value");
        }
        attacher.maxScale = 2.5F; // maximum zoom
        attacher.tapListener = new PhotoViewListener(this);
        attacher.dragListener = new PhotoDragListener(this);
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);

        // setImageDrawable can run from the superclass constructor, before attacher is assigned.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(final int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(final Uri uri) {
        super.setImageURI(uri);

        if (attacher != null) {
            attacher.update();
        }
    }

    /**
     * An inner class with no overrides, so each instance keeps a reference to its enclosing view.
     */
    public class Attacher extends PhotoViewAttacher {
        public Attacher(ImageView imageView) {
            super(imageView);
        }
    }
}
