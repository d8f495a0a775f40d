/*
 * Part of the server stand-in (see StubServer): the operations for invoices: query, prize claim, scan history.
 */
package com.solrotor.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

class InvoiceOps {

	static void register(final StubServer server) {
		// every query of an invoice (its times, the first one first) and the invoices whose prize is claimed
		final Map<String, List<String>> queries = new HashMap<String, List<String>>();
		final Set<String> claimed = new HashSet<String>();
		server.ops.put("0008", new StubServer.Op() {
			public void handle(StubServer.Request q, StubServer.Reply r) {
				Element inv = invoice(server, q.param("Barcode"));
				if (inv == null) {
					r.refuse("查无此发票,请核对后再试");
					return;
				}
				String barcode = inv.getAttributeValue("barcode");
				if (!queries.containsKey(barcode)) {
					queries.put(barcode, new ArrayList<String>());
				}
				List<String> times = queries.get(barcode);
				times.add(StubServer.now());
				String msg = "此发票为真票,第" + times.size() + "次查询" + (claimed.contains(barcode) ? ",已兑奖" : "");
				fields(inv, r).put("FirsScanTime", times.get(0)).put("ScanMsg", msg);
				if (q.account() != null) {
					q.account().scans.add(StubServer.row("BillCode", inv.getAttributeValue("code"), "BillNumber",
							inv.getAttributeValue("number"), "PurchasTime", inv.getAttributeValue("time"), "BillUnit",
							inv.getAttributeValue("unit"), "ScanTime", times.get(times.size() - 1), "ScanMsg", msg));
				}
			}
		});
		server.ops.put("0009", new StubServer.Op() {
			public void handle(StubServer.Request q, StubServer.Reply r) {
				Element inv = invoice(server, q.param("Barcode"));
				StubServer.Account account = q.account();
				if (account == null) {
					r.refuse("请先登录后再兑奖");
				} else if (inv == null) {
					r.refuse("查无此发票,请核对后再试");
				} else if (!inv.getAttributeValue("password").equals(q.param("BillPassword"))) {
					r.refuse("发票密码错误,请核对后再试");
				} else if (!claimed.add(inv.getAttributeValue("barcode"))) {
					r.refuse("此发票已兑过奖");
				} else {
					String points = inv.getAttributeValue("points");
					account.points += Integer.parseInt(points);
					account.earned.add(StubServer.row("BillIssue", inv.getAttributeValue("code"), "BillNumber",
							inv.getAttributeValue("number"), "Score", points, "QueryTime", StubServer.now()));
					fields(inv, r).put("ScanTime", StubServer.now()).put("ScanMsg", "兑奖成功")
							.put("IntergralInfo", "获得积分" + points + "分");
				}
			}
		});
		server.ops.put("0010", new StubServer.UserOp() {
			void handle(StubServer.Request q, StubServer.Account a, StubServer.Reply r) {
				if (a.scans.isEmpty()) {
					r.refuse(""); // no records: a refusal without a message, which the app answers with its hint
				} else {
					r.rows("History", "Index", a.scans);
				}
			}
		});
	}

	static Element invoice(StubServer server, String barcode) {
		for (Object o : server.data.getChildren("invoice")) {
			if (((Element) o).getAttributeValue("barcode").equals(barcode)) {
				return (Element) o;
			}
		}
		return null;
	}

	static StubServer.Reply fields(Element inv, StubServer.Reply r) {
		return r.put("BillCode", inv.getAttributeValue("code")).put("BillNumber", inv.getAttributeValue("number"))
				.put("PurchasTime", inv.getAttributeValue("time")).put("BillUnit", inv.getAttributeValue("unit"));
	}
}
