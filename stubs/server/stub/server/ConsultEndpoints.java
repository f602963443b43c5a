// Stand-in for the app's backend server: text consultations between a patient and a doctor.
package stub.server;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class ConsultEndpoints {

	static void register(final Backend b) {
		b.endpoints.put("SendMsg", p -> {
			String thread = b.newId();
			b.table("DrMsg").add(message(p, thread, p.get("DrID"), p.get("DrName")));
			return Backend.reply("1");
		});

		b.endpoints.put("ReplyMsg", p -> {
			List<JSONObject> thread = b.where("DrMsg", "DrMsgID", p.get("DrMsgID"));
			if (thread.isEmpty()) {
				return Backend.reply("0");
			}
			JSONObject first = thread.get(0);
			b.table("DrMsg").add(message(p, p.get("DrMsgID"), first.getString("ToID"), first.getString("ToName")));
			return Backend.reply("1");
		});

		b.endpoints.put("GetMsgForDoctor", p -> {
			List<JSONObject> rows = b.where("DrMsg", "PatientID", p.get("PatientID"));
			rows.removeIf(r -> !r.optString("ToID").equals(p.get("drID")));
			return rows.isEmpty() ? Backend.reply("2") : Backend.reply("1").put("List", Backend.array(rows));
		});
	}

	/** The patient's consultation messages (GetMsg without MsgFrom). */
	static JSONObject history(Backend b, String patientId) throws Exception {
		List<JSONObject> rows = b.where("DrMsg", "PatientID", patientId);
		return rows.isEmpty() ? Backend.reply("2") : Backend.reply("1").put("List", Backend.array(rows));
	}

	/** A message the patient sends: SendSource 1 (a doctor's reply would be 0). */
	private static JSONObject message(java.util.Map<String, String> p, String thread, String drId, String drName)
			throws Exception {
		return new JSONObject().put("DrMsgID", thread).put("PatientID", p.get("PatientID"))
				.put("FromID", p.get("PatientID")).put("FromName", p.get("PatientName")).put("ToID", drId)
				.put("ToName", drName).put("MsgContent", p.get("MsgContent")).put("SendSource", "1")
				.put("SendTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()));
	}
}
