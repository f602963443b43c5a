// Stand-in for the app's backend server: the doctor list of the checkup-info screen
// (GetDoctorList), answered with the doctors of seed.json "doctors".
package stub.server;

class Twins14Endpoints {

	static void register(final Backend b) throws Exception {
		b.endpoints.put("GetDoctorList",
				p -> Backend.reply("1").put("List", b.seed.getJSONObject("doctors").getJSONArray("List")));
	}
}
