/* Part of the stand-in school server (see SchoolServer): the endpoints of one part of the app. */
package schoolserver;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

/**
 * The endpoints of one part of the app, with the data it keeps. SchoolServer asks its areas in
 * turn for every call that its own sign-in endpoints don't answer; an area answers null for a name
 * it doesn't know.
 */
abstract class Area {

	final SchoolServer school;

	Area(SchoolServer school) {
		this.school = school;
	}

	/** One school API call (/api/name, body in) of the signed-in user (never null here). */
	abstract JsonObject api(String name, JsonObject in, SchoolServer.Teacher user);

	/** One WM call (index.php?r=r, query and form params p) of the WM session's teacher (null before sign-in). */
	JsonObject wm(String r, Map<String, String> p, SchoolServer.Teacher user) {
		return null;
	}

	/** One OA-side call (/oa + path, its query, JSON body or multipart params in) of the token's teacher. */
	JsonObject oa(String path, JsonObject in, SchoolServer.Teacher user) {
		return null;
	}

	/**
	 * A web page that the app shows in a WebView (/web/path, query and form params p): a String of
	 * HTML, or a JsonObject answering the page's own call; null for a path it doesn't know. The
	 * page has no token: it knows its teacher from what the app's bridge tells it.
	 */
	Object web(String path, Map<String, String> p) {
		return null;
	}

	/**
	 * The teacher's home messages from this area, read or not (NewMessageBean: ID, APPCODE, TITLE,
	 * SMALLTITLE, CURRENTTIME "yyyy-MM-dd HH:mm", APPURL); SchoolServer.unread leaves out those
	 * IsReadReport marked read.
	 */
	List<JsonObject> messages(SchoolServer.Teacher t) {
		return Collections.emptyList();
	}
}
