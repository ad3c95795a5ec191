/*
 * Stand-in for every outside server the code names (started by stubs/start.sh; hosts mapped to
 * 127.0.0.1 by stubs/hosts). HTTPS on 127.0.0.1:443 and the same handlers over HTTP on :80:
 * - static.downloads.example: program CDN, X.zip is the zip of folder stubs/cdn/X
 * - static.options-data.example: options data CDN, options/<code>.zip is the zip of options/<code>/
 * - open.weixin.qq.com, app-server.example/frontwx: WeChat sign-in (a plain stand-in)
 * - login.example: login server; app-server.example/frontexpireInfo: licence server (always refuses)
 * - subscription-server.example: billing (orders stay unpaid)
 * - api.waditu.com: TuShare, tables in stubs/tushare/<api_name>.json
 * and AKTools on 127.0.0.1:8080 (data sets in stubs/aktools/<name>.json).
 * Every answer is computed from the request and these files. JDK and hutool only.
 */
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.RandomUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONConfig;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIn {
	static final File STUBS = new File("stubs");
	/** sign-in codes not used yet, to the user they were issued for */
	static final Map<String, JSONObject> codes = new ConcurrentHashMap<>();
	/** unionIds that finished sign-in */
	static final Map<String, Boolean> signedIn = new ConcurrentHashMap<>();
	static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		SSLContext ssl = SSLContext.getInstance("TLS");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(new File(STUBS, "tls/server.p12"))) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		HttpServer aktools = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 50);
		for (HttpServer s : Arrays.asList(https, http, aktools)) {
			s.createContext("/", StandIn::handle);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
		System.out.println("stand-ins listening on 127.0.0.1:443, :80 and :8080");
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			System.out.println(ex.getRequestMethod() + " " + host + " " + ex.getRequestURI());
			if (ex.getLocalAddress().getPort() == 8080) {
				aktools(ex, path);
			} else if (host.equals("static.downloads.example")) {
				cdn(ex, path, new File(STUBS, "cdn"));
			} else if (host.equals("static.options-data.example")) {
				cdn(ex, path, new File("."));
			} else if (host.equals("open.weixin.qq.com") && path.equals("/connect/qrconnect")) {
				qrconnect(ex, q);
			} else if (host.equals("app-server.example") && path.equals("/frontwx")) {
				JSONObject user = null == q.get("code") ? null : codes.remove(q.get("code"));
				if (null != user) {
					signedIn.put(user.getStr("unionId"), true);
				}
				send(ex, 200, "text/html", "<html><body>" + (null == user ? error(40029, "invalid code") : user) + "</body></html>");
			} else if (host.equals("app-server.example") && path.equals("/frontexpireInfo")) {
				send(ex, 200, "application/json", new JSONObject().set("unionid", q.get("unionid")).set("expired", true)
						.set("expireTime", "").set("msg", "licence refused").toString());
			} else if (host.equals("login.example") && path.equals("/frontwxuserJson")) {
				JSONObject user = user(q.get("unionid"));
				send(ex, 200, "application/json", null == user ? error(40003, "unknown unionid") : user.toString());
			} else if (host.equals("login.example") && path.equals("/frontwxcheck")) {
				send(ex, 200, "text/plain", signedIn.containsKey(String.valueOf(q.get("unionid"))) ? "success" : "fail");
			} else if (host.equals("subscription-server.example")) {
				billing(ex, path, q);
			} else if (host.equals("api.waditu.com") && ex.getRequestMethod().equals("POST")) {
				tushare(ex);
			} else {
				send(ex, 404, "text/plain", "not found: " + host + path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	/** X.zip is the zip of folder X's contents; X.zip.timeStamp a digest of that content. */
	static void cdn(HttpExchange ex, String path, File root) throws IOException {
		boolean timeStamp = path.endsWith(".zip.timeStamp");
		String name = path.replaceAll("\\.timeStamp$", "");
		File folder = new File(root, name.substring(1).replaceAll("\\.zip$", ""));
		if (!name.endsWith(".zip") || name.contains("..") || !folder.isDirectory()) {
			send(ex, 404, "text/plain", "not found: " + path);
			return;
		}
		List<File> files = FileUtil.loopFiles(folder);
		files.sort((a, b) -> a.getPath().compareTo(b.getPath()));
		long lastModified = 0;
		ByteArrayOutputStream digest = new ByteArrayOutputStream();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(zip)) {
			for (File f : files) {
				String entry = FileUtil.subPath(folder.getAbsolutePath(), f.getAbsolutePath()).replace('\\', '/');
				byte[] bytes = FileUtil.readBytes(f);
				digest.write(entry.getBytes(StandardCharsets.UTF_8));
				digest.write(bytes);
				lastModified = Math.max(lastModified, f.lastModified());
				zos.putNextEntry(new ZipEntry(entry));
				zos.write(bytes);
				zos.closeEntry();
			}
		}
		SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		http.setTimeZone(TimeZone.getTimeZone("GMT"));
		ex.getResponseHeaders().set("Last-Modified", http.format(new Date(lastModified)));
		if (timeStamp) {
			send(ex, 200, "text/plain", SecureUtil.md5().digestHex(digest.toByteArray()));
		} else {
			send(ex, 200, "application/zip", zip.toByteArray());
		}
	}

	/** The QR page: its one link stands for the scan and leads to redirect_uri with a fresh code. */
	static void qrconnect(HttpExchange ex, Map<String, String> q) throws IOException {
		// Only redirect_uri is checked here: appid, scope and response_type are ignored, whereas
		// WeChat's qrconnect rejects a request that lacks a valid appid.
		String redirect = q.get("redirect_uri");
		if (null == redirect) {
			send(ex, 400, "text/html", "<html><body>" + error(10003, "redirect_uri invalid") + "</body></html>");
			return;
		}
		JSONObject user = users().getJSONObject(0);
		String code = RandomUtil.randomString(32);
		// A code waits in codes until /frontwx removes it, with no time limit, whereas a WeChat
		// authorization code lapses after about five minutes if it is not used.
		codes.put(code, user);
		String link = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + "&state="
				+ URLEncoder.encode(q.getOrDefault("state", ""), "UTF-8");
		send(ex, 200, "text/html", "<html><body><h3>微信扫码登录 (stand-in)</h3><p><a href=\"" + link + "\">"
				+ user.getStr("nickName") + " 扫码确认登录</a></p></body></html>");
	}

	static JSONArray users() {
		return JSONUtil.readJSONArray(new File(STUBS, "users.json"), StandardCharsets.UTF_8);
	}

	static JSONObject user(String unionId) {
		for (Object o : users()) {
			if (((JSONObject) o).getStr("unionId").equals(unionId)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static void billing(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		JSONObject prices = JSONUtil.readJSONObject(new File(STUBS, "prices.json"), StandardCharsets.UTF_8);
		if (path.equals("/frontsubWithWeixin")) {
			String subType = q.get("subType");
			if (null == user(q.get("unionid"))) {
				send(ex, 200, "application/json", error(40003, "unknown unionid"));
			} else if (null == subType || !prices.containsKey(subType)) {
				send(ex, 200, "application/json", error(40004, "unknown subType"));
			} else {
				String outTradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + RandomUtil.randomNumbers(6);
				JSONObject order = new JSONObject(true).set("outTradeNo", outTradeNo).set("subType", subType)
						.set("price", prices.get(subType)).set("unionid", q.get("unionid"))
						.set("codeUrl", "weixin://wxpay/bizpayurl?pr=" + outTradeNo).set("paid", false);
				orders.put(outTradeNo, order);
				send(ex, 200, "application/json", order.toString());
			}
		} else if (path.equals("/frontqueryOrder4weixin_sub")) {
			JSONObject order = orders.get(String.valueOf(q.get("sub.out_trade_no")));
			send(ex, 200, "application/json", null == order ? error(40005, "unknown order")
					: new JSONObject(true).set("outTradeNo", order.get("outTradeNo")).set("paid", false).set("tradeState", "NOTPAY").toString());
		} else {
			send(ex, 404, "text/plain", "not found: " + path);
		}
	}

	/** POST {api_name, token, params, fields}: rows of stubs/tushare/<api_name>.json, filtered and paged. */
	static void tushare(HttpExchange ex) throws IOException {
		JSONObject req = JSONUtil.parseObj(IoUtil.read(ex.getRequestBody(), StandardCharsets.UTF_8));
		File table = new File(STUBS, "tushare/" + req.getStr("api_name") + ".json");
		// Any non-empty token is accepted, whereas TuShare checks the token against an account and
		// its point level before it answers.
		if (null == req.getStr("token") || req.getStr("token").isEmpty()) {
			send(ex, 200, "application/json", new JSONObject().set("code", 40101).set("msg", "token required").toString());
			return;
		}
		if (!table.isFile()) {
			send(ex, 200, "application/json", new JSONObject().set("code", 40102).set("msg", "unknown api_name").toString());
			return;
		}
		JSONObject t = JSONUtil.readJSONObject(table, StandardCharsets.UTF_8);
		List<String> fields = t.getJSONArray("fields").toList(String.class);
		JSONObject params = null == req.getJSONObject("params") ? new JSONObject() : req.getJSONObject("params");
		int dateCol = fields.indexOf(t.getStr("date_field"));
		List<JSONArray> rows = new ArrayList<>();
		for (Object o : t.getJSONArray("items")) {
			JSONArray row = (JSONArray) o;
			boolean keep = true;
			for (String key : params.keySet()) {
				int col = fields.indexOf(key);
				String value = params.getStr(key);
				if (col >= 0) {
					keep &= row.getStr(col).equalsIgnoreCase(value);
				} else if (key.equals("start_date") && dateCol >= 0) {
					keep &= row.getStr(dateCol).compareTo(value) >= 0;
				} else if (key.equals("end_date") && dateCol >= 0) {
					keep &= row.getStr(dateCol).compareTo(value) <= 0;
				}
			}
			if (keep) {
				rows.add(row);
			}
		}
		List<String> wanted = new ArrayList<>();
		Object f = req.get("fields");
		if (f instanceof JSONArray) {
			wanted.addAll(((JSONArray) f).toList(String.class));
		}
		wanted.retainAll(fields);
		if (wanted.isEmpty()) {
			wanted = fields;
		}
		int offset = params.getInt("offset", 0);
		// The default of 5000 rows applies to every api_name here, whereas TuShare's row limit per
		// call differs from one interface to another.
		int limit = params.getInt("limit", 5000);
		JSONArray items = new JSONArray();
		for (JSONArray row : rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size()))) {
			JSONArray out = new JSONArray(JSONConfig.create().setIgnoreNullValue(false)); // TuShare sends nulls
			for (String w : wanted) {
				out.add(row.get(fields.indexOf(w)));
			}
			items.add(out);
		}
		JSONObject data = new JSONObject(true).set("fields", wanted).set("items", items).set("has_more", offset + limit < rows.size());
		send(ex, 200, "application/json", new JSONObject(true).set("request_id", RandomUtil.randomString(16))
				.set("code", 0).set("msg", "").set("data", data).toString());
	}

	static void aktools(HttpExchange ex, String path) throws IOException {
		String name = path.replaceFirst("^/api/public/", "");
		File f = new File(STUBS, "aktools/" + name + ".json");
		if (!path.startsWith("/api/public/") || name.contains("/") || !f.isFile()) {
			send(ex, 404, "application/json", new JSONObject().set("error", "unknown data set " + name).toString());
			return;
		}
		// The query string is ignored, so symbol, date and other parameters give the same fixed
		// table, whereas AKTools passes them to the named AKShare function and computes the data
		// from them.
		send(ex, 200, "application/json", JSONUtil.readJSONArray(f, StandardCharsets.UTF_8).toString());
	}

	static String error(int code, String msg) {
		return new JSONObject(true).set("errcode", code).set("errmsg", msg).toString();
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<>();
		if (null != raw) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return q;
	}

	static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
		ex.close();
	}
}
