/*
 * Tests ImageLoader against a local HttpServer whose handler counts hits per path and serves PNGs,
 * a 404, a cut-short body, or a reply held back by the slow latch. Each test starts with an empty
 * disk-cache directory and a new loader, then polls the main looper while worker threads fetch the
 * images. The tests check that memory, disk and database bookkeeping stop repeat downloads, that a
 * view rebound to a newer URL keeps the newer image, that failures leave the view and cache
 * untouched, that callbacks fire only on success, and that a shortcut broadcast carries the
 * downloaded icon.
 */
package com.meldaza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.mi.activity.WiShortcutCleanActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Served: "/a30" a PNG 30 px wide, "/s20" one held until slow opens, "/x" a 404, "/t" cut short. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Written from the server's pool threads while the test reads it, hence a concurrent map.
	 */
	final Map<String, Integer> hits = new ConcurrentHashMap<>();
	/**
	 * Holds every "/s" request until it is counted down, for at most 9 s.
	 */
	final CountDownLatch slow = new CountDownLatch(1);
	ImageLoader loader;
	HttpServer server;
	String base;

	@Before
	public void setUp() throws Exception {
		// Empties the disk-cache directory, found as the parent of any cache file, so that no test
		// sees an image cached by an earlier one.
		for (File f : FileCache.getInstance(context).getFile("x").getParentFile().listFiles()) {
			f.delete();
		}
		loader = new ImageLoader(context);
		// Port 0 lets the system choose a free port, and base is built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", ex -> {
			String p = ex.getRequestURI().getPath();
			hits.merge(p, 1, Integer::sum);
			try {
				// Paths that do not start with "/s" wait 0 s, so the wait returns at once.
				slow.await(p.startsWith("/s") ? 9 : 0, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			if (p.startsWith("/x")) {
				ex.sendResponseHeaders(404, -1);
			} else if (p.startsWith("/t")) {
				// A length of 0 makes the reply chunked, and the exception after 9 bytes cuts the
				// body off.
				ex.sendResponseHeaders(200, 0);
				ex.getResponseBody().write(new byte[9]);
				ex.getResponseBody().flush();
				throw new IOException();
			} else {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				// The width comes from the path after its letter: "/a30" gives 30.
				Bitmap.createBitmap(Integer.parseInt(p.substring(2)), 5, Bitmap.Config.ARGB_8888)
						.compress(Bitmap.CompressFormat.PNG, 100, png);
				ex.sendResponseHeaders(200, png.size());
				ex.getResponseBody().write(png.toByteArray());
			}
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		// Releases any handler still held on the latch, so that stop does not wait on it.
		slow.countDown();
		server.stop(0);
		((ExecutorService) server.getExecutor()).shutdown();
	}

	static void waitFor(int times, BooleanSupplier done) throws Exception {
		// Polls up to times rounds of 20 ms of real time plus a main-looper idle, and stops early
		// once done holds.
		for (int i = 0; i < times && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static int width(ImageView v) {
		return v.getDrawable() == null ? 0 : ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}

	int hits(String path) {
		return hits.getOrDefault(path, 0);
	}

	@Test
	public void displayDownloadsOnceThenUsesTheCaches() throws Exception {
		String url = base + "/a30";
		SQLiteDatabase db = new AdRepository(context).getWritableDatabase();
		db.execSQL("INSERT INTO ads (image_url) VALUES (?)", new Object[] { url });
		ImageView first = new ImageView(context), second = new ImageView(context), third = new ImageView(context);
		loader.display(url, first);
		waitFor(250, () -> width(first) == 30);
		loader.display(url, second);
		// The second view uses the same loader and the third a new one; both are served from the
		// caches, so "/a30" is fetched only once and the matching ads row ends with count 1.
		new ImageLoader(context).display(url, third);
		waitFor(50, () -> width(second) + width(third) == 60);
		assertEquals(Arrays.asList(30, 30, 30, 1), Arrays.asList(width(first), width(second), width(third),
				hits("/a30")));
		assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT count FROM ads WHERE image_url = ?",
				new String[] { url }));
	}

	@Test
	public void aReboundViewShowsTheNewerImage() throws Exception {
		ImageView view = new ImageView(context);
		// The slow image is requested first and the newer one finishes first; the late slow result
		// must not replace the 40 px image.
		loader.display(base + "/s20", view);
		waitFor(250, () -> hits("/s20") == 1);
		loader.display(base + "/a40", view);
		waitFor(250, () -> width(view) == 40);
		slow.countDown();
		waitFor(250, () -> loader.memoryCache.containsKey(base + "/s20"));
		// Always false, so it simply runs ten more idle rounds to let any late post reach the
		// view.
		waitFor(10, () -> false);
		assertEquals(40, width(view));
	}

	@Test
	public void aFailingUrlLeavesTheView() throws Exception {
		ImageView view = new ImageView(context);
		view.setImageBitmap(Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888));
		loader.display(base + "/x", view);
		waitFor(250, () -> loader.memoryCache.containsKey(base + "/x"));
		waitFor(10, () -> false);
		assertEquals(7, width(view));
		// A body cut short gives null, and no partial file is left in the disk cache.
		assertNull(loader.downloadBitmap(base + "/t"));
		assertFalse(FileCache.getInstance(context).getFile(base + "/t").exists());
	}

	@Test
	public void decodingTheDiskCacheLeavesNoFileOpen() throws Exception {
		Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
				new java.io.FileOutputStream(FileCache.getInstance(context).getFile("c")));
		// Counts this process's open descriptors through /proc/self/fd. Fifty disk decodes, with
		// the memory cache cleared each time, must add fewer than 20.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 50; i++, loader.memoryCache.clear()) {
			assertEquals(9, loader.getBitmap("c").getWidth());
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 20);
	}

	@Test
	public void loadNotifiesOnTheMainThreadOnSuccessOnly() throws Exception {
		List<Thread> calls = new ArrayList<>();
		// Only the successful load calls back, and it does so on the test thread, which is the
		// main looper's thread here. A URL never loaded returns null without any request.
		loader.load(base + "/x", () -> calls.add(null));
		loader.load(base + "/a50", () -> calls.add(Thread.currentThread()));
		waitFor(250, () -> calls.size() > 0 && hits("/x") == 1);
		waitFor(10, () -> false);
		assertEquals(Arrays.asList(Thread.currentThread()), calls);
		assertEquals(50, loader.getBitmap(base + "/a50").getWidth());
		assertNull(loader.getBitmap(base + "/a60"));
		assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(hits("/a50"), hits("/x"), hits("/a60")));
	}

	@Test
	public void aShortcutItemPutsAHomeScreenShortcutWithItsIcon() throws Exception {
		AdInfo2 item = new AdInfo2();
		item.setAppName("Clean");
		item.setImage(base + "/a30");
		// The shortcut broadcast is sent only after the icon has been fetched, so the test waits
		// for it; it carries the name, the 30 px icon and an intent for WiShortcutCleanActivity.
		new WiUtils().addShortcut(context, item, false, false);
		List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
		waitFor(250, () -> !sent.isEmpty());
		assertEquals("Clean", sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(30, ((Bitmap) sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getWidth());
		assertEquals(WiShortcutCleanActivity.class.getName(), ((Intent) sent.get(0)
				.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
	}
}
