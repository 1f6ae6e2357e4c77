package com.fenremex.brosurcepte.ui.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.photo.zoom.listener.PhotoDragListener;
import app.ui.photo.zoom.listener.PhotoViewListener;

import d.b.a.a.c_2;

public class CachedPhotoView extends AppCompatImageView {
    public Attacher  attacher;

    public CachedPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ImageView draws with the image matrix only in MATRIX mode.
        super.setScaleType(ScaleType.MATRIX); // Force the ScaleType to Matrix.

        this.attacher = new Attacher(this);
        this.attacher.g = true;

        // The zoom levels must increase from minimum to medium to the 2.5 maximum. Breaking that
        // order throws from the constructor, so inflating the view fails.
        float minimumZoom = attacher.d_4;
        float mediumZoom = attacher.e;
        if (minimumZoom >= mediumZoom) {
            throw new IllegalArgumentException("Minimum zoom has to be less than Medium zoom. Call setMinimumZoom() with a more appropriate value");
        }
        if (mediumZoom >= 2.5F) {
            throw new IllegalArgumentException("Medium zoom has to be less than Maximum zoom. Call setMaximumZoom() with a more appropriate value");
        }
        attacher.f = 2.5F; // maximum zoom
        attacher.q = new PhotoViewListener(this);
        attacher.r = new PhotoDragListener(this);
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);

        // This can run from the superclass constructor when a source image is set, and attacher
        // has not been assigned yet at that point.
        if (attacher != null) {
            // Called after every image change, whichever setter made it.
            attacher.k();
        }
    }

    @Override
    public void setImageResource(final int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.k();
        }
    }

    @Override
    public void setImageURI(final Uri uri) {
        super.setImageURI(uri);

        if (attacher != null) {
            attacher.k();
        }
    }

    public class Attacher extends c_2 {
        public Attacher(ImageView imageView) {
            super(imageView);
        }
    }
}
