/*
 * Downloads a package from a local HTTP server whose handler sends its headers, waits 300 ms and
 * only then writes the body. The test checks that downloadFile waits for the delayed bytes,
 * reports FINISHED and saves the whole file. The saved file is looked up where the data object
 * says it went: the external folder when isSaveSdCard is set, otherwise the app's private files.
 */
package org.velreren.android.video.controllerlayer.appdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.controllerlayer.QYADController;
import org.velreren.android.video.controllerlayer.appdownload.DownLoadADAppData.DownloadStatus;

/** An app package download, as the ad download list starts it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAppThreadTest {

	@Test
	public void aPackageWhoseBodyArrivesAfterTheHeadersIsSaved() throws Exception {
		// 5000 bytes, all 7, so a short or altered file fails the comparison.
		byte[] apk = new byte[5000];
		Arrays.fill(apk, (byte) 7);
		// the body follows the headers a little later, as on a real network
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", ex -> {
			// Declares the full length up front, so the client expects 5000 bytes.
			ex.sendResponseHeaders(200, apk.length);
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			try (OutputStream out = ex.getResponseBody()) {
				out.write(apk);
			}
		});
		http.start();
		try {
			DownLoadADAppData data = new DownLoadADAppData();
			data.context = RuntimeEnvironment.getApplication();
			data.apkname = "game.apk";
			data.url = "http://127.0.0.1:" + http.getAddress().getPort() + "/game.apk";
			// downloadFile runs on the test thread and returns the final status.
			assertEquals(DownloadStatus.FINISHED, new DownloadAppThread(data).downloadFile());
			File saved = data.isSaveSdCard ? new File(Environment.getExternalStorageDirectory() + QYADController.SAVESDCARDFOLDER,
					"game.apk") : data.context.getFileStreamPath("game.apk");
			assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		} finally {
			// Stops the server at once in finally, even when an assertion fails.
			http.stop(0);
		}
	}
}
