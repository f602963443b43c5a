// Stand-in for the app's backend server: the assessment report histories, the health problems
// found by the newest survey (health status, disease risks, lifestyle to improve), the patient's
// health-scheme PDF files (one made by the server for each saved assessment report) and the
// health-news (JKZX) PDF files from seed.json "reports". The PDF files are written into the FTP
// root, which is served over HTTP under /ftproot/.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class ReportsEndpoints {

	static void register(final Backend b) throws Exception {
		final JSONArray jkzx = b.seed.getJSONObject("reports").getJSONArray("jkzx");
		for (int i = 0; i < jkzx.length(); i++) {
			JSONObject f = jkzx.getJSONObject(i);
			write(b, "JKZX/" + f.getString("FileName"), "Health news: " + f.getString("FileName"));
		}

		b.endpoints.put("GetLifeStyleReportList", p -> history(b, "survey_reports", p.get("PatientID"), "Lf", "LifeStyleRptID", "CreateTime"));
		b.endpoints.put("GetHealthStatusReportList", p -> history(b, "checkup_reports", p.get("PatientID"), null, "HealthStatusRptID", "CheckTime"));
		b.endpoints.put("GetPhysiqueCNReportList", p -> history(b, "physique_reports", p.get("PatientID"), null, "PhysiqueCNRptID", "CreateTime"));

		// 1 chronic disease on record, 2 a disease risk at "较高风险" or above, 3 lifestyle to improve, 4 healthy.
		b.endpoints.put("GetHealthStatus", p -> {
			String pid = p.get("PatientID");
			JSONObject survey = survey(b, pid);
			if (survey == null) {
				return Backend.reply("0");
			}
			int status = !b.where("illhistory", "PatientID", pid).isEmpty() ? 1 : !risks(b, survey).isEmpty() ? 2
					: survey.optString("OptStatuses").contains("1") ? 3 : 4;
			return Backend.reply("1").put("HealthStatus", String.valueOf(status));
		});

		b.endpoints.put("GetFactorList", p -> {
			JSONObject survey = survey(b, p.get("PatientID"));
			return survey == null ? Backend.reply("0") : Backend.reply("1").put("List", new JSONArray(risks(b, survey)));
		});

		// The lifestyle problems behind the patient's plan, as a list of names.
		b.endpoints.put("GetSubjectRecordOptDesc", p -> {
			JSONObject plan = b.endpoints.get("GetRiskFactorPlan").handle(p);
			if (!"1".equals(plan.getString("ResultCode"))) {
				return plan;
			}
			JSONArray names = new JSONArray();
			JSONArray problems = plan.getJSONArray("HealthProblemList");
			for (int i = 0; i < problems.length(); i++) {
				names.put(problems.getJSONObject(i).getString("RiskFactorName"));
			}
			// Nothing to improve: no List, as the caller expects.
			return names.length() == 0 ? Backend.reply("1") : Backend.reply("1").put("List", names);
		});

		b.endpoints.put("GetHealthreport", p -> {
			String pid = p.get("PatientID");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : b.where("survey_reports", "PatientID", pid)) {
				rows.add(scheme(b, pid, r, "Lf".equals(r.optString("Type")) ? "生活方式健康方案" : "疾病风险健康方案"));
			}
			for (JSONObject r : b.where("physique_reports", "PatientID", pid)) {
				rows.add(scheme(b, pid, r, "中医体质调养方案"));
			}
			JSONArray list = new JSONArray();
			for (JSONObject row : rows) {
				String day = row.getString("CreateTime");
				if ((empty(p.get("StartTime")) || day.compareTo(p.get("StartTime")) >= 0)
						&& (empty(p.get("EndTime")) || day.compareTo(p.get("EndTime")) <= 0)) {
					list.put(row);
				}
			}
			return list.length() == 0 ? Backend.reply("0") : Backend.reply("1").put("List", list);
		});

		b.endpoints.put("GetJkzxFiles", p -> {
			JSONArray list = new JSONArray();
			for (int i = 0; i < jkzx.length(); i++) {
				JSONObject f = jkzx.getJSONObject(i);
				if (empty(p.get("Title")) || f.getString("FileTitle").contains(p.get("Title"))) {
					String path = "JKZX/" + f.getString("FileName");
					list.put(new JSONObject(f.toString()).put("FilePath", path).put("FileSize", size(b, path)));
				}
			}
			return list.length() == 0 ? Backend.reply("0") : Backend.reply("1").put("List", list);
		});
	}

	/** The patient's reports in the table (of the type, when given), newest first. */
	private static JSONObject history(Backend b, String table, String pid, String type, String idKey, String dateKey) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : b.where(table, "PatientID", pid)) {
			if (type == null || type.equals(r.optString("Type"))) {
				String date = r.optString(dateKey);
				list.add(0, new JSONObject().put(idKey, r.getString("ID")).put("CreateTime", date.length() > 10 ? date.substring(0, 10) : date));
			}
		}
		return list.isEmpty() ? Backend.reply("0") : Backend.reply("1").put("List", new JSONArray(list));
	}

	private static JSONObject survey(Backend b, String pid) {
		List<JSONObject> rows = b.where("survey_reports", "PatientID", pid);
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}

	/** The diseases the survey puts at "较高风险" or "高风险", with their risk factors. */
	private static List<JSONObject> risks(Backend b, JSONObject survey) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray ills = b.seed.getJSONObject("assessment").getJSONArray("illnesses");
		for (int i = 0; i < ills.length(); i++) {
			List<String> f = AssessmentEndpoints.factors(survey, ills.getJSONObject(i));
			if (f.size() >= 3) {
				list.add(new JSONObject().put("FactorName", ills.getJSONObject(i).getString("IllName") + "（" + AssessmentEndpoints.level(f.size()) + "）")
						.put("MedicalDesc", "风险因素：" + String.join("；", f)));
			}
		}
		return list;
	}

	/** The health scheme the server made for one saved report; its PDF is written on first use. */
	private static JSONObject scheme(Backend b, String pid, JSONObject r, String name) throws Exception {
		String path = "HealthReport/" + pid + "/" + r.getString("ID") + ".pdf";
		String day = r.getString("CreateTime").substring(0, 10);
		if (!new File(b.ftpRoot, path).isFile()) {
			write(b, path, "Health scheme " + r.getString("ID") + " of " + day);
		}
		return new JSONObject().put("CreateTime", day).put("FilelName", path.replace('/', '\\')).put("FileSize", size(b, path))
				.put("RptName", name + day.replace("-", "") + "_" + r.getString("ID") + ".pdf");
	}

	private static String size(Backend b, String path) {
		return String.format(Locale.ROOT, "%.1fKB", new File(b.ftpRoot, path).length() / 1024.0);
	}

	/** A one-page PDF showing the line of text. */
	private static void write(Backend b, String path, String text) throws Exception {
		String content = "BT /F1 18 Tf 72 760 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer << /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		File f = new File(b.ftpRoot, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), pdf.toString().getBytes(StandardCharsets.US_ASCII));
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
