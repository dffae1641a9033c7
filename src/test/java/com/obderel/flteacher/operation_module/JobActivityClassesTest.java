/*
 * Serves the teacher's class list from a local HTTP server and checks how JobActivity reacts when
 * opened without extras. Setup starts the server on a free port and stores the teacher and a WM
 * URL pointing at that server in preferences. Each test then sets the reply status and body before
 * building the activity. It polls the main looper until a class button shows text or the activity
 * finishes.
 */
package com.obderel.flteacher.operation_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.obderel.flteacher.R;
import com.obderel.flteacher.operation_module.activity.JobActivity;
import com.obderel.flteacher.utils.PreferencesService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * JobActivity opened without extras loads the teacher's classes from the resource (WM) server.
 */
@RunWith(RobolectricTestRunner.class)
public class JobActivityClassesTest {

	private HttpServer server;
	/**
	 * These fields are written by the test thread and read on the server's handler thread, hence
	 * volatile.
	 */
	private volatile int status;
	private volatile String classesReply;

	@Before
	public void startResourceServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getQuery();
				// Only requests whose query names the getClass route get the test's status and
				// reply; any other request gets a 404 with no body.
				boolean getClass = query != null && query.contains("r=teachingV3/homework/getClass");
				byte[] body = (getClass ? classesReply : "").getBytes("UTF-8");
				// A length of -1 tells HttpServer there is no body, which is used when the bytes
				// are empty.
				exchange.sendResponseHeaders(getClass ? status : 404, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		String wmUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		// User 7 here must match the userId=7 in the key of the next preference.
		PreferencesService.setSetting_Str(RuntimeEnvironment.getApplication(), "USER_TEACHER",
				"{\"FK_USERID\":\"7\",\"NAME\":\"王老师\",\"ACCOUNT\":\"t1\",\"ORGANIZATIONID\":3,\"ORGANIZATIONTYPE\":2}");
		PreferencesService.setSetting_Str(RuntimeEnvironment.getApplication(), "KEY_GET_GRADUATION_AND_URL?userId=7",
				"{\"code\":200,\"response\":[{\"FK_USERID\":\"7\",\"WMURL\":\"" + wmUrl + "\",\"WMOPENED\":1,\"WMOPENITEMS\":\"1\"}]}");
	}

	@After
	public void stopResourceServer() {
		server.stop(0);
	}

	@Test
	public void theTeachersClassesAreLoadedAndThePagesShown() {
		status = 200;
		classesReply = "{\"status\":0,\"ssk\":\"s1\",\"msg\":\"\",\"data\":{\"classes\":"
				+ "[{\"id\":31,\"title\":\"三年级(2)班\",\"subject\":\"语文\",\"subjectID\":1}]}}";
		JobActivity job = Robolectric.buildActivity(JobActivity.class).setup().get();
		Button classButton = (Button) waitFor(job, R.id.class_bt);
		assertFalse(job.isFinishing());
		// One class in the reply gives a pager of two pages and puts the class's title on the
		// class button.
		assertEquals(2, ((ViewPager) job.findViewById(R.id.page_vp)).getAdapter().getCount());
		assertEquals("三年级(2)班", classButton.getText().toString());
	}

	@Test
	public void noClassesSaysSoAndCloses() {
		status = 200;
		// An empty classes array makes the activity toast 暂无任教班级 and finish.
		classesReply = "{\"status\":0,\"ssk\":\"s1\",\"msg\":\"\",\"data\":{\"classes\":[]}}";
		JobActivity job = Robolectric.buildActivity(JobActivity.class).setup().get();
		waitForFinish(job);
		assertEquals("暂无任教班级", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedRequestCloses() {
		status = 500;
		classesReply = "{}";
		JobActivity job = Robolectric.buildActivity(JobActivity.class).setup().get();
		waitForFinish(job);
	}

	/**
	 * Polls for up to five seconds, idling the main looper on each pass so posted results run. It
	 * returns once the view exists with nonempty text, so the id must belong to a Button. A
	 * finishing activity ends the loop early and fails the wait.
	 */
	private static View waitFor(JobActivity job, int id) {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end && !job.isFinishing()) {
			shadowOf(Looper.getMainLooper()).idle();
			View view = job.findViewById(id);
			if (view != null && ((Button) view).getText().length() > 0) {
				return view;
			}
			Thread.yield();
		}
		throw new AssertionError("view " + id + " not shown");
	}

	private static void waitForFinish(JobActivity job) {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end && !job.isFinishing()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		assertTrue(job.isFinishing());
	}
}
