/*
 * An image view that, when centerCropEnabled is set, builds its own image matrix to scale the
 * drawable so it fills the padded area. The matrix shifts wide images left so they are centred
 * horizontally. The matrix is rebuilt in setFrame before the frame changes and again in onLayout
 * after it.
 */
package com.fenremex.brosurcepte.ui.common;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CachedImageView extends AppCompatImageView {
    public boolean centerCropEnabled;

    public CachedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Scales the drawable so it fills the view and centres it horizontally.
    public final void applyCenterCrop() {
        if (getDrawable() != null) {
            Matrix matrix = getImageMatrix();
            int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            int drawableWidth = getDrawable().getIntrinsicWidth();
            int drawableHeight = getDrawable().getIntrinsicHeight();

            float scale;
            // Cross-multiplied aspect ratios: a relatively wider drawable is scaled by height.
            // Example: drawable 200x100 in a 100x100 area gives 20000 > 10000, so scale 1.0, width
            // 200 and a shift of -50.
            if (drawableWidth * availableHeight > drawableHeight * availableWidth) {
                scale = (float) availableHeight / (float) drawableHeight;
            } else {
                scale = (float) availableWidth / (float) drawableWidth;
            }
            matrix.setScale(scale, scale);

            float width = scale * (float) drawableWidth;

            // Only horizontal overflow is centred; a taller result stays aligned to the top.
            if (width > (float) availableWidth) {
                matrix.postTranslate(-(width - (float) availableWidth) / 2, 0);
            }
            setImageMatrix(matrix);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (centerCropEnabled) {
            applyCenterCrop();
        }
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        // Runs before super.setFrame, so getWidth and getHeight still return the previous size;
        // onLayout repeats the work with the new size.
        if (centerCropEnabled) {
            applyCenterCrop();
        }
        return super.setFrame(l, t, r, b);
    }
}
