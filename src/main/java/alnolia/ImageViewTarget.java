/*
 * Adapts an ImageView to ImageTarget. A loaded result is cast to Drawable and set as the view's
 * image, so any other object passed to onLoaded throws ClassCastException.
 */
package alnolia;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewTarget extends ImageTarget {

    public ImageViewTarget(ImageView view_) {
        super(view_);
    }

    @Override
    public void onLoaded(Object drawable) {
        this.setDrawable((Drawable) drawable);
    }

    public void setDrawable(Drawable drawable) {
        ((ImageView) view).setImageDrawable(drawable);
    }
}
