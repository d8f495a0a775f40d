/*
 * Stand-in for the invoice check service's server, written for this project's tests and runs.
 * It listens on 127.0.0.1 and speaks the XML protocol of shared/PROTOCOL.md with the app's own
 * Encryptor/Decryptor: it hands out a user id and a session key per device, keeps accounts,
 * captchas and each user's data in memory, and serves the status JSON and plain files.
 * The operations are registered by AccountOps, InvoiceOps, PointsOps and InfoOps.
 */
package com.solrotor.stub;

import com.solrotor.des.Decryptor;
import com.solrotor.des.Encryptor;
import com.solrotor.xml.support.Md5Hasher;
import com.solrotor.xor.HexXorCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class StubServer {

	public static final String DEFAULT_KEY = "sdkjjsyf";

	public interface Op {
		void handle(Request q, Reply r);
	}

	/** One init: the user id and session key handed to a device, and who is logged in on it. */
	public static class Session {
		public String userId;
		public String key;
		public String phone;
	}

	/** A registered user and everything the server keeps for them. */
	public static class Account {
		public String phone;
		public String password;
		public String realName = "";
		public String idNumber = "";
		public String email = "";
		public int points;
		public int frozen;
		public int consumed;
		public final List<Map<String, String>> scans = new ArrayList<Map<String, String>>();
		public final List<Map<String, String>> earned = new ArrayList<Map<String, String>>();
		public final List<Map<String, String>> recharges = new ArrayList<Map<String, String>>();
		public final List<Map<String, String>> tickets = new ArrayList<Map<String, String>>();
		public final List<Map<String, String>> units = new ArrayList<Map<String, String>>();
		public final Set<String> readMessages = new HashSet<String>();
		public final List<String> suggestions = new ArrayList<String>();
	}

	/** An op for a logged-in user only. */
	public abstract static class UserOp implements Op {
		public void handle(Request q, Reply r) {
			if (q.account() == null) {
				r.refuse("您还未登录,请登录账户!");
			} else {
				handle(q, q.account(), r);
			}
		}

		abstract void handle(Request q, Account a, Reply r);
	}

	public class Request {
		public final Session session;
		public final String op;
		public final Map<String, String> params;

		Request(Session session, String op, Map<String, String> params) {
			this.session = session;
			this.op = op;
			this.params = params;
		}

		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** The logged-in user's account, or null. */
		public Account account() {
			return session == null || session.phone == null ? null : accounts.get(session.phone);
		}
	}

	public static class Reply {
		String result = "00";
		final StringBuilder fields = new StringBuilder();

		public Reply put(String name, Object value) {
			fields.append('<').append(name).append('>').append(escape(String.valueOf(value)))
					.append("</").append(name).append('>');
			return this;
		}

		public void refuse(String message) {
			result = "01";
			fields.setLength(0);
			put("ResultMsg", message);
		}

		/** A list reply: RecDataInfo and one element per row, keyed by an attribute. */
		public void rows(String tag, String keyName, List<Map<String, String>> rows) {
			fields.append("<RecDataInfo RecCount=\"").append(rows.size()).append("\"/><RecDataLst>");
			for (int i = 0; i < rows.size(); i++) {
				Map<String, String> row = rows.get(i);
				String key = row.containsKey(keyName) ? row.get(keyName) : String.valueOf(i + 1);
				fields.append('<').append(tag).append(' ').append(keyName).append("=\"")
						.append(escape(key)).append("\">");
				for (Map.Entry<String, String> e : row.entrySet()) {
					if (!e.getKey().equals(keyName)) {
						fields.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
								.append("</").append(e.getKey()).append('>');
					}
				}
				fields.append("</").append(tag).append('>');
			}
			fields.append("</RecDataLst>");
		}
	}

	public final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final Map<String, String> captchas = new HashMap<String, String>();
	public final Map<String, Op> ops = new HashMap<String, Op>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public final List<String> received = new ArrayList<String>();
	public final Element data;
	public boolean refuseInit;
	public String status = "Yes";
	public String statusTitle = "系统公告";
	public String statusContent = "服务正常";
	final Random random = new Random();
	private HttpServer http;
	private int nextUserId = 10000001;

	public StubServer() {
		try {
			data = new SAXBuilder().build(new java.io.File("stubs/server/data.xml")).getRootElement();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		AccountOps.register(this);
		InvoiceOps.register(this);
		PointsOps.register(this);
		InfoOps.register(this);
	}

	public StubServer start() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	/** The address the app's AppConfig.serverUrl is pointed at. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** The captcha last sent to a phone, as the user reads it from the text message. */
	public String captcha(String phone) {
		return captchas.get(phone);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date());
	}

	public static Map<String, String> row(String... nameValues) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			row.put(nameValues[i], nameValues[i + 1]);
		}
		return row;
	}

	/** A user as registration leaves them; the password is kept as the app sends it, md5. */
	public Account addAccount(String phone, String password) {
		Account account = new Account();
		account.phone = phone;
		account.password = new Md5Hasher().md5Hex(password);
		accounts.put(phone, account);
		return account;
	}

	public String newCaptcha(String phone) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		captchas.put(phone, code);
		return code;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private void serve(HttpExchange ex) throws java.io.IOException {
		byte[] body;
		String type = "text/xml; charset=utf-8";
		int code = 200;
		String path = ex.getRequestURI().getPath();
		if ("POST".equals(ex.getRequestMethod())) {
			body = handle(read(ex.getRequestBody())).getBytes("UTF-8");
		} else if (path.endsWith("QueryServerStatus")) {
			received.add("QueryServerStatus");
			String inner = "{\"Status\":\"" + status + "\",\"Title\":\"" + statusTitle + "\",\"Content\":\""
					+ statusContent + "\"}";
			body = ("{\"serverStatus\":" + org.json.JSONObject.quote(inner) + "}").getBytes("UTF-8");
			type = "application/json; charset=utf-8";
		} else if (files.containsKey(path)) {
			body = files.get(path);
			type = "application/octet-stream";
		} else {
			body = new byte[0];
			code = 404;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buffer.write(b, 0, n);
		}
		return buffer.toString("UTF-8");
	}

	/** Finds the key a request was signed with: the default key or a session key. */
	private String keyOf(String character, String signature) {
		String md5 = new Md5Hasher().md5Hex(character);
		List<String> keys = new ArrayList<String>();
		keys.add(DEFAULT_KEY);
		for (Session s : sessions.values()) {
			keys.add(s.key);
		}
		for (String key : keys) {
			if (new HexXorCipher().xor(md5, new Md5Hasher().md5Hex(key)).equalsIgnoreCase(signature)) {
				return key;
			}
		}
		return null;
	}

	synchronized String handle(String xml) {
		try {
			Element root = new SAXBuilder().build(new StringReader(xml)).getRootElement();
			String character = root.getChildText("Character");
			String key = keyOf(character, root.getChildText("Signature"));
			if (key == null) {
				return "";
			}
			String userId = new Decryptor().decrypt(root.getChildText("UserID"), DEFAULT_KEY);
			String message = new Decryptor().decrypt(root.getChildText("ReqMessage"), key);
			Element req = new SAXBuilder().build(new StringReader("<ReqMessage>" + message + "</ReqMessage>"))
					.getRootElement();
			String op = req.getChildText("WSOPCode");
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (Object o : req.getChild("ReqParam").getChildren()) {
				params.put(((Element) o).getName(), ((Element) o).getText());
			}
			received.add(op);
			Reply reply = new Reply();
			if ("0002".equals(op)) {
				return init(reply);
			}
			Session session = null;
			for (Session s : sessions.values()) {
				if (s.key.equals(key)) {
					session = s;
				}
			}
			if (session == null) {
				reply.refuse("用户未初始化");
			} else if (!ops.containsKey(op)) {
				reply.refuse("不支持的操作");
			} else {
				ops.get(op).handle(new Request(session, op, params), reply);
			}
			return envelope(userId, op, reply, key);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private String init(Reply reply) {
		Session session = new Session();
		session.userId = String.valueOf(nextUserId++);
		StringBuilder key = new StringBuilder();
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
		for (int i = 0; i < 8; i++) {
			key.append(chars.charAt(random.nextInt(chars.length())));
		}
		session.key = key.toString();
		if (refuseInit) {
			reply.refuse("服务器维护中");
		} else {
			sessions.put(session.userId, session);
			reply.put("ResultMsg", "初始化成功").put("UserID", session.userId)
					.put("Date", new SimpleDateFormat("yyyyMMdd").format(new Date())).put("EncryptKey", session.key);
		}
		return envelope(session.userId, "0002", reply, DEFAULT_KEY);
	}

	private static String envelope(String userId, String op, Reply reply, String key) {
		String res = "<WSOPCode>" + op + "</WSOPCode><ResParam><OPResult>" + reply.result + "</OPResult>"
				+ reply.fields + "</ResParam>";
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><hf><UserID>" + new Encryptor().encrypt(userId, DEFAULT_KEY)
				+ "</UserID><ResMessage>" + new Encryptor().encrypt(res, key) + "</ResMessage></hf>";
	}
}
