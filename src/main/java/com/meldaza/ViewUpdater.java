package com.meldaza;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class ViewUpdater implements Runnable {
    final ImageLoader loader;
    ImageView view;

    ViewUpdater(ImageLoader loader, ImageView view) {
        this.loader = loader;
        this.view = view;
    }

    @Override
    public void run() {
        // The url is read when this runs, not when it was posted, so the latest binding wins.
        // Nothing is set if the reference was cleared.
        String url = (String) loader.viewUrls.get(view);
        if (loader.memoryCache != null && loader.memoryCache.get(url) != null && ((WeakReference<Bitmap>) loader.memoryCache.get(url)).get() != null) {
            view.setImageBitmap(((WeakReference<Bitmap>) loader.memoryCache.get(url)).get());
            view.invalidate();
        }
    }
}
