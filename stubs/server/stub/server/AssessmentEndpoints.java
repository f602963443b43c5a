// Stand-in for the app's backend server: health assessment. The lifestyle and disease-risk
// ("illNutrition") surveys and the TCM constitution survey are issued and saved here and become
// reports; entered checkup reports are kept; the report pages the app shows are made from them.
// The disease risk and the constitution are plain rules over the stored answers (seed.json
// "assessment"), standing in for the server's own models.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

class AssessmentEndpoints {

	/** The patient's own details that the lifestyle survey asks and keeps on the account. */
	private static final String[] PATIENT_INFO = { "PatientSex", "Birthday", "MaritalStatus", "Education" };

	static void register(final Backend b) throws Exception {
		final JSONObject seed = b.seed.getJSONObject("assessment");

		// Issued surveys sit in the surveys table with Saved false until a save endpoint finds
		// them through openSurvey.
		b.endpoints.put("IssueSurvey", p -> issue(b, p, p.get("Type")));
		b.endpoints.put("IssuePhysiqueSurvey", p -> issue(b, p, "Physique"));

		b.endpoints.put("GetPatientHealthInfo", p -> {
			String pid = p.get("PatientID");
			JSONObject account = b.accountById(pid);
			if (account == null) {
				return Backend.reply("0");
			}
			JSONObject open = openSurvey(b, pid, p.get("Type"), null);
			JSONObject last = latest(b, "survey_reports", pid, null);
			JSONObject info = new JSONObject();
			JSONObject health = new JSONObject();
			for (String k : PATIENT_INFO) {
				info.put(k, account.optString(k));
			}
			if (last != null) {
				for (String k : new String[] { "HealthID", "Height", "Weight", "Waistline" }) {
					health.put(k, last.optString(k));
				}
			}
			return Backend.reply("1").put("ID", open == null ? "0" : open.getString("ID"))
					.put("PatientInfo", info).put("Healthinfo", health);
		});

		b.endpoints.put("SaveSurveyPHF", p -> {
			String pid = p.get("patientID");
			String type = p.get("Type");
			JSONObject account = b.accountById(pid);
			if (account == null || !("Lf".equals(type) || "illNutrition".equals(type))
					|| empty(p.get("SubjectIDs"))) {
				return Backend.reply("0");
			}
			JSONObject survey = openSurvey(b, pid, type, p.get("RptID"));
			if (survey != null) {
				survey.put("Saved", true);
			}
			JSONObject row = Backend.fields(p).put("PatientID", pid).put("ID", b.newId()).put("CreateTime", Backend.now());
			// Without a HealthID, the newest report's HealthID is reused, so a patient's reports
			// share one; the first report gets a new id.
			if (empty(p.get("HealthID")) || "0".equals(p.get("HealthID"))) {
				JSONObject last = latest(b, "survey_reports", pid, null);
				row.put("HealthID", last == null ? b.newId() : last.getString("HealthID"));
			}
			b.table("survey_reports").add(row);
			// A detail missing from the request removes that key from the account, as org.json put
			// does with null.
			for (String k : PATIENT_INFO) {
				account.put(k, p.get(k));
			}
			return Backend.reply("1").put("ReportID", row.getString("ID"));
		});

		b.endpoints.put("SavePhysiqueSurvey", p -> {
			String pid = p.get("PatientID");
			JSONObject survey = p.get("RptID") == null ? null : openSurvey(b, pid, "Physique", p.get("RptID"));
			if (survey == null || empty(p.get("OptIDs"))) {
				return Backend.reply("0");
			}
			survey.put("Saved", true);
			JSONObject row = Backend.fields(p).put("ID", b.newId()).put("CreateTime", Backend.now());
			b.table("physique_reports").add(row);
			return Backend.reply("1").put("ID", row.getString("ID"));
		});

		b.endpoints.put("AduitCheckupreport", p -> {
			String pid = p.get("PatientID");
			if (b.accountById(pid) == null || empty(p.get("Hospital")) || empty(p.get("CheckTime"))) {
				return Backend.reply("0");
			}
			JSONObject row = byId(b, "checkup_reports", pid, p.get("CheckRptID"));
			if (row == null) {
				// An unknown CheckRptID is refused unless it is empty or 0, which start a new
				// report.
				if (!empty(p.get("CheckRptID")) && !"0".equals(p.get("CheckRptID"))) {
					return Backend.reply("0");
				}
				row = new JSONObject().put("ID", b.newId());
				b.table("checkup_reports").add(row);
			}
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (!e.getKey().equals("CheckRptID")) {
					row.put(e.getKey(), e.getValue());
				}
			}
			return Backend.reply("1").put("ID", row.getString("ID"));
		});

