/*
 * Part of the server stand-in (see StubServer): the operations for announcements, messages,
 * payment units, suggestions, the version check and the page addresses.
 */
package com.solrotor.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

class InfoOps {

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
	}
}
