// Stand-in for the app's backend server: green-channel and checkup doctors, patient profiles, memberships,
// orders and their details, the WeChat/Alipay order signing and the text messages sent. Doctors
// and membership levels come from seed.json ("doctors"); the rest is stored as requested.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class DoctorEndpoints {

	/** The fields GetPatientInfo answers with, empty when never set. */
	static final String[] PATIENT_FIELDS = { "PatientID", "PatientName", "PatientAccount", "PatientSex", "CredNO",
			"Birthday", "Mobile", "MaritalStatus", "Email", "Education", "Job", "PayType", "PicturePath" };

	static void register(final Backend b) throws Exception {
		final JSONObject seed = b.seed.getJSONObject("doctors");

		b.endpoints.put("GetCurrDocInfo", p -> Backend.reply("1").put("List", seed.getJSONArray("List")));
		// The doctors of the checkup-info screen.
		b.endpoints.put("GetDoctorList", p -> Backend.reply("1").put("List", seed.getJSONArray("List")));

		b.endpoints.put("GetCurrDocInfoByDrID", p -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			JSONArray all = seed.getJSONArray("List");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("DrID").equals(p.get("DrID"))) {
					found.add(all.getJSONObject(i));
				}
			}
			return Backend.reply(found.isEmpty() ? "2" : "1").put("List", Backend.array(found));
		});

		b.endpoints.put("GetPatientInfo", p -> {
			JSONObject a = b.accountById(p.get("PatientID"));
			if (a == null) {
				return Backend.reply("0");
			}
			JSONObject info = new JSONObject();
			for (String f : PATIENT_FIELDS) {
				info.put(f, a.optString(f, ""));
			}
			return Backend.reply("1").put("PatientInfo", info);
		});

		b.endpoints.put("UpdatePatientInfo", p -> {
			JSONObject a = b.accountById(p.get("PatientID"));
			if (a == null) {
				return Backend.reply("0");
			}
			for (String f : PATIENT_FIELDS) {
				// "" and "-1" stand for "not given": the stored value stays.
				if (p.containsKey(f) && !f.equals("PatientID") && !p.get(f).isEmpty() && !p.get(f).equals("-1")) {
					a.put(f, p.get(f));
				}
			}
			return Backend.reply("1");
		});

		b.endpoints.put("GetMemLevInfo", p -> Backend.reply("1").put("Data", seed.getJSONArray("Levels")));

		b.endpoints.put("GetMemLevPatInfo", p -> Backend.reply("1").put("SysDate", Backend.now())
				.put("Data", Backend.array(b.where("memberships", "PatientID", p.get("PatientID")))));

		// A membership is granted only against the patient's stored membership order for that level.
		b.endpoints.put("AddMemLevPatInfo", p -> {
			JSONObject a = b.accountById(p.get("PatientID"));
			JSONObject level = null;
			JSONArray levels = seed.getJSONArray("Levels");
			for (int i = 0; i < levels.length(); i++) {
				if (levels.getJSONObject(i).getString("LevelID").equals(p.get("LevelID"))) {
					level = levels.getJSONObject(i);
				}
			}
			boolean ordered = false;
			for (JSONObject d : b.where("orderdetails", "PatientID", p.get("PatientID"))) {
				ordered |= "3".equals(d.optString("OrderType")) && level != null
						&& level.getString("LevelID").equals(d.optString("LevelID"));
			}
			if (a == null || !ordered) {
				return Backend.reply("0");
			}
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Calendar c = Calendar.getInstance();
			String create = f.format(c.getTime());
			c.add(Calendar.YEAR, 1);
			JSONObject row = new JSONObject().put("MlpID", b.newId()).put("LevelID", level.getString("LevelID"))
					.put("LevelName", level.getString("LevelName")).put("PatientID", p.get("PatientID"))
					.put("Free", "true").put("Rate", level.getString("Rate")).put("CredNO", a.optString("CredNO", ""))
					.put("Mobile", a.optString("Mobile", "")).put("CreateDate", create)
					.put("ExpireDate", f.format(c.getTime())).put("Duration", "1");
			b.table("memberships").add(row);
			return Backend.reply("1").put("Data", new JSONObject().put("CreateDate", create).put("ExpireDate",
					row.getString("ExpireDate")));
		});

		b.endpoints.put("AddOrderInfo", p -> {
			if (p.get("OrderNo") == null || p.get("OrderNo").isEmpty()) {
				return Backend.reply("0");
			}
			JSONObject order = Backend.fields(p).put("OrderId", b.newId()).put("UpdateTime", Backend.now());
			b.table("orders").add(order);
			return Backend.reply("1").put("OrderNo", order.getString("OrderNo")).put("ID", order.getString("OrderId"));
		});

		// A detail belongs to a stored order; a free doctor booking uses up the member's free visit.
		b.endpoints.put("AddOrderInfoDetail", p -> {
			List<JSONObject> orders = b.where("orders", "OrderId", p.get("OrderId"));
			if (orders.isEmpty() || !orders.get(0).getString("OrderNo").equals(p.get("OrderNo"))) {
				return Backend.reply("0");
			}
			b.table("orderdetails").add(Backend.fields(p).put("DetailID", b.newId()).put("Attachs", ""));
			if ("2".equals(p.get("OrderType")) && "1".equals(orders.get(0).optString("Statu"))) {
				for (JSONObject m : b.where("memberships", "CredNO", p.get("IDCardNo"))) {
					m.put("Free", "false");
				}
			}
			return Backend.reply("1");
		});

		// WeChat unified order: the stored order's amount in fen must match.
		b.endpoints.put("UnifiedOrder", p -> {
			JSONObject order = order(b, p.get("OutTradeNo"));
			if (order == null || !fen(order.getString("PayAmount")).equals(p.get("TotalFee"))) {
				return Backend.reply("0");
			}
			String prepay = "wx" + b.newId();
			b.table("payments").add(Backend.fields(p).put("prepay_id", prepay));
			// The Data object has the fields of a WeChat Pay unified-order reply, but nothing is
			// sent to WeChat. appid and mch_id are fixed placeholder text. nonce_str repeats the
			// prepay id instead of being a random string. sign is the uppercase hex of the request
			// map's Java hashCode, not the MD5 or HMAC-SHA256 signature that WeChat Pay computes
			// over the sorted fields with the merchant key.
			return Backend.reply("1").put("Data", new JSONObject().put("return_code", "SUCCESS")
					.put("return_msg", "OK").put("appid", "YOUR_WX_APP_ID").put("mch_id", "YOUR_WX_MCH_ID")
					.put("nonce_str", prepay).put("sign", Integer.toHexString(p.hashCode()).toUpperCase())
					.put("result_code", "SUCCESS").put("trade_type", "APP").put("prepay_id", prepay));
		});

		// Alipay: the signed order text for the stored order.
		b.endpoints.put("GetAlipaySign", p -> {
			JSONObject order = order(b, p.get("OutTradeNo"));
			if (order == null) {
				return Backend.reply("0");
			}
			String data = "out_trade_no=\"" + p.get("OutTradeNo") + "\"&subject=\"" + p.get("Subject")
					+ "\"&body=\"" + p.get("Body") + "\"&total_fee=\"" + order.getString("PayAmount") + "\"";
			b.table("payments").add(Backend.fields(p));
			// Alipay signs the order string with the merchant's RSA private key. Here sign is only
			// the hex of the text's Java hashCode, so it matches no Alipay key.
			return Backend.reply("1").put("PostData", data + "&sign=\"" + Integer.toHexString(data.hashCode()) + "\"");
		});

		b.endpoints.put("SendMobMsg", p -> {
			if (p.get("Tos") == null || p.get("Tos").isEmpty()) {
				return Backend.reply("0");
			}
			b.sms.add(new JSONObject().put("Mobile", p.get("Tos")).put("Content", p.get("Msg")));
			return Backend.reply("1");
		});
	}

	static JSONObject order(Backend b, String orderNo) {
		List<JSONObject> orders = b.where("orders", "OrderNo", orderNo);
		return orders.isEmpty() ? null : orders.get(0);
	}

	/** Yuan text to fen text. */
	static String fen(String yuan) {
		return String.valueOf(Math.round(Double.parseDouble(yuan) * 100));
	}
}
