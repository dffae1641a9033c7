/*
 * Drives HttpRunnme.pushEvent with a list of file paths against the test server. A single
 * OnEventListener writes the success result to heard[0] and any error to heard[1]. Each test waits
 * on those slots, then checks either the stored file read back over its returned URL or the error
 * message.
 */
package com.obderel.flteacher.utils.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obderel.flteacher.School;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HttpRunnme's file upload: each file goes as a multipart file part, the server's success reply
 * reaches onEventRunEnd and an upload nobody answers reaches onExceptionEolor.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {

	/**
	 * Index 0 receives the onEventRunEnd result and index 1 receives the onExceptionEolor info.
	 */
	private final String[] heard = new String[2];
	private final HttpRunnme runnme = new HttpRunnme();
	private File photo;

	@Before
	public void setUp() throws Exception {
		School.server();
		School.zhangLoggedIn();
		runnme.setOnEventListener(new OnEventListener() {
			@Override
			public void onEventRunEnd(int id, String resultString) {
				heard[0] = resultString;
			}

			@Override
			public void onExceptionEolor(int id, String info) {
				heard[1] = info;
			}
		});
		// The fixture image is copied to a fresh temp file, so its generated name (photo…png) is
		// what the server must report back as fileName.
		photo = File.createTempFile("photo", ".png");
		Files.copy(new File("stubs/server/files/photo1.png").toPath(), photo.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	@Test
	public void aPhotoIsStoredUnderItsNameAndTheReplyReachesTheSuccessCallback() throws Exception {
		runnme.pushEvent(1, HttpURL.HTTP_UploadFile, Arrays.asList(photo.getPath()));
		School.waitFor(() -> heard[0] != null || heard[1] != null);

		assertNull(heard[1]);
		JsonObject file = JsonParser.parseString(heard[0]).getAsJsonObject().getAsJsonArray("response").get(0)
				.getAsJsonObject();
		assertEquals(photo.getName(), file.get("fileName").getAsString());
		// Fetching fileUrl and comparing bytes shows the server stored the same content that was
		// sent.
		try (InputStream stored = new URL(file.get("fileUrl").getAsString()).openStream()) {
			assertArrayEquals(Files.readAllBytes(photo.toPath()), stored.readAllBytes());
		}
	}

	@Test
	public void anUploadThatGetsNoReplyIsReportedAsAFailure() throws Exception {
		// This path gets no usable reply. The error info is JSON whose "msg" holds the
		// connection-failure text.
		runnme.pushEvent(1, School.host() + "/nowhere", Arrays.asList(photo.getPath()));
		School.waitFor(() -> heard[1] != null);

		assertEquals("与服务器连接失败！", JsonParser.parseString(heard[1]).getAsJsonObject().get("msg").getAsString());
		assertNull(heard[0]);
	}
}
