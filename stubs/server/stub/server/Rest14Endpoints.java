// Stand-in for the app's backend server: the messages of one health-advice message (GetMsgDetail),
// that is the advice itself (seed.json "missions" advice, the same messages GetMsg lists) and the
// follow-ups sent under the same SourceMsgID (seed.json "rest14" replies), the advice first.
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

class Rest14Endpoints {

	static void register(final Backend b) throws Exception {
		final JSONArray advice = b.seed.getJSONObject("missions").getJSONArray("advice");
		final JSONArray replies = b.seed.getJSONObject("rest14").getJSONArray("replies");

		b.endpoints.put("GetMsgDetail", p -> {
			JSONArray list = new JSONArray();
			for (JSONArray messages : new JSONArray[] { advice, replies }) {
				for (int i = 0; i < messages.length(); i++) {
					JSONObject m = messages.getJSONObject(i);
					if (m.getString("SourceMsgID").equals(p.get("SourceMsgID"))) {
						list.put(m);
					}
				}
			}
			return list.length() == 0 ? Backend.reply("0") : Backend.reply("1").put("List", list);
		});
	}
}
