// Stand-in for the app's backend server: the "我的" side of a patient — health number and blood
// type, family members, feedback, password change, and the patient's orders with their details
// (the orders and details stored by DoctorEndpoints).
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class MineEndpoints {

	static void register(final Backend b) throws Exception {

		b.endpoints.put("SaveHealthinfoHRB", p -> {
			if (b.accountById(p.get("PatientID")) == null) {
				return Backend.reply("0");
			}
			List<JSONObject> rows = b.where("healthinfo", "PatientID", p.get("PatientID"));
			// The blood type goes into the row GetHealthinfo answers; a new row gets its own id.
			JSONObject info = rows.isEmpty() ? new JSONObject().put("PatientID", p.get("PatientID"))
					.put("CreateTime", Backend.now()).put("HealthID", b.newId()) : rows.get(rows.size() - 1);
			info.put("BloodType", p.get("BloodType")).put("PatientName", p.get("PatientName"));
			if (rows.isEmpty()) {
				b.table("healthinfo").add(info);
			}
			return Backend.reply("1");
		});

		// The patient comes first, then the family members added under them.
		b.endpoints.put("GetFamilyRelation", p -> {
			JSONObject a = b.accountById(p.get("PatientID"));
			if (a == null) {
				return Backend.reply("2");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONObject self = new JSONObject();
			for (String f : new String[] { "PatientID", "PatientName", "PatientSex", "CredNO", "Birthday", "PicturePath" }) {
				self.put(f, a.optString(f, ""));
			}
			list.add(self);
			list.addAll(b.where("family", "OwnerID", p.get("PatientID")));
			return Backend.reply("1").put("List", Backend.array(list));
		});

		b.endpoints.put("FamilyRelationAdd", p -> {
			if (b.accountById(p.get("PatientID")) == null || p.get("PatientName") == null || p.get("PatientName").isEmpty()) {
				return Backend.reply("0");
			}
			b.table("family").add(Backend.fields(p).put("OwnerID", p.get("PatientID")).put("PatientID", b.newId())
					.put("PicturePath", ""));
			return Backend.reply("1");
		});

		b.endpoints.put("SaveSuggestion", p -> {
			if (p.get("SuggestionContent") == null || p.get("SuggestionContent").isEmpty()) {
				return Backend.reply("0");
			}
			b.table("suggestions").add(Backend.fields(p).put("CreateTime", Backend.now()));
			return Backend.reply("1");
		});

		b.endpoints.put("UpdatePwd", p -> {
			JSONObject a = b.accountById(p.get("PatientID"));
			if (a == null) {
				return Backend.reply("2");
			}
			if (!a.getString("Password").equals(p.get("OldPassword"))) {
				return Backend.reply("0").put("Msg", "原密码错误");
			}
			a.put("Password", p.get("Password"));
			return Backend.reply("1");
		});

		// Each detail with its order as the nested OrderInfos object.
		b.endpoints.put("GetOrderInfoDetailByPatientID", p -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject d : b.where("orderdetails", "PatientID", p.get("PatientID"))) {
				List<JSONObject> orders = b.where("orders", "OrderId", d.optString("OrderId"));
				list.add(new JSONObject(d.toString()).put("OrderInfos", orders.isEmpty() ? new JSONObject() : orders.get(0)));
			}
			return Backend.reply(list.isEmpty() ? "2" : "1").put("Data", Backend.array(list));
		});

		b.endpoints.put("GetOrderInfoDetail", p -> {
			List<JSONObject> list = b.where("orderdetails", "OrderNo", p.get("OrderNo"));
			return Backend.reply(list.isEmpty() ? "2" : "1").put("Data", Backend.array(list));
		});
	}
}
