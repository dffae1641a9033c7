/* Part of the stand-in school server (see SchoolServer): the education news tab. */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Education news ("教育动态"): the topics (GetEdtTopice), a topic's articles a page at a time
 * (GetArticleByTopic: TopicID, PageNO from 0, PageSize; the reply's pageCount is the number of
 * pages) and one article with its html CONTENT (GetArticleDetail: ArticleID). Topics and articles,
 * newest first, come from the seed's "educationNews".
 */
class EducationNews extends Area {

	private static final int PAGE_SIZE = 10;
	private final JsonArray topics;
	private final JsonArray articles;

	EducationNews(SchoolServer school, JsonObject seed) {
		super(school);
		JsonObject news = seed.getAsJsonObject("educationNews");
		topics = news.getAsJsonArray("topics");
		articles = news.getAsJsonArray("articles");
	}

	@Override
	JsonObject api(String name, JsonObject in, SchoolServer.Teacher user) {
		switch (name) {
		case "GetEdtTopice": {
			JsonArray list = new JsonArray();
			for (JsonElement e : topics) {
				list.add(SchoolServer.bean(e.getAsJsonObject()));
			}
			return SchoolServer.reply(200, "成功", list);
		}
		case "GetArticleByTopic":
			return page(SchoolServer.num(in, "TopicID"), SchoolServer.num(in, "PageNO"), SchoolServer.num(in, "PageSize"));
		case "GetArticleDetail":
			for (JsonElement e : articles) {
				if (e.getAsJsonObject().get("ID").getAsInt() == SchoolServer.num(in, "ArticleID")) {
					return SchoolServer.reply(200, "成功", article(e.getAsJsonObject()));
				}
			}
			return SchoolServer.reply(400, "文章不存在", null);
		default:
			return null;
		}
	}

	/** Page pageNo (from 0) of the topic's articles, size to a page, without their CONTENT. */
	private JsonObject page(int topic, int pageNo, int size) {
		if (size <= 0) {
			size = PAGE_SIZE;
		}
		JsonArray all = new JsonArray();
		for (JsonElement e : articles) {
			if (e.getAsJsonObject().get("topic").getAsInt() == topic) {
				JsonObject a = article(e.getAsJsonObject());
				a.remove("CONTENT");
				all.add(a);
			}
		}
		JsonArray page = new JsonArray();
		for (int i = Math.max(pageNo, 0) * size; i < all.size() && page.size() < size; i++) {
			page.add(all.get(i));
		}
		JsonObject r = SchoolServer.reply(200, page.size() > 0 ? "成功" : "暂无数据", page);
		r.addProperty("pageCount", (all.size() + size - 1) / size);
		return r;
	}

	/** EducationArticleBean: the seed's upper-case fields and the image's URL. */
	private JsonObject article(JsonObject a) {
		JsonObject b = SchoolServer.bean(a);
		b.addProperty("IMAGEURL", school.host() + "/files/" + SchoolServer.str(a, "image"));
		return b;
	}
}