		b.endpoints.put("GetLifeStyleReportNew", p -> newest(latest(b, "survey_reports", p.get("PatientID"), "Lf")));
		b.endpoints.put("GetPhysiqueCNReportNew", p -> newest(latest(b, "physique_reports", p.get("PatientID"), null)));
		b.endpoints.put("GetCheckupReportNew", p -> newest(latest(b, "checkup_reports", p.get("PatientID"), null)));
		b.endpoints.put("GetIllReportNew", p -> {
			JSONObject r = latest(b, "survey_reports", p.get("PatientID"), "illNutrition");
			return r == null ? Backend.reply("0") : newest(r).put("CreateTime", r.getString("CreateTime").substring(0, 10));
		});

		b.endpoints.put("GetRiskRp", p -> {
			JSONObject r = byId(b, "survey_reports", p.get("PatientID"), p.get("ID"));
			if (r == null || !"illNutrition".equals(r.optString("Type"))) {
				return Backend.reply("0");
			}
			JSONArray list = new JSONArray();
			JSONArray ills = seed.getJSONArray("illnesses");
			for (int i = 0; i < ills.length(); i++) {
				JSONObject ill = ills.getJSONObject(i);
				list.put(new JSONObject().put("RptId", r.getString("ID")).put("IllName", ill.getString("IllName"))
						.put("IllnessID", ill.getString("IllnessID")).put("LevelName", level(factors(r, ill).size()))
						.put("IdealLevelName", "低风险"));
			}
			return Backend.reply("1").put("List", list);
		});

		// ---- report pages (WebActivity) ----

		b.endpoints.put("ReportLifeStyle.aspx", p -> {
			JSONObject r = byId(b, "survey_reports", p.get("PatientID"), p.get("id"));
			if (r == null) {
				return page("生活方式评估报告", "<p>未找到报告</p>");
			}
			StringBuilder sb = new StringBuilder("<p>" + r.getString("CreateTime").substring(0, 10) + "　BMI " + bmi(r) + "</p><ul>");
			// Limit -1 keeps empty trailing entries, so the three $-lists stay aligned by
			// position.
			String[] subjects = r.optString("SubjectIDs").split("\\$", -1);
			String[] names = r.optString("OptNames").split("\\$", -1);
			String[] states = r.optString("OptStatuses").split("\\$", -1);
			for (int i = 0; i < subjects.length && i < names.length; i++) {
				boolean bad = i < states.length && "1".equals(states[i]);
				sb.append("<li>第").append(subjects[i]).append("题：").append(esc(names[i])).append(bad ? "（需改进）" : "").append("</li>");
			}
			return page("生活方式评估报告", sb.append("</ul>").toString());
		});

		b.endpoints.put("ReportRisk.aspx", p -> {
			JSONObject r = null;
			for (JSONObject row : b.where("survey_reports", "ID", p.get("RptId"))) {
				r = row;
			}
			JSONObject ill = null;
			JSONArray ills = seed.getJSONArray("illnesses");
			for (int i = 0; i < ills.length(); i++) {
				if (ills.getJSONObject(i).getString("IllnessID").equals(p.get("IllnessID"))) {
					ill = ills.getJSONObject(i);
				}
			}
			if (r == null || ill == null) {
				return page("疾病风险评估报告", "<p>未找到报告</p>");
			}
			List<String> f = factors(r, ill);
			StringBuilder sb = new StringBuilder("<p>风险等级：" + level(f.size()) + "　理想风险等级：低风险</p><ul>");
			for (String s : f) {
				sb.append("<li>").append(esc(s)).append("</li>");
			}
			return page(ill.getString("IllName") + "风险评估报告", sb.append("</ul>").toString());
		});

		b.endpoints.put("ReportPhysiqueCN.aspx", p -> {
			JSONObject r = byId(b, "physique_reports", p.get("PatientID"), p.get("id"));
			if (r == null) {
				return page("中医体质辨识报告", "<p>未找到报告</p>");
			}
			String[] scores = r.getString("OptIDs").split("\\$", -1);
			JSONArray groups = seed.getJSONArray("constitutions");
			StringBuilder sb = new StringBuilder("<ul>");
			List<String> types = new ArrayList<String>();
			for (int i = 0; i < groups.length(); i++) {
				JSONObject g = groups.getJSONObject(i);
				int sum = 0, n = 0;
				for (int k = g.getInt("From"); k <= g.getInt("To") && k < scores.length; k++) {
					if (!scores[k].isEmpty()) {
						sum += Integer.parseInt(scores[k]);
						n++;
					}
				}
				// With n = 8 answers summing 24: (24 − 8) × 100 / 32 = 50, which reaches 40, so
				// the group is named.
				int converted = n == 0 ? 0 : (sum - n) * 100 / (4 * n);
				sb.append("<li>").append(g.getString("Name")).append("：").append(converted).append("分</li>");
				if (converted >= 40) {
					types.add(g.getString("Name"));
				}
			}
			String result = types.isEmpty() ? "平和质" : String.join("、", types);
			return page("中医体质辨识报告", "<p>您的体质：" + result + "</p>" + sb.append("</ul>"));
		});

