// Stand-in for the app's backend server: checkup agencies and their packages (seed.json "checkup"),
// and the patients' checkup reports with their health-status report and the history of each
// major index. Reports are kept in the "checkupreport" table, one row per report: the report's
// fields plus MajorIssue/MinorIssue/OtherIssue, MirList (major index results) and AiList (abnormal items).
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class CheckupEndpoints {

	static final String[] REPORT_FIELDS = { "Advice", "CheckRptID", "CheckRptNO", "CheckTime", "Hospital", "PatientID",
			"PatientName", "Summarize", "CheckRptPath", "XB" };

	static void register(final Backend b) throws Exception {
		final JSONObject seed = b.seed.getJSONObject("checkup");

		b.endpoints.put("GetAllAgencyInfo", p -> Backend.reply("1").put("Data", seed.getJSONArray("Agencies")));

		b.endpoints.put("GetChkPcksByAgcyID", p -> {
			List<JSONObject> found = select(seed.getJSONArray("Packages"), "AgencyID", Arrays.asList(p.get("AgencyID")));
			return Backend.reply(found.isEmpty() ? "2" : "1").put("Data", Backend.array(found));
		});

		b.endpoints.put("GetMedicalPackages_2", p -> {
			String ids = p.get("ChPIDs") == null ? "" : p.get("ChPIDs");
			List<JSONObject> found = select(seed.getJSONArray("Packages"), "ChPID", Arrays.asList(ids.split(",")));
			return Backend.reply(found.isEmpty() ? "2" : "1").put("Data", Backend.array(found));
		});

		b.endpoints.put("GetAgencyInfoByChPID", p -> {
			List<JSONObject> packages = select(seed.getJSONArray("Packages"), "ChPID", Arrays.asList(p.get("ChPID")));
			List<JSONObject> found = packages.isEmpty() ? packages
					: select(seed.getJSONArray("Agencies"), "AgencyID", Arrays.asList(packages.get(0).getString("AgencyID")));
			return Backend.reply(found.isEmpty() ? "2" : "1").put("Data", Backend.array(found));
		});

		b.endpoints.put("GetCheckupreportList", p -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : b.where("checkupreport", "PatientID", p.get("PatientID"))) {
				list.add(new JSONObject(r, REPORT_FIELDS));
			}
			return Backend.reply(list.isEmpty() ? "2" : "1").put("List", Backend.array(list));
		});

		b.endpoints.put("GetHealthStatusRp", p -> {
			JSONObject r = report(b, p.get("PatientID"), p.get("checkRptID"));
			if (r == null) {
				return Backend.reply("2");
			}
			return Backend.reply("1").put("CheckTime", r.optString("CheckTime"))
					.put("MajorIssue", r.optString("MajorIssue")).put("MinorIssue", r.optString("MinorIssue"))
					.put("OtherIssue", r.optString("OtherIssue"))
					.put("MirList", r.optJSONArray("MirList") == null ? new JSONArray() : r.getJSONArray("MirList"))
					.put("AiList", r.optJSONArray("AiList") == null ? new JSONArray() : r.getJSONArray("AiList"));
		});

		// The results of one index (ItemID) over all the patient's reports up to the given check time.
		b.endpoints.put("GetVMajorItem", p -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : b.where("checkupreport", "PatientID", p.get("PatientID"))) {
				JSONArray items = r.optJSONArray("MirList");
				if (items == null || r.optString("CheckTime").compareTo(String.valueOf(p.get("CheckTime"))) > 0) {
					continue;
				}
				for (int i = 0; i < items.length(); i++) {
					JSONObject m = items.getJSONObject(i);
					if (m.optString("ItemID").equals(p.get("ItemID"))) {
						double value = Double.parseDouble(m.getString("ResultValue"));
						String state = value > Double.parseDouble(m.getString("ReUpper")) ? "1"
								: value < Double.parseDouble(m.getString("ReLower")) ? "-1" : "0";
						list.add(new JSONObject().put("ItemID", m.getString("ItemID")).put("ItemName", m.optString("MajorName"))
								.put("MajorIndexID", m.optString("MajorIndexRptID")).put("MajorName", m.optString("MajorName"))
								.put("Result", m.getString("ResultValue")).put("Unit", m.optString("Unit"))
								.put("ReLower", m.getString("ReLower")).put("ReUpper", m.getString("ReUpper"))
								.put("CheckState", state).put("CheckTime", r.optString("CheckTime"))
								.put("Doctor", r.optString("Hospital")).put("Invalid", m.optString("Invalid", "0")));
					}
				}
			}
			return Backend.reply(list.isEmpty() ? "2" : "1").put("List", Backend.array(list));
		});
	}

	static List<JSONObject> select(JSONArray rows, String field, List<String> values) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			if (values.contains(rows.getJSONObject(i).optString(field))) {
				found.add(rows.getJSONObject(i));
			}
		}
		return found;
	}

	static JSONObject report(Backend b, String patientId, String reportId) {
		for (JSONObject r : b.where("checkupreport", "PatientID", patientId)) {
			if (r.optString("CheckRptID").equals(reportId)) {
				return r;
			}
		}
		return null;
	}
}
