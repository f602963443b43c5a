// Stand-in for the app's backend server, which can't be had here: a small working replacement on
// the JDK's HTTP server, with Apache FtpServer on the next port for uploads; files uploaded
// there are served back over HTTP under /ftproot/. Each request is a form-encoded UTF-8 POST to <base>/<EndpointName>; the
// reply is JSON with ResultCode as the app reads it. State lives in memory for the run, seeded
// from seed.json for what only a server holds. Each area registers its endpoints in its own class.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

	/** One endpoint: the request's form fields in, the JSON reply out. */
	public interface Endpoint {
		JSONObject handle(Map<String, String> p) throws Exception;
	}

	/** The port in the app's server_url resource. */
	public static final int DEFAULT_PORT = 18086;

	public final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	public final JSONObject seed;
	/** Accounts by PatientAccount. */
	public final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	/** Text messages the server "sent": each holds Mobile and Content. */
	public final List<JSONObject> sms = new ArrayList<JSONObject>();
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private int nextId = 1000;
	private HttpServer http;
	private FtpServer ftp;
	/** The FTP root, served over HTTP under /ftproot/. */
	public final File ftpRoot;

	public Backend() throws Exception {
		InputStream in = Backend.class.getResourceAsStream("/seed.json");
		seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
		ftpRoot = Files.createTempDirectory("ftproot").toFile();
		AccountEndpoints.register(this);
		ConsultEndpoints.register(this);
		ArticleEndpoints.register(this);
		DoctorEndpoints.register(this);
		DataMonitorEndpoints.register(this);
		AssessmentEndpoints.register(this);
		RecordEndpoints.register(this);
		MissionEndpoints.register(this);
		CheckupEndpoints.register(this);
		MineEndpoints.register(this);
		StewardEndpoints.register(this);
		ReportsEndpoints.register(this);
	}

	/** HTTP on the port, FTP on the next one. */
	public static Backend start(int port) throws Exception {
		final Backend b = new Backend();
		b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		b.http.createContext("/", b::serve);
		b.http.createContext("/ftproot/", b::serveFile);
		b.ftp = startFtp(port + 1, b.ftpRoot);
		b.http.setExecutor(Executors.newCachedThreadPool());
		b.http.start();
		return b;
	}

	public void stop() {
		http.stop(0);
		ftp.stop();
	}

	/** The users are the placeholders the app's upload calls name. */
	private static FtpServer startFtp(int port, File root) throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		for (String name : new String[] { "FTP_USER", "FTP_USERNAME" }) {
			BaseUser user = new BaseUser();
			user.setName(name);
			user.setPassword("FTP_PASSWORD");
			user.setHomeDirectory(root.getAbsolutePath());
			user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
			factory.getUserManager().save(user);
		}
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	private void serveFile(HttpExchange ex) {
		try {
			File f = new File(ftpRoot, URLDecoder.decode(ex.getRequestURI().getPath().substring("/ftproot/".length()), "UTF-8"));
			if (!f.isFile() || !f.getCanonicalPath().startsWith(ftpRoot.getCanonicalPath())) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = Files.readAllBytes(f.toPath());
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception err) {
			err.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> p = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
			if (ex.getRequestURI().getRawQuery() != null) {
				p.putAll(parseForm(ex.getRequestURI().getRawQuery()));
			}
			// A web page the app shows (name ending in .aspx) answers the "html" of its reply.
			boolean page = name.endsWith(".aspx");
			Endpoint e = endpoints.get(name);
			byte[] body;
			int status = 200;
			if (e == null) {
				status = 404;
				body = ("no endpoint " + name).getBytes(StandardCharsets.UTF_8);
			} else {
				synchronized (this) {
					JSONObject reply = e.handle(p);
					body = (page ? reply.getString("html") : reply.toString()).getBytes(StandardCharsets.UTF_8);
				}
			}
			ex.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=UTF-8");
			ex.sendResponseHeaders(status, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception err) {
			err.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static Map<String, String> parseForm(String body) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return p;
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	// ---- helpers for the endpoint classes ----

	public static JSONObject reply(String code) throws Exception {
		return new JSONObject().put("ResultCode", code);
	}

	public String newId() {
		return String.valueOf(++nextId);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	/** The rows stored under a name, created empty on first use. */
	public List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** The rows of a table whose field equals the value. */
	public List<JSONObject> where(String table, String field, String value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			if (value != null && value.equals(row.optString(field, null))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** A JSON object holding every request field. */
	public static JSONObject fields(Map<String, String> p) throws Exception {
		JSONObject o = new JSONObject();
		for (Map.Entry<String, String> e : p.entrySet()) {
			o.put(e.getKey(), e.getValue());
		}
		return o;
	}

	public static JSONArray array(List<JSONObject> rows) {
		return new JSONArray(rows);
	}

	public JSONObject accountById(String patientId) {
		for (JSONObject a : accounts.values()) {
			if (a.optString("PatientID").equals(patientId)) {
				return a;
			}
		}
		return null;
	}

	/** Starts on the port of the app's default server_url setting. */
	public static Backend startDefault() throws Exception {
		Backend b = start(DEFAULT_PORT);
		System.out.println("backend stand-in listening on 127.0.0.1:" + DEFAULT_PORT + " (FTP " + (DEFAULT_PORT + 1) + ")");
		return b;
	}
}