		b.endpoints.put("ReportHealthStatus.aspx", p -> {
			JSONObject r = byId(b, "checkup_reports", p.get("PatientID"), p.get("id"));
			if (r == null) {
				return page("健康状况报告", "<p>未找到报告</p>");
			}
			return page("健康状况报告", "<p>" + esc(r.optString("Hospital")) + "　" + esc(r.optString("CheckTime")) + "　"
					+ esc(r.optString("CheckRptNO")) + "</p><h2>体检综述</h2><p>" + esc(r.optString("Summarize"))
					+ "</p><h2>体检建议</h2><p>" + esc(r.optString("Advice")) + "</p>");
		});
	}

	private static JSONObject issue(Backend b, Map<String, String> p, String type) throws Exception {
		if (b.accountById(p.get("PatientID")) == null) {
			return Backend.reply("0");
		}
		String id = b.newId();
		b.table("surveys").add(new JSONObject().put("ID", id).put("PatientID", p.get("PatientID"))
				.put("PatientSex", p.get("PatientSex")).put("Type", type).put("Saved", false));
		return Backend.reply("1").put("ID", id);
	}

	/** The patient's newest survey of the type not saved yet; with an id, only that one. */
	private static JSONObject openSurvey(Backend b, String pid, String type, String id) {
		JSONObject found = null;
		for (JSONObject s : b.where("surveys", "PatientID", pid)) {
			// A null type matches only surveys whose Type is missing or empty.
			if (s.optString("Type").equals(type == null ? "" : type) && !s.optBoolean("Saved")
					&& (id == null || id.equals(s.optString("ID")))) {
				found = s;
			}
		}
		return found;
	}

	/** The patient's newest row of the table (of the type, when given). */
	private static JSONObject latest(Backend b, String table, String pid, String type) {
		JSONObject found = null;
		for (JSONObject r : b.where(table, "PatientID", pid)) {
			if (type == null || type.equals(r.optString("Type"))) {
				found = r;
			}
		}
		return found;
	}

	private static JSONObject byId(Backend b, String table, String pid, String id) {
		for (JSONObject r : b.where(table, "ID", id)) {
			if (r.optString("PatientID").equals(pid)) {
				return r;
			}
		}
		return null;
	}

	private static JSONObject newest(JSONObject row) throws Exception {
		return row == null ? Backend.reply("0") : Backend.reply("1").put("ID", row.getString("ID"));
	}

	/** The risk factors of one illness in a saved survey: its subjects answered badly, BMI, age. */
	static List<String> factors(JSONObject r, JSONObject ill) throws Exception {
		List<String> f = new ArrayList<String>();
		String[] subjects = r.optString("SubjectIDs").split("\\$", -1);
		String[] names = r.optString("OptNames").split("\\$", -1);
		String[] states = r.optString("OptStatuses").split("\\$", -1);
		JSONArray counted = ill.getJSONArray("Subjects");
		for (int i = 0; i < states.length && i < subjects.length; i++) {
			for (int k = 0; k < counted.length(); k++) {
				// E.g. Subjects [3,7], SubjectIDs 3$5$7 and OptStatuses 1$1$0 count only subject
				// 3.
				if (String.valueOf(counted.getInt(k)).equals(subjects[i]) && "1".equals(states[i])) {
					f.add("第" + subjects[i] + "题：" + names[i]);
				}
			}
		}
		double bmi = bmi(r);
		if (bmi >= 24) {
			f.add("BMI " + bmi);
		}
		String[] birth = r.optString("Birthday").split("-");
		// Age is current year minus birth year, ignoring month and day.
		if (birth.length == 3 && Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birth[0]) >= 45) {
			f.add("年龄45岁以上");
		}
		return f;
	}

	static String level(int factors) {
		return factors <= 1 ? "低风险" : factors == 2 ? "中风险" : factors == 3 ? "较高风险" : "高风险";
	}

	private static double bmi(JSONObject r) {
		try {
			double h = Double.parseDouble(r.optString("Height")) / 100;
			// Height is in centimetres: 170 and 65 kg give 65 / 1.7 / 1.7 = 22.49, rounded to
			// 22.5; unreadable numbers give 0.
			return Math.round(Double.parseDouble(r.optString("Weight")) / h / h * 10) / 10.0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static JSONObject page(String title, String body) throws Exception {
		return new JSONObject().put("html", "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>");
	}
}
