/*
 * Background step of display: downloads the request's url, caches the result weakly, and posts a
 * view update if the view still wants that url.
 */
package com.meldaza;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

class LoadRunner implements Runnable {
    final ImageLoader loader;
    LoadRequest request;

    LoadRunner(ImageLoader loader, LoadRequest request) {
        this.loader = loader;
        this.request = request;
    }

    @Override
    public void run() {
        if (!loader.isStale(request)) {
            Bitmap bmp = loader.downloadBitmap(request.url);
            loader.memoryCache.put(request.url, new WeakReference<Bitmap>(bmp));
            loader.trimCache();
            // Checked again because the view may have been rebound during the download.
            if (!loader.isStale(request)) {
                loader.showImage(request.view);
            }
        }
    }
}
