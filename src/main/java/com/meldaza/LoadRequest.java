/*
 * Pairs an image url with the view meant to show it, for staleness checks.
 */
package com.meldaza;

import android.widget.ImageView;

class LoadRequest {
    final ImageLoader loader;
    public String url;
    public ImageView view;

    public LoadRequest(ImageLoader loader, String url, ImageView view) {
        this.loader = loader;
        this.url = url;
        this.view = view;
    }
}
