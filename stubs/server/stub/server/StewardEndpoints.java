// Stand-in for the app's backend server: the personal steward's plan types, the meal and sport
// plans it allots to a member day by day, and the illness-knowledge pages. Types, plans and pages
// come from seed.json ("steward"); a day's plan is the entry of its type that the date falls on,
// going round the list, and it is allotted only for days inside one of the patient's memberships.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;

class StewardEndpoints {

	static void register(final Backend b) throws Exception {
		final JSONObject seed = b.seed.getJSONObject("steward");

		b.endpoints.put("PushMealTypeInfo", p -> Backend.reply("1").put("Data", seed.getJSONArray("MealTypes")));

		// Data: date (yyyy-MM-dd) -> that day's plan of the type, for the days of the range the patient is a member.
		b.endpoints.put("PushMealDetailInfo", p -> {
			String type = String.valueOf(p.get("MealTypeID"));
			JSONArray plans = seed.getJSONObject("Plans").optJSONArray(type);
			LocalDate begin = day(p.get("BeginDate")), end = day(p.get("EndDate"));
			if (plans == null || begin == null || end == null) {
				return Backend.reply("0");
			}
			JSONObject data = new JSONObject();
			for (JSONObject m : b.where("memberships", "PatientID", p.get("PatientID"))) {
				LocalDate from = day(m.optString("CreateDate")), to = day(m.optString("ExpireDate"));
				if (from == null || to == null) {
					continue;
				}
				for (LocalDate d = from.isAfter(begin) ? from : begin; !d.isAfter(end) && !d.isAfter(to); d = d.plusDays(1)) {
					JSONObject plan = new JSONObject(plans.getJSONObject((int) Math.floorMod(d.toEpochDay(), (long) plans.length())).toString());
					plan.put("MealTypeId", type).put("MealId", type + d.toString().replace("-", "")).put("Pic", "")
							.put("AllotDate", d.toString()).put("CreateDate", d.toString());
					data.put(d.toString(), new JSONArray().put(plan));
				}
			}
			return Backend.reply("1").put("Data", data);
		});

		b.endpoints.put("IllKnowledge.aspx", p -> {
			JSONArray pages = seed.getJSONArray("Knowledge");
			for (int i = 0; i < pages.length(); i++) {
				if (pages.getJSONObject(i).getString("Page").equals(p.get("id"))) {
					return AssessmentEndpoints.page(pages.getJSONObject(i).getString("Title"),
							"<p>" + pages.getJSONObject(i).getString("Text") + "</p>");
				}
			}
			return AssessmentEndpoints.page("疾病知识", "<p>未找到该页面</p>");
		});
	}

	/** A date written yyyy-M-d, with or without a time after it; null when it isn't one. */
	static LocalDate day(String s) {
		try {
			String[] f = s.split("[-T ]");
			return LocalDate.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
		} catch (Exception e) {
			return null;
		}
	}
}
