// Stand-in for the app's backend server: accounts, sign-in and SMS codes.
package stub.server;

import org.json.JSONObject;

import java.util.Random;

class AccountEndpoints {

	static void register(final Backend b) {
		final Random random = new Random();

		b.endpoints.put("SendCheckCode", p -> {
			String mobile = p.get("tos");
			if (mobile == null || mobile.isEmpty()) {
				return Backend.reply("0");
			}
			// Zero-padded, so 42 gives 000042; the code goes to b.sms and also back as CheckCode.
			String code = String.format("%06d", random.nextInt(1000000));
			b.sms.add(new JSONObject().put("Mobile", mobile).put("Content", code));
			return Backend.reply("1").put("CheckCode", code);
		});

		b.endpoints.put("Register", p -> {
			String account = p.get("PatientAccount");
			String pwd = p.get("Password");
			if (account == null || account.isEmpty() || pwd == null || pwd.isEmpty()) {
				return Backend.reply("0");
			}
			if (b.accounts.containsKey(account)) {
				return Backend.reply("3");
			}
			b.accounts.put(account, new JSONObject().put("PatientID", b.newId()).put("PatientAccount", account)
					.put("PatientName", "").put("Mobile", account).put("Password", pwd)
					.put("RegDate", Backend.now()));
			return Backend.reply("1");
		});

		b.endpoints.put("Login", p -> {
			JSONObject a = b.accounts.get(p.get("PatientAccount"));
			if (a == null) {
				return Backend.reply("2");
			}
			if (!a.getString("Password").equals(p.get("Password"))) {
				return Backend.reply("3");
			}
			return Backend.reply("1").put("PatientID", a.getString("PatientID"))
					.put("PatientName", a.getString("PatientName")).put("RegDate", a.getString("RegDate"));
		});

		b.endpoints.put("ForgetPwd", p -> {
			String mobile = p.get("Mobile");
			if (mobile == null || mobile.isEmpty()) {
				return Backend.reply("0");
			}
			// Accounts are keyed by account name, so the mobile must equal it.
			JSONObject a = b.accounts.get(mobile);
			if (a == null) {
				return Backend.reply("4");
			}
			b.sms.add(new JSONObject().put("Mobile", mobile).put("Content", "您的密码是：" + a.getString("Password")));
			return Backend.reply("1").put("info", "密码已发送到 " + mobile);
		});
	}
}
