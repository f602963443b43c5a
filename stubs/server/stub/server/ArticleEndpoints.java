// Stand-in for the app's backend server: health articles (categories and articles from seed.json
// "articles"), their comments, and each patient's favourite articles.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class ArticleEndpoints {

	static void register(final Backend b) {
		final JSONObject seed = b.seed.optJSONObject("articles");
		JSONArray articles = seed.optJSONArray("articles");
		for (int i = 0; i < articles.length(); i++) {
			b.table("articles").add(articles.optJSONObject(i));
		}

		b.endpoints.put("GetCategoryList", p -> {
			JSONArray cats = seed.getJSONArray("categories");
			return Backend.reply(cats.length() > 0 ? "1" : "2").put("List", cats);
		});

		b.endpoints.put("GetArticleList", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : b.where("articles", "catid", p.get("catid"))) {
				rows.add(withCommentNum(b, a));
			}
			return Backend.reply(rows.isEmpty() ? "2" : "1").put("List", Backend.array(rows));
		});

		// Reading an article counts one view.
		b.endpoints.put("GetArticle", p -> {
			List<JSONObject> found = b.where("articles", "aid", p.get("aid"));
			if (found.isEmpty()) {
				return Backend.reply("2");
			}
			JSONObject a = found.get(0);
			// viewnum is kept as a string; a missing one counts as 0, so the first read stores 1.
			a.put("viewnum", String.valueOf(Integer.parseInt(a.optString("viewnum", "0")) + 1));
			return withCommentNum(b, a).put("ResultCode", "1");
		});

		// An article without comments answers "1" with an empty list: the comment screen shows
		// any other code as an overlay over its input bar.
		b.endpoints.put("GetCommentList", p -> Backend.reply("1").put("List", Backend.array(b.where("comments", "aid", p.get("aid")))));

		b.endpoints.put("AddComment", p -> {
			String message = p.get("message");
			if (message == null || message.isEmpty() || b.where("articles", "aid", p.get("aid")).isEmpty()) {
				return Backend.reply("0");
			}
			b.table("comments").add(Backend.fields(p).put("cid", b.newId()));
			return Backend.reply("1");
		});

		b.endpoints.put("GetEnshrineSituation", p -> Backend.reply(enshrined(b, p.get("patientID"), p.get("aid")).isEmpty() ? "2" : "1"));

		b.endpoints.put("AddEnshrineinformation", p -> {
			if (b.where("articles", "aid", p.get("aid")).isEmpty()) {
				return Backend.reply("0");
			}
			// Adding an article that is already a favourite adds no second row, yet still answers
			// 1.
			if (enshrined(b, p.get("patientID"), p.get("aid")).isEmpty()) {
				b.table("enshrines").add(Backend.fields(p));
			}
			return Backend.reply("1");
		});

		b.endpoints.put("CancelEnshrineinformation", p -> {
			List<JSONObject> rows = enshrined(b, p.get("patientID"), p.get("aid"));
			b.table("enshrines").removeAll(rows);
			// Answers 2 when the article was not a favourite; removeAll drops every matching row.
			return Backend.reply(rows.isEmpty() ? "2" : "1");
		});

		b.endpoints.put("GetEnshrineinformation", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject e : b.where("enshrines", "patientID", p.get("PatientID"))) {
				rows.add(withCommentNum(b, b.where("articles", "aid", e.getString("aid")).get(0)));
			}
			return Backend.reply("1").put("List", Backend.array(rows));
		});
	}

	private static List<JSONObject> enshrined(Backend b, String patientId, String aid) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject e : b.where("enshrines", "patientID", patientId)) {
			if (e.optString("aid").equals(aid)) {
				rows.add(e);
			}
		}
		return rows;
	}

	/** A copy of the article with commentnum = its stored comments. */
	private static JSONObject withCommentNum(Backend b, JSONObject a) throws Exception {
		return new JSONObject(a.toString()).put("commentnum", String.valueOf(b.where("comments", "aid", a.getString("aid")).size()));
	}
}
