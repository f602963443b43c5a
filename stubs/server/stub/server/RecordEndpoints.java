// Stand-in for the app's backend server: the health record (lifestyle, dietary habits, body data
// and lab values, disease and family history), checkup reports, outpatient and inpatient records.
// Records are created when the request's id is "0" and updated otherwise; dates are kept as
// yyyy-MM-ddTHH:mm:ss; list queries answer ResultCode "2" when there is nothing to list.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class RecordEndpoints {

	private static final List<String> DATES = Arrays.asList("PhysicalExaminationDate", "CheckTime", "jzrq", "fzrq", "ryrq",
			"cyrq", "StartTime");

	static void register(final Backend b) {
		// The FTP folders the uploads go to and the downloads read from.
		new File(b.ftpRoot, "CheckupFile").mkdirs();
		new File(b.ftpRoot, "OutpatientReport").mkdirs();

		// One record per patient.
		single(b, "HrBehaviorhabit", "behaviorhabit", "Healthrecordbehaviorhabit", "ID", "id");
		single(b, "HrDietaryhabit", "dietaryhabit", "Healthrecorddietaryhabit", "ID", "id");
		single(b, "HrPhysiquemeasure", "physiquemeasure", "Healthrecordphysiquemeasure", "ID", "id");
		b.endpoints.put("GetHealthinfo", p -> latest(b, "healthinfo", p.get("PatientID"), "Healthinfo"));
		b.endpoints.put("SaveHealthinfoHRM", p -> save(b, "healthinfo", p, "HealthID", "HealthID"));

		b.endpoints.put("GetIllhistory", p -> list(b.where("illhistory", "PatientID", p.get("PatientID"))));
		b.endpoints.put("SaveIll", p -> saveIllnesses(b, "illhistory", p.get("ps"), false));
		b.endpoints.put("GetFamilyhistory", p -> list(b.where("familyhistory", "PatientID", p.get("PatientID"))));
		b.endpoints.put("SaveFamilyIll", p -> saveIllnesses(b, "familyhistory", p.get("ps"), true));

		b.endpoints.put("GetCheckupreport", p -> {
			List<JSONObject> rows = b.where("checkupreport", "CheckRptID", p.get("checkRptID"));
			return rows.isEmpty() ? Backend.reply("2") : Backend.reply("1").put("Checkupreport", rows.get(0));
		});
		b.endpoints.put("SaveCheckupreport", p -> save(b, "checkupreport", p, "CheckRptID", "CheckRptID"));

		b.endpoints.put("GetOutpatientelectronicpageList", p -> list(between(b, "outpatient", p, "jzrq")));
		b.endpoints.put("SaveOutpatientelectronicpage", p -> save(b, "outpatient", p, "epRecordID", "epRecordID"));

		b.endpoints.put("GetInpatienthomepageList", p -> list(between(b, "inpatient", p, "ryrq")));
		b.endpoints.put("GetInpatienthomepage", p -> {
			List<JSONObject> rows = b.where("inpatient", "hpRecordID", p.get("hpRecordID"));
			if (rows.isEmpty()) {
				return Backend.reply("2");
			}
			JSONObject r = rows.get(0);
			JSONObject summary = new JSONObject().put("rysqk", r.optString("TreatProcess")).put("zyfzjc", r.optString("zyfzjc"))
					.put("cyzd", r.optString("cyzd")).put("cyyz", r.optString("cyyz"));
			return Backend.reply("1").put("List", new JSONArray().put(r)).put("Inpatientoutsummary", summary);
		});
		b.endpoints.put("SaveInpatienthomepage", p -> save(b, "inpatient", p, "hpRecordID", "hpRecordID"));
	}

	/** Get<name> answers the patient's record under key; Save<name> stores it. */
	private static void single(final Backend b, String name, final String table, final String key, final String idIn,
			final String idOut) {
		b.endpoints.put("Get" + name, p -> latest(b, table, p.get("PatientID"), key));
		b.endpoints.put("Save" + name, p -> save(b, table, p, idIn, idOut));
	}

	private static JSONObject latest(Backend b, String table, String pid, String key) throws Exception {
		List<JSONObject> rows = b.where(table, "PatientID", pid);
		return rows.isEmpty() ? Backend.reply("2") : Backend.reply("1").put(key, rows.get(rows.size() - 1));
	}

	private static JSONObject list(List<JSONObject> rows) throws Exception {
		return rows.isEmpty() ? Backend.reply("2") : Backend.reply("1").put("List", Backend.array(rows));
	}

	/** The patient's rows whose date field lies within StartTime..EndTime (either may be empty). */
	private static List<JSONObject> between(Backend b, String table, Map<String, String> p, String field) {
		String from = day(p.get("StartTime")), to = day(p.get("EndTime"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : b.where(table, "PatientID", p.get("PatientID"))) {
			String d = r.optString(field);
			if ((from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0)) {
				rows.add(r);
			}
		}
		return rows;
	}

	/** Creates a row when the id field is "0", else updates the patient's row with that id. */
	private static JSONObject save(Backend b, String table, Map<String, String> p, String idIn, String idOut)
			throws Exception {
		String pid = p.get("PatientID");
		JSONObject account = b.accountById(pid);
		if (account == null) {
			return Backend.reply("0");
		}
		String id = p.get(idIn);
		JSONObject row = null;
		boolean added = id == null || id.isEmpty() || id.equals("0");
		if (added) {
			row = new JSONObject().put(idOut, b.newId()).put("CreateTime", Backend.now())
					.put("PatientName", account.getString("PatientName"));
		} else {
			for (JSONObject r : b.where(table, idOut, id)) {
				if (pid.equals(r.optString("PatientID"))) {
					row = r;
				}
			}
			if (row == null) {
				return Backend.reply("0");
			}
		}
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!e.getKey().equals(idIn)) {
				row.put(e.getKey(), DATES.contains(e.getKey()) ? day(e.getValue()) : e.getValue());
			}
		}
		if (added) {
			b.table(table).add(row);
		}
		return Backend.reply("1");
	}

	/**
	 * ps is the patient's whole list: it replaces what is stored. Rows without a name are the app's
	 * placeholder for an empty list. Illness ids must be known ("0" is a free-text illness).
	 */
	private static JSONObject saveIllnesses(Backend b, String table, String ps, boolean family) throws Exception {
		JSONArray rows = new JSONArray(ps == null || ps.isEmpty() ? "[]" : ps);
		JSONObject known = b.seed.getJSONObject("records").getJSONObject("illnesses");
		String pid = rows.length() > 0 ? rows.getJSONObject(0).optString("PatientID") : "";
		if (b.accountById(pid) == null) {
			return Backend.reply("0");
		}
		List<JSONObject> keep = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			if (r.optString("IllName").isEmpty()) {
				continue;
			}
			String ill = r.optString("IllnessID");
			if (!pid.equals(r.optString("PatientID")) || !(ill.equals("0") || known.has(ill))
					|| family && !r.optString("Relation").matches("[0-3]")) {
				return Backend.reply("0");
			}
			if (r.has("StartTime")) {
				r.put("StartTime", day(r.getString("StartTime")));
			}
			keep.add(r);
		}
		b.table(table).removeAll(b.where(table, "PatientID", pid));
		b.table(table).addAll(keep);
		return Backend.reply("1");
	}

	/** "2015-3-5" (as the app's date pickers write it) becomes "2015-03-05T00:00:00"; "" stays "". */
	static String day(String text) {
		if (text == null || text.isEmpty()) {
			return "";
		}
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
			in.setLenient(false);
			return new SimpleDateFormat("yyyy-MM-dd'T'00:00:00").format(in.parse(text.split("[T ]")[0]));
		} catch (java.text.ParseException e) {
			return text;
		}
	}
}
