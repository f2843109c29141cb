/*
 * Loads images by url, either into ImageViews or for listener callbacks, checking three sources in
 * turn: a size-bounded memory cache of weak bitmap references, then a file cache, then an HTTP
 * download. display records which url each view now wants, shows a cached bitmap at once, and
 * otherwise submits a LoadRunner. LoadRunner and ViewUpdater read viewUrls so that a reused view
 * only shows its latest url. load skips the view path and submits a LoadTask that downloads and
 * then notifies. Each bitmap returned by downloadBitmap, whether from disk or network, triggers an
 * AdRepository count update for its url.
 */
package com.meldaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ImageLoader调用方式:
 * first get ImageLoader:ImageLoader loader=ImageLoader.getInstance(context);
 * second call one of method loader.display(url,imageview) or loader.load(url,listener)
 * Notably:
 * 图片下载成功后会按图片url更新计数，触发下载的方法：display,load
 */
public class ImageLoader {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile ImageLoader instance;
    /**
     * Access order (true) makes iteration run from the least to the most recently accessed entry,
     * so trimCache evicts the oldest-used url first. Values are weak, so an entry can outlive its
     * bitmap.
     */
    final Map<String, WeakReference<Bitmap>> memoryCache = Collections.synchronizedMap(
            new LinkedHashMap<String, WeakReference<Bitmap>>(10, 1.5F, true));
    private FileCache fileCache;
    private static final int MAX_CACHE_COUNT = 20;
    private int maxCacheSize = MAX_CACHE_COUNT;
    /**
     * Holds the latest url that display bound to each view. Weak keys let discarded views drop
     * out.
     */
    Map<ImageView, String> viewUrls;
    private Handler mainHandler;
    private Context context;
    private ExecutorService threadPool;
    private WiUtils logger;
    private int requestCount = 0;
    private int hitCount = 0;


    public ImageLoader(Context context) {
        this.context = context;
        logger = new WiUtils();
        fileCache = FileCache.getInstance(context);
        viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
        threadPool = Executors.newFixedThreadPool(5);
        // new Handler() binds to the looper of the thread running this constructor, so showImage
        // posts run on that thread and getInstance must first be called on a thread with a Looper.
        mainHandler = new Handler();
    }

