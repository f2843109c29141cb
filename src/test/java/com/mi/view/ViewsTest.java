/*
 * These Robolectric tests exercise ProgressBtn's download, pause, resume, install and open flows
 * against a local HttpServer, and check DynamicImageView's measurement. setUp fills DATA with
 * fixed bytes, clears the download cache directory and starts a server on a free port; its handler
 * records each request's Range start in starts. Tests poll with real sleeps so the server and
 * download threads can progress, and idle the main looper so the button's posted UI updates run.
 * tap and waitFor give up after a bounded number of rounds rather than failing, so each test
 * asserts the final text itself.
 */
package com.mi.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.meldaza.DownloadManager;
import com.meldaza.FileCache;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server sends DATA in 10 KB chunks, from the Range start if any, and 404 for "/x*". */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	/**
	 * 300 × 1024 = 307200 bytes, and 307200 / 1048576 ≈ 0.293, which the size text shows as
	 * 0.29MB.
	 */
	static final byte[] DATA = new byte[300 * 1024];
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The server's handler threads append to this list while the test thread reads it, hence a
	 * thread-safe list.
	 */
	final List<Integer> starts = new CopyOnWriteArrayList<>();
	HttpServer server;
	String base;

	@Before
	public void setUp() throws Exception {
		// Seed 1 gives the same bytes every run; the resume test compares the file byte for byte
		// against them.
		new Random(1).nextBytes(DATA);
		// The parent of any cache file is the cache directory. Deleting earlier downloads keeps a
		// button from starting as already complete or partly downloaded.
		for (File f : FileCache.getInstance(app).getFile("x").getParentFile().listFiles()) {
			f.delete();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool gives each request its own thread, so a cut-off request and its resumed
		// follow-up can overlap.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			// All non-digits are stripped, so "bytes=102400-" becomes 102400; with no header the
			// download starts at 0.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			starts.add(from);
			if (ex.getRequestURI().getPath().startsWith("/x")) {
				// A length of -1 sends no body, so the download fails at once.
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (DATA.length - 1) + "/" + DATA.length);
			// A resumed request gets 206 with only the remainder; for example, from 102400 it gets
			// 307200 − 102400 = 204800 bytes.
			ex.sendResponseHeaders(from > 0 ? 206 : 200, DATA.length - from);
			OutputStream out = ex.getResponseBody();
			try {
				// That is 30 chunks of 10240 bytes, 15 ms apart, or about 450 ms for the whole
				// file, which is slow enough for a tap to pause it midway.
				for (int i = from; i < DATA.length; i += 10240) {
					Thread.sleep(15);
					out.write(DATA, i, Math.min(10240, DATA.length - i));
					out.flush();
				}
			} catch (InterruptedException e) {
			}
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
		((ExecutorService) server.getExecutor()).shutdown();
	}

	ProgressBtn button(String path) {
		ProgressBtn button = new ProgressBtn(app, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.tag, "16").build());
		button.setUrl(base + path, DATA.length);
		return button;
	}

	String text(ProgressBtn button, String name) {
		// Child ids are looked up by resource name at run time, then the TextView's text is read.
		return ((TextView) button.findViewById(app.getResources().getIdentifier(name, "id",
				app.getPackageName()))).getText().toString();
	}

	/** Taps, sees the waiting text, then idles the main looper until the text reads until. */
	void tap(ProgressBtn button, String until) throws Exception {
		button.performClick();
		// The first posted task shows the waiting text, which is checked before any download
		// progress replaces it.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("等待中", text(button, "text"));
		waitFor(() -> until.equals(text(button, "text")));
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		// 250 rounds of 20 ms cap each wait at about 5 s.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void downloadsWithProgressThenInstalls() throws Exception {
		ProgressBtn button = button("/a.apk");
		tap(button, "暂 停");
		// A mid-download percentage of 1–99, and at least 0.01 MB of the 0.29 MB received.
		assertTrue(text(button, "percent").matches("[1-9]\\d?%"));
		assertTrue(text(button, "size").matches("0\\.\\d\\dMB/0\\.29MB"));
		waitFor(() -> "安 装".equals(text(button, "text")));
		assertEquals("100% 0.29MB/0.29MB", text(button, "percent") + " " + text(button, "size"));
		button.performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(DownloadManager.getFile(app, base + "/a.apk").getPath(), intent.getData().getPath());
	}

	@Test
	public void aTapPausesAndTheNextResumes() throws Exception {
		ProgressBtn button = button("/b.apk");
		tap(button, "暂 停");
		button.performClick();
		waitFor(() -> "继 续".equals(text(button, "text")));
		assertEquals("继 续", text(button, "text"));
		tap(button, "安 装");
		assertEquals("安 装", text(button, "text"));
		assertEquals(2, starts.size());
		// The first request starts at 0. The second carries a Range past 0, so the identical bytes
		// prove the resumed part was appended, not restarted.
		assertTrue(starts.get(1) > 0);
		assertArrayEquals(DATA, Files.readAllBytes(DownloadManager.getFile(app, base + "/b.apk").toPath()));
	}

	@Test
	public void aFailedDownloadOffersToDownloadAgain() throws Exception {
		ProgressBtn button = button("/x.apk");
		tap(button, "下 载");
		assertEquals("下 载", text(button, "text"));
		assertEquals(4, button.getState());
	}

	@Test
	public void aDownloadedApkOfAnInstalledAppOpensIt() throws Exception {
		File apk = DownloadManager.getFile(app, base + "/own.apk");
		// The app's own archive is copied in. Passing its exact length to setUrl makes the button
		// treat the download as complete and find the package installed, so it offers to open the
		// app without a tap.
		Files.copy(new File("target/app.ap_").toPath(), apk.toPath());
		ProgressBtn button = new ProgressBtn(app, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.tag, "16").build());
		button.setUrl(base + "/own.apk", apk.length());
		assertEquals("打 开", text(button, "text"));
		button.performClick();
		assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getComponent()
				.getPackageName());
	}

	@Test
	public void dynamicImageViewKeepsTheDrawableProportions() {
		DynamicImageView view = new DynamicImageView(app);
		view.setImageDrawable(new BitmapDrawable(app.getResources(),
				Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		// Width is forced to 300 and height left unspecified, so the view derives the height from
		// the 200×100 drawable: 300 × 100 / 200 = 150.
		view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(300, view.getMeasuredWidth());
		assertEquals(150, view.getMeasuredHeight());
	}
}
