// Stand-in for the carousel library (com.synnapps:carouselview), which the package registries do not serve.
package com.synnapps.carouselview;

import android.widget.ImageView;

/** Fills the ImageView of one carousel page. */
public interface ImageListener {

    void setImageForPosition(int position, ImageView imageView);
}
