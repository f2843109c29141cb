/*
 * Background step of load: downloads the url through ImageLoader and, on success, posts a
 * CompletionNotifier to the main looper so the listener runs on the UI thread. A failed download
 * notifies nobody, and nothing goes into the memory cache.
 */
package com.meldaza;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

class LoadTask implements Runnable {

    final String url;
    final LoadListener listener;
    final ImageLoader imageLoader;

    LoadTask(ImageLoader imageLoader, String url, LoadListener listener) {
        this.imageLoader = imageLoader;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        // start download bitmap from url
        Bitmap bitmap = imageLoader.downloadBitmap(url);
        if (bitmap != null) {
            // 在UI线程(主线程)中执行
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // The listener receives no bitmap, which is recycled right after posting.
            mainHandler.post(new CompletionNotifier(this));

            // 释放位图所占用的内存
            bitmap.recycle();
        }
    }
}
