// Stand-in for the app's backend server: the health missions. The plan comes from the patient's
// saved lifestyle survey (plain rules in seed.json "missions" standing in for the server's own);
// each day's diet, sport, meridian and relaxation ticks are stored per patient and date and summed
// for the mission dashboard and the sport week; health advice messages with their follow-ups and
// the mission description pages (RaskDesc.aspx) come from seed.json.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class MissionEndpoints {

	private static final String DIET = "mission_diet", MERIDIAN = "mission_meridian", RELAX = "mission_relax",
			SPORT = "mission_sport";

	static void register(final Backend b) throws Exception {
		final JSONObject seed = b.seed.getJSONObject("missions");

		b.endpoints.put("GetRiskFactorPlan", p -> {
			JSONArray plan = plan(b, seed, p.get("PatientID"));
			if (plan == null) {
				return Backend.reply("0");
			}
			JSONArray list = new JSONArray();
			JSONArray problems = new JSONArray();
			for (int i = 0; i < plan.length(); i++) {
				JSONObject r = plan.getJSONObject(i);
				list.put(new JSONObject().put("TaskCode", r.getString("TaskCode")).put("Target", r.getString("Target"))
						.put("RiskFactorID", r.getString("RiskFactorID")));
				problems.put(new JSONObject().put("RiskFactorName", r.getString("RiskFactorName")));
			}
			return Backend.reply("1").put("List", list).put("HealthProblemList", problems);
		});

		b.endpoints.put("AddDiet", p -> tick(b, DIET, p.get("PatientID"), p.get("Date"), p.get("DietType"), p.get("data")));
		b.endpoints.put("SaveMeridian", p -> tick(b, MERIDIAN, p.get("PatientID"), p.get("CreateDate"), p.get("Type"), p.get("Data")));
		b.endpoints.put("SaveRelaxation", p -> tick(b, RELAX, p.get("PatientID"), p.get("CreateDate"), p.get("Type"), p.get("Data")));
		b.endpoints.put("GetDiet", p -> ticks(day(b, DIET, p.get("PatientId"), p.get("CreateDate")), "DietTask", "DetTaskId"));
		b.endpoints.put("GetMeridian", p -> ticks(day(b, MERIDIAN, p.get("PatientId"), p.get("CreateDate")), "Meridian", "meridianId"));
		b.endpoints.put("GetRelaxation", p -> ticks(day(b, RELAX, p.get("PatientId"), p.get("CreateDate")), "Relaxation", "RelaxationId"));

		// A session's Heat is the sport's kcal an hour for its minutes; the day's totals are summed
		// from the stored sessions (the AllDuration/AllHeat the app sends may be stale).
		b.endpoints.put("SaveSportsTask", p -> {
			String pid = p.get("PatientID");
			String date = p.get("CreateDate");
			int minutes = number(p.get("Duration"));
			double kcal;
			try {
				kcal = Double.parseDouble(p.get("Heat"));
			} catch (RuntimeException e) {
				kcal = -1;
			}
			if (b.accountById(pid) == null || !isDate(date) || empty(p.get("Item")) || minutes <= 0 || kcal < 0) {
				return Backend.reply("0");
			}
			JSONObject day = day(b, SPORT, pid, date);
			if (day == null) {
				day = new JSONObject().put("ID", b.newId()).put("PatientID", pid).put("CreateDate", date).put("Items", new JSONArray());
				b.table(SPORT).add(day);
			}
			day.getJSONArray("Items").put(new JSONObject().put("Item", p.get("Item")).put("Duration", minutes)
					.put("Heat", kcal * minutes / 60).put("Type", p.get("Type")));
			return Backend.reply("1").put("ID", day.getString("ID"));
		});
		b.endpoints.put("GetSportsTask", p -> {
			JSONObject day = day(b, SPORT, p.get("PatientId"), p.get("CreateDate"));
			if (day == null) {
				return Backend.reply("0");
			}
			return Backend.reply("1").put("SportsTask", new JSONObject().put("SportId", day.getString("ID"))
					.put("Duration", String.valueOf(minutes(day))).put("Heat", String.valueOf(heat(day))));
		});
		b.endpoints.put("GetSportsTaskWeek", p -> {
			String pid = p.get("PatientId");
			if (b.accountById(pid) == null) {
				return Backend.reply("0");
			}
			int total = 0, since = 7;
			double heat = 0;
			for (int k = 6; k >= 0; k--) {
				JSONObject day = day(b, SPORT, pid, daysAgo(k));
				if (day != null && minutes(day) > 0) {
					total += minutes(day);
					heat += heat(day);
					since = k;
				}
			}
			return Backend.reply("1").put("Duration", String.valueOf(total)).put("Heat", String.valueOf(Math.round(heat * 10) / 10.0))
					.put("DoNotSportsDays", String.valueOf(since));
		});

		// The dashboard: today's share of the checklist done, the days with any task done, and the
		// last seven days (Day7 is today) of sleep, meridian and relaxation.
		b.endpoints.put("DoTaskSituation", p -> {
			String pid = p.get("PatientID");
			if (b.accountById(pid) == null) {
				return Backend.reply("0");
			}
			JSONObject reply = Backend.reply("1");
			int meridianDays = 0, relaxDays = 0;
			for (int k = 0; k < 7; k++) {
				JSONObject diet = day(b, DIET, pid, daysAgo(k));
				reply.put("Day" + (7 - k) + "Repose", diet != null && "1".equals(diet.optString("Repose")) ? "1" : "0");
				meridianDays += done(day(b, MERIDIAN, pid, daysAgo(k))).isEmpty() ? 0 : 1;
				relaxDays += done(day(b, RELAX, pid, daysAgo(k))).isEmpty() ? 0 : 1;
			}
			Set<String> days = new HashSet<String>();
			for (String table : new String[] { DIET, MERIDIAN, RELAX, SPORT }) {
				for (JSONObject row : b.where(table, "PatientID", pid)) {
					if (!done(row).isEmpty() || (table.equals(SPORT) && minutes(row) > 0)) {
						days.add(row.getString("CreateDate"));
					}
				}
			}
			Set<String> tasks = new HashSet<String>();
			JSONArray plan = plan(b, seed, pid);
			for (int i = 0; plan != null && i < plan.length(); i++) {
				tasks.add(plan.getJSONObject(i).getString("TaskCode"));
			}
			JSONArray daily = seed.getJSONArray("dailyTasks");
			for (int i = 0; i < daily.length(); i++) {
				tasks.add(daily.getString(i));
			}
			Set<String> today = new HashSet<String>();
			for (String table : new String[] { DIET, MERIDIAN, RELAX }) {
				today.addAll(done(day(b, table, pid, daysAgo(0))));
			}
			JSONObject sport = day(b, SPORT, pid, daysAgo(0));
			if (sport != null && minutes(sport) > 0) {
				today.add("Sports");
			}
			today.retainAll(tasks);
			return reply.put("DoTaskDays", String.valueOf(days.size()))
					.put("DoTaskPercent", String.valueOf(Math.round(today.size() * 1000.0 / tasks.size()) / 10.0))
					.put("DoMeridian", String.valueOf(meridianDays)).put("DoNotMeridian", String.valueOf(7 - meridianDays))
					.put("DoRelaxation", String.valueOf(relaxDays)).put("DoNotRelaxation", String.valueOf(7 - relaxDays));
		});

		b.endpoints.put("GetMsg", p -> {
			if (p.get("MsgFrom") == null) {
				return ConsultEndpoints.history(b, p.get("PatientID"));
			}
			if (b.accountById(p.get("PatientID")) == null || !"1".equals(p.get("MsgFrom"))) {
				return Backend.reply("0");
			}
			return Backend.reply("1").put("List", seed.getJSONArray("advice"));
		});

		// The messages of one advice: the advice itself, then the follow-ups sent under its SourceMsgID.
		b.endpoints.put("GetMsgDetail", p -> {
			JSONArray list = new JSONArray();
			for (JSONArray messages : new JSONArray[] { seed.getJSONArray("advice"), seed.getJSONArray("replies") }) {
				for (int i = 0; i < messages.length(); i++) {
					JSONObject m = messages.getJSONObject(i);
					if (m.getString("SourceMsgID").equals(p.get("SourceMsgID"))) {
						list.put(m);
					}
				}
			}
			return list.length() == 0 ? Backend.reply("0") : Backend.reply("1").put("List", list);
		});

		b.endpoints.put("RaskDesc.aspx", p -> {
			String id = p.get("RiskFactorID");
			String text = seed.getJSONObject("descriptions").optString(id == null ? "" : id, null);
			JSONArray plan = seed.getJSONArray("plan");
			for (int i = 0; i < plan.length(); i++) {
				if (plan.getJSONObject(i).getString("RiskFactorID").equals(id)) {
					text = plan.getJSONObject(i).getString("RiskFactorName") + "：" + plan.getJSONObject(i).getString("Target");
				}
			}
			return AssessmentEndpoints.page("健康任务说明", "<p>" + (text == null ? "暂无说明" : text) + "</p>");
		});
	}

	/** The plan rules whose survey answer was unhealthy in the patient's newest lifestyle survey. */
	private static JSONArray plan(Backend b, JSONObject seed, String pid) throws Exception {
		JSONObject survey = null;
		for (JSONObject r : b.where("survey_reports", "PatientID", pid)) {
			if ("Lf".equals(r.optString("Type"))) {
				survey = r;
			}
		}
		if (survey == null) {
			return null;
		}
		String[] subjects = survey.optString("SubjectIDs").split("\\$", -1);
		String[] states = survey.optString("OptStatuses").split("\\$", -1);
		JSONArray rules = seed.getJSONArray("plan");
		JSONArray plan = new JSONArray();
		for (int i = 0; i < rules.length(); i++) {
			for (int k = 0; k < states.length && k < subjects.length; k++) {
				if (subjects[k].equals(String.valueOf(rules.getJSONObject(i).getInt("Subject"))) && "1".equals(states[k])) {
					plan.put(rules.getJSONObject(i));
				}
			}
		}
		return plan;
	}

	/** Stores one task's value for the patient's day, creating the day's record. */
	private static JSONObject tick(Backend b, String table, String pid, String date, String code, String value) throws Exception {
		if (b.accountById(pid) == null || !isDate(date) || empty(code) || number(value) < 0) {
			return Backend.reply("0");
		}
		JSONObject row = day(b, table, pid, date);
		if (row == null) {
			row = new JSONObject().put("ID", b.newId()).put("PatientID", pid).put("CreateDate", date);
			b.table(table).add(row);
		}
		row.put(code, value);
		return Backend.reply("1").put("ID", row.getString("ID"));
	}

	private static JSONObject ticks(JSONObject row, String key, String idKey) throws Exception {
		if (row == null) {
			return Backend.reply("0");
		}
		JSONObject day = new JSONObject().put(idKey, row.getString("ID"));
		for (Iterator<String> it = row.keys(); it.hasNext();) {
			String k = it.next();
			if (!k.equals("ID") && !k.equals("PatientID") && !k.equals("CreateDate")) {
				day.put(k, row.get(k));
			}
		}
		return Backend.reply("1").put(key, day);
	}

	private static JSONObject day(Backend b, String table, String pid, String date) {
		for (JSONObject row : b.where(table, "PatientID", pid)) {
			if (row.optString("CreateDate").equals(date)) {
				return row;
			}
		}
		return null;
	}

	/** The task codes of a day's record whose value is above 0. */
	private static Set<String> done(JSONObject row) {
		Set<String> codes = new HashSet<String>();
		if (row != null) {
			for (Iterator<String> it = row.keys(); it.hasNext();) {
				String k = it.next();
				if (!k.equals("ID") && !k.equals("PatientID") && !k.equals("CreateDate") && number(row.optString(k)) > 0) {
					codes.add(k);
				}
			}
		}
		return codes;
	}

	private static int minutes(JSONObject sportDay) throws Exception {
		int sum = 0;
		JSONArray items = sportDay.optJSONArray("Items");
		for (int i = 0; items != null && i < items.length(); i++) {
			sum += items.getJSONObject(i).getInt("Duration");
		}
		return sum;
	}

	private static double heat(JSONObject sportDay) throws Exception {
		double sum = 0;
		JSONArray items = sportDay.getJSONArray("Items");
		for (int i = 0; i < items.length(); i++) {
			sum += items.getJSONObject(i).getDouble("Heat");
		}
		return Math.round(sum * 10) / 10.0;
	}

	static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static boolean isDate(String s) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setLenient(false);
		try {
			return s != null && s.length() == 10 && f.parse(s) != null;
		} catch (ParseException e) {
			return false;
		}
	}

	/** A whole number, or -1. */
	private static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
