/*
 * Part of the server stand-in (see StubServer): the operations for announcements, messages,
 * payment units, suggestions, the version check and the page addresses.
 */
package com.solrotor.stub;

import com.solrotor.stub.StubServer.UserOp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;

class InfoOps {

	/** A published release is a file served as /apk/<name>-<version>.apk; 0030 names the newest. */
	static final Pattern RELEASE = Pattern.compile("^/apk/.*-([0-9.]+)\\.apk$");

	static void register(final StubServer server) {
		server.ops.put("0022", new StubServer.Op() {
			public void handle(StubServer.Request q, StubServer.Reply r) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Object o : server.data.getChildren("announcement")) {
					Element a = (Element) o;
					rows.add(StubServer.row("AnnounTag", a.getAttributeValue("tag"), "DateTime",
							a.getAttributeValue("time"), "AnnounTitle", a.getAttributeValue("title")));
				}
				r.rows("Announcement", "AnnounTag", rows);
			}
		});
		server.ops.put("0023", new StubServer.Op() {
			public void handle(StubServer.Request q, StubServer.Reply r) {
				for (Object o : server.data.getChildren("announcement")) {
					Element a = (Element) o;
					if (a.getAttributeValue("tag").equals(q.param("AnnounTag"))) {
						r.put("AnnounTitle", a.getAttributeValue("title")).put("AnnounType", "00")
								.put("DetailMsg", a.getTextTrim()).put("HTMLMsg", "<p>" + a.getTextTrim() + "</p>");
						return;
					}
				}
				r.refuse("公告不存在");
			}
		});
		// messages: ReadTag 01 unread / 02 read and TargetTag filter the list, 00 asks for all
		server.ops.put("0019", new UserOp() {
			void handle(StubServer.Request q, StubServer.Account a, StubServer.Reply r) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Object o : server.data.getChildren("message")) {
					Element m = (Element) o;
					String read = a.readMessages.contains(m.getAttributeValue("tag")) ? "02" : "01";
					String target = m.getAttributeValue("target");
					if (("00".equals(q.param("ReadTag")) || read.equals(q.param("ReadTag")))
							&& ("00".equals(q.param("TargetTag")) || target.equals(q.param("TargetTag")))) {
						rows.add(StubServer.row("MsgTag", m.getAttributeValue("tag"), "DateTime",
								m.getAttributeValue("time"), "Msg", m.getTextTrim(), "ReadTag", read, "TargetTag", target));
					}
				}
				r.rows("Message", "MsgTag", rows);
			}
		});
		server.ops.put("0020", new UserOp() {
			void handle(StubServer.Request q, StubServer.Account a, StubServer.Reply r) {
				for (Object o : server.data.getChildren("message")) {
					if (((Element) o).getAttributeValue("tag").equals(q.param("MsgTag"))) {
						a.readMessages.add(q.param("MsgTag"));
						return;
					}
				}
				r.refuse("消息不存在");
			}
		});
		server.ops.put("0021", new UserOp() {
			void handle(StubServer.Request q, StubServer.Account a, StubServer.Reply r) {
				a.suggestions.add(q.param("Msg"));
			}
		});
		server.ops.put("0024", new UserOp() {
			void handle(StubServer.Request q, StubServer.Account a, StubServer.Reply r) {
				r.rows("Unit", "UnitID", a.units);
			}
		});
		server.ops.put("0025", new UserOp() {
			void handle(StubServer.Request q, StubServer.Account a, StubServer.Reply r) {
				int id = 0;
				for (Map<String, String> unit : a.units) {
					if (unit.get("UnitName").equals(q.param("UnitName"))) {
						r.refuse("该付款单位已存在");
						return;
					}
					id = Math.max(id, Integer.parseInt(unit.get("UnitID")));
				}
				a.units.add(StubServer.row("UnitID", String.valueOf(id + 1), "UnitName", q.param("UnitName")));
			}
		});
		server.ops.put("0026", new UserOp() {
			void handle(StubServer.Request q, StubServer.Account a, StubServer.Reply r) {
				for (Iterator<Map<String, String>> i = a.units.iterator(); i.hasNext();) {
					if (i.next().get("UnitID").equals(q.param("UnitID"))) {
						i.remove();
						return;
					}
				}
				r.refuse("付款单位不存在");
			}
		});
		// the version check: the newest release among the served files, and its address
		server.files.put("/apk/invoice-1.0.apk", new byte[20000]);
		server.ops.put("0030", new StubServer.Op() {
			public void handle(StubServer.Request q, StubServer.Reply r) {
				String path = null;
				String version = null;
				for (String p : server.files.keySet()) {
					Matcher m = RELEASE.matcher(p);
					if (m.find() && (version == null || Double.parseDouble(m.group(1)) > Double.parseDouble(version))) {
						path = p;
						version = m.group(1);
					}
				}
				if (path == null) {
					r.refuse("暂无版本信息");
				} else {
					r.put("Version", version).put("Url", server.url() + path.substring(1));
				}
			}
		});
		server.files.put("/pages/guide.html", "<html><body>使用说明</body></html>".getBytes(StandardCharsets.UTF_8));
		server.files.put("/pages/about.html", "<html><body>关于我们</body></html>".getBytes(StandardCharsets.UTF_8));
		server.ops.put("0031", new StubServer.Op() {
			public void handle(StubServer.Request q, StubServer.Reply r) {
				r.put("UsageGuideUrl", server.url() + "pages/guide.html").put("AboutUrl", server.url() + "pages/about.html");
			}
		});
	}
}
