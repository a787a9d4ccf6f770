/*
 * Chooses a target for an ImageView from the requested resource class: exactly Bitmap gets a
 * BitmapTarget, Drawable or any subclass gets an ImageViewTarget, and any other class throws
 * IllegalArgumentException.
 */
package alnolia;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ViewTargetFactory {
    public ViewTargetFactory() {
    }

    public Target buildTarget(ImageView view, Class resourceClass) {
        if (Bitmap.class.equals(resourceClass)) {
            return new BitmapTarget(view);
        } else if (Drawable.class.isAssignableFrom(resourceClass)) {
            return new ImageViewTarget(view);
        } else {
            throw new IllegalArgumentException("Unhandled class: " + resourceClass + ", try .as*(Class).transcode(ResourceTranscoder)");
        }
    }
}