    /**
     * 单例获取ImageLoader的实例
     *
     * @param ctx
     * @return ImageLoader instance
     */
    public static ImageLoader getInstance(Context ctx) {
        // Only the first call's context is used; later arguments are ignored.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for a missing or undecodable file, or when memory runs out.
     */
    private Bitmap decodeFile(File f) {
        Bitmap answer = null;
        if (f != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The bounds-only pass reads the dimensions without allocating pixels, and the
                // stream is reopened for the real decode because the first one is consumed.
                options.inJustDecodeBounds = true;
                try (InputStream in = new FileInputStream(f)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                final int REQUIRED_SIZE = 200;
                int width_tmp = options.outWidth, height_tmp = options.outHeight;
                int scale = 1;
                // Halves both sides while both halves stay at least 200. Example: 1000x800 becomes
                // 500x400 (scale 2), then 250x200 (scale 4); the next halving would give 125, so
                // decoding yields about 250x200. An undecodable file leaves outWidth at -1, so
                // scale stays 1 and the second decode returns null.
                while (true) {
                    if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
                        break;
                    width_tmp /= 2;
                    height_tmp /= 2;
                    scale *= 2;
                }
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = scale;
                try (InputStream in = new FileInputStream(f)) {
                    answer = BitmapFactory.decodeStream(in, null, options2);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return answer;
    }

    /**
     * Tries the disk cache first, then downloads into the same cache file and decodes it. Any
     * failure yields null and removes the partly written file. The count is updated only when a
     * bitmap comes back.
     */
    final Bitmap downloadBitmap(String url) {
        // A null decode covers both a missing and a corrupt file; either case leads to a download
        // that overwrites f.
        File f = fileCache.getFile(url);
        Bitmap b = decodeFile(f);
        if (b == null) {
            HttpURLConnection c = null;
            InputStream is = null;
            OutputStream os = null;
            try {
                URL imageUrl = new URL(url);
                c = (HttpURLConnection) imageUrl.openConnection();
                c.setRequestMethod("GET");
                c.setRequestProperty("User-Agent", "sdk_android");
                int timeOutMilliSeconds = 30000;
                c.setConnectTimeout(timeOutMilliSeconds);
                c.setReadTimeout(timeOutMilliSeconds);
                is = c.getInputStream();
                os = new FileOutputStream(f);
                copyStream(is, os);
                // Closed before decoding so all bytes are on disk; the later close in finally
                // repeats harmlessly.
                os.close();
                b = decodeFile(f);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                b = null;
            } catch (Exception e) {
                e.printStackTrace();
                f.delete();
                b = null;
            } finally {
                closeQuietly(is);
                closeQuietly(os);
                if (c != null)
                    c.disconnect();
            }
        }
        if (b != null) {
            // This also runs for disk hits, so each successful call is counted, not each network
            // fetch.
            logger.log("", "w", "start update count by imgUrl:" + url);
            new AdRepository(context).updateCount(url);
        }
        return b;
    }

    /**
     * Copies in 50000-byte chunks until end of stream. A read or write error ends the copy and
     * reaches the caller.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 50000;
        byte bytes[] = new byte[buffer_size];
        for (; ; ) {
            int count = is.read(bytes, 0, buffer_size);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }

    /**
     * Close errors are swallowed and null is skipped, so finally can close streams that were never
     * opened.
     */
    private static void closeQuietly(Closeable stream) {
        try {
            if (stream != null)
                stream.close();
        } catch (IOException e) {
        }
    }

    /**
     * 限制已加载到内存中的图片，最大数目为maxCacheSize
     */
    void trimCache() {
        // Iterating a synchronized map's key set requires holding its lock, and the lock also
        // keeps each size check and removal together. Example: with 21 entries, the one least
        // recently accessed url is removed.
        synchronized (memoryCache) {
            while (memoryCache.size() > maxCacheSize) {
                String url = memoryCache.keySet().iterator().next();
                logger.log("", "w", "******url = " + url);
                memoryCache.remove(url);
                System.gc();
            }
        }
    }

    void showImage(ImageView ivImage) {
        // ViewUpdater looks up the view's url when it runs, so it shows whatever url the view is
        // bound to at that moment.
        mainHandler.post(new ViewUpdater(this, ivImage));
    }

    /**
     * Get bitmap from memory cache by specified url, if bitmap not exists, then return null.
     *
     * @param url the url of bitmap
     * @return bitmap in cache queue
     */
    private Bitmap getCachedBitmap(String url) {
        // containsKey leaves the access order alone, but get refreshes the entry. A cleared
        // reference yields null, the same as a miss.
        if (memoryCache != null && memoryCache.containsKey(url) && memoryCache.get(url) != null) {
            Bitmap bitmap = null;
            WeakReference<Bitmap> weakRef = memoryCache.get(url);
            if (weakRef != null && weakRef.get() != null) {
                bitmap = weakRef.get();
            }

            return bitmap;
        }

        return null;
    }

    private void loadAsync(String url, ImageView ivImage) {
        LoadRequest loadRequest = new LoadRequest(this, url, ivImage);
        ExecutorHolder.getInstance().executor.submit(new LoadRunner(this, loadRequest));
    }

    // true if the view is no longer bound to the request's url
    boolean isStale(LoadRequest loadRequest) {
        // A view absent from viewUrls, because it was never displayed or was collected, also
        // counts as stale.
        String url = viewUrls.get(loadRequest.view);
        return url == null || !url.equals(loadRequest.url);
    }

    /**
     * Checks memory, then disk, and never downloads, so it returns null for a url that has not
     * been fetched yet.
     */
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = getCachedBitmap(url);
        if (bitmap == null) {
            File file = fileCache.getFile(url);
            bitmap = decodeFile(file);
            if (bitmap != null) {
                memoryCache.put(url, new WeakReference<Bitmap>(bitmap));
                trimCache();
            }
        }

        return bitmap;
    }

    /**
     * 在指定的ImageView上显示图片
     *
     * @param url     image url
     * @param ivImage imageview
     */
    public void display(String url, ImageView ivImage) {
        // An empty url or a null view makes the call do nothing, leaving any earlier binding of
        // the view in place.
        if (StringUtils.isNotEmpty(url) && ivImage != null) {
            // Bound before any lookup so that an in-flight LoadRunner for this view's previous url
            // finds itself stale and does not overwrite the view.
            viewUrls.put(ivImage, url);
            Bitmap bitmap = getCachedBitmap(url);
            if (bitmap != null) {
                showImage(ivImage);
                return;
            }

            File file = fileCache.getFile(url);
            // The disk decode runs on the caller's thread; only the network path is asynchronous.
            bitmap = decodeFile(file);
            if (bitmap != null) {
                memoryCache.put(url, new WeakReference<Bitmap>(bitmap));
                trimCache();
                showImage(ivImage);
            } else {
                loadAsync(url, ivImage);
            }
        }
    }

    /**
     * 根据传入的图片url，在后台获取图片，成功后回调listener
     *
     * @param url      image url
     * @param listener listener for bitmap loading specified by url
     */
    public void load(String url, LoadListener listener) {
        // Skips the memory cache and viewUrls; downloadBitmap still checks the file cache.
        ExecutorHolder.getInstance().executor.submit(new LoadTask(this, url, listener));
    }

}
