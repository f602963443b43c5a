// Stand-in for the app's backend server: a patient's readings of blood pressure (ECG), blood
// sugar, height/weight/waist (BMI) and HbA1c (blood protein), stored as sent and listed oldest
// first within the range the request's Month names; the "Last" calls answer the newest reading.
package stub.server;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class DataMonitorEndpoints {

	static void register(final Backend b) {
		readings(b, "ECG", "EcgId", "Period", "InPressure", "OutPressure", "Rate");
		readings(b, "BMI", "BMIId", "Height", "Weight", "Waist");
		readings(b, "BloodSugar", "BloodSugarId", "val", "Period");
		readings(b, "BloodProtein", "BloodProteinId", "HbA1c");
	}

	/** Save<name>, Get<name>List and GetLast<name>; blood sugar is kept apart by Period = BloodSugarType. */
	private static void readings(final Backend b, final String name, final String idKey, final String... fields) {
		b.endpoints.put("Save" + name, p -> {
			for (String f : fields) {
				if (p.get(f) == null || p.get(f).trim().isEmpty()) {
					return Backend.reply("0");
				}
			}
			String pid = p.get("PatientID"), date = p.get("CreateDate");
			if (b.accountById(pid) == null || date == null || date.length() < 10) {
				return Backend.reply("0");
			}
			JSONObject row = new JSONObject().put(idKey, b.newId()).put("PatientId", pid)
					.put("CreateDate", date.replace(' ', 'T')).put("Remarks", "");
			for (String f : fields) {
				row.put(f, p.get(f).trim());
			}
			b.table(name).add(row);
			return Backend.reply("1");
		});
		b.endpoints.put("Get" + name + "List", p -> {
			List<JSONObject> rows = rows(b, name, p.get("PatientID"), p.get("BloodSugarType"));
			String from = since(p.get("Month"));
			List<JSONObject> in = new ArrayList<JSONObject>();
			for (JSONObject r : rows) {
				if (r.getString("CreateDate").compareTo(from) >= 0) {
					in.add(r);
				}
			}
			return Backend.reply("1").put("List", Backend.array(in));
		});
		b.endpoints.put("GetLast" + name, p -> {
			List<JSONObject> rows = rows(b, name, p.get("PatientID"), p.get("BloodSugarType"));
			JSONObject reply = Backend.reply("1");
			if (!rows.isEmpty()) {
				reply.put("List", Backend.array(rows.subList(rows.size() - 1, rows.size())));
			}
			return reply;
		});
	}

	/** The patient's rows, oldest first; with a type, only the rows of that Period. */
	private static List<JSONObject> rows(Backend b, String name, String pid, String type) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : b.where(name, "PatientId", pid)) {
			if (type == null || type.equals(r.optString("Period"))) {
				rows.add(r);
			}
		}
		Collections.sort(rows, (x, y) -> x.optString("CreateDate").compareTo(y.optString("CreateDate")));
		return rows;
	}

	/** Month "0" last week, "1" last month, "2" last half year, "3" last three years. */
	private static String since(String month) {
		Calendar c = Calendar.getInstance();
		if ("1".equals(month)) {
			c.add(Calendar.MONTH, -1);
		} else if ("2".equals(month)) {
			c.add(Calendar.MONTH, -6);
		} else if ("3".equals(month)) {
			c.add(Calendar.YEAR, -3);
		} else {
			c.add(Calendar.DAY_OF_MONTH, -7);
		}
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(c.getTime());
	}
}
