/*
 * Serves a 20000-byte APK from a local HTTP server and runs the real update path:
 * AppVersionUpdateHandler.startUpdate starts a service Intent, and the test builds
 * AppUpdateDownloadService from that Intent under Robolectric. The test then waits until the
 * service stops itself. The shared update() helper needs the base address that serveTheApk sets
 * first. lastStatus() picks the final status broadcast out of everything the application sent. One
 * test checks the stored file, the progress values, the status broadcast and the install Intent;
 * the other checks the status broadcast and toast after a failed download.
 */
package com.obderel.flteacher.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.obderel.flteacher.update.UpdateAppBroadCaseHandler.UpdateAppConstant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The update download: AppVersionUpdateHandler starts AppUpdateDownloadService and hands it the
 * APK address by broadcast; the service downloads to the file the handler installs from and
 * reports by the UpdateAppBroadCaseHandler broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateDownloadServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled with (byte) i, so each byte depends on its position: i = 3 gives 3, i = 256 wraps
	 * back to 0 and i = 200 gives -56. A truncated or shifted download therefore fails
	 * assertArrayEquals.
	 */
	private final byte[] apk = new byte[20000];
	private HttpServer server;
	private String base;
	/**
	 * The listener writes the last current and total here; index 0 is current and index 1 is
	 * total. An array lets the anonymous listener change the values while the field reference
	 * stays final.
	 */
	private final long[] progress = new long[2];

	@Before
	public void serveTheApk() throws IOException {
		// External storage reports as mounted, and the first test reads the APK back from
		// Environment.getExternalStorageDirectory().
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only paths under /teacher.apk have a handler, so /gone.apk gets the server's 404.
		server.createContext("/teacher.apk", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The exact content length is sent, which lets the client know the total of 20000
				// that the progress listener must report.
				exchange.sendResponseHeaders(200, apk.length);
				OutputStream out = exchange.getResponseBody();
				out.write(apk);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Turns off the Wi-Fi-only restriction and turns on auto-install and the notification before
	 * calling startUpdate. The service is created and started by hand because Robolectric only
	 * records the start request and does not run the service itself.
	 */
	private AppUpdateDownloadService update(AppVersionUpdateHandler handler, String url, int version)
			throws InterruptedException {
		handler.setOnlyUpdateInWifi(false);
		handler.setAutoInstallOnDownloaded(true);
		handler.setShowLoadingNitifiaction(true);
		handler.setDownloadProgressListener(new AppVersionUpdateHandler.DownloadProgressListener() {
			@Override
			public void onReviceProgressListener(long currentProgress, long totalProgress) {
				progress[0] = currentProgress;
				progress[1] = totalProgress;
			}
		});
		handler.startUpdate(url, version);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(AppUpdateDownloadService.class.getName(), start.getComponent().getClassName());
		// create() then startCommand with flags 0 and start id 1, as the system would deliver a
		// first start.
		AppUpdateDownloadService service = Robolectric.buildService(AppUpdateDownloadService.class, start).create()
				.startCommand(0, 1).get();
		// Moves the main looper's clock ahead 600 ms, so main-thread work queued with a delay
		// during startup runs before polling begins.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		// The download runs on another thread in real time. This loop waits up to 5 s, sleeping 10
		// ms per pass and draining the main looper each time so that posted callbacks and the
		// stopSelf call can run.
		long deadline = System.currentTimeMillis() + 5000;
		while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
		return service;
	}

	/**
	 * Returns the latest SEND_SERVICE_STATUS_ACTION broadcast, or null if none was sent.
	 */
	private Intent lastStatus() {
		Intent status = null;
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (Intent intent : sent) {
			if (UpdateAppConstant.SEND_SERVICE_STATUS_ACTION.equals(intent.getAction())) {
				status = intent;
			}
		}
		return status;
	}

	@Test
	public void theApkIsDownloadedWhereTheHandlerInstallsFromWithProgressAndFinish() throws Exception {
		AppVersionUpdateHandler handler = new AppVersionUpdateHandler(app);
		update(handler, base + "/teacher.apk", 205);

		assertTrue(handler.checkCurrentVersionApkFileIsExists(205, 1));
		// The file name follows the pattern folder/teacher + version + .apk, so version 205 gives
		// teacher205.apk.
		File file = new File(Environment.getExternalStorageDirectory(), "educationAppUpdate/teacher/teacher205.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// Both values must equal 20000, meaning the last progress report covered the whole body.
		assertEquals(apk.length, progress[0]);
		assertEquals(apk.length, progress[1]);
		assertTrue(lastStatus().getBooleanExtra(UpdateAppConstant.KEY_APP_FILE_EXITES, false));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// the installer is handed a content: address of our FileProvider that reads back the apk
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertArrayEquals(apk, app.getContentResolver().openInputStream(install.getData()).readAllBytes());
	}

	@Test
	public void aMissingApkIsReportedAsAFailure() throws Exception {
		AppVersionUpdateHandler handler = new AppVersionUpdateHandler(app);
		// No handler serves this path, so the download fails and no file exists for version 206.
		update(handler, base + "/gone.apk", 206);

		assertFalse(handler.checkCurrentVersionApkFileIsExists(206, 1));
		Intent status = lastStatus();
		assertFalse(status.getBooleanExtra(UpdateAppConstant.KEY_APP_FILE_EXITES, true));
		assertFalse(status.getBooleanExtra(UpdateAppConstant.KEY_IS_DOWNLOADING, true));
		assertEquals("更新包下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
	}
}
