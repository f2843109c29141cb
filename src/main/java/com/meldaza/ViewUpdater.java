/*
 * Runs on the loader's handler thread, reads the view's current url from viewUrls, and sets the
 * bitmap only if the cached weak reference still holds one; otherwise the view is left unchanged.
 */
package com.meldaza;

import android.widget.ImageView;

class ViewUpdater implements Runnable {
    final ImageLoader loader;
    ImageView view;

    ViewUpdater(ImageLoader loader, ImageView view) {
        this.loader = loader;
        this.view = view;
    }

    @Override
    public void run() {
        String url = loader.viewUrls.get(view);
        if (loader.memoryCache != null && loader.memoryCache.get(url) != null && loader.memoryCache.get(url).get() != null) {
            view.setImageBitmap(loader.memoryCache.get(url).get());
            view.invalidate();
        }
    }
}
