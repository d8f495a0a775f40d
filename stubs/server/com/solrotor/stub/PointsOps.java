/*
 * Part of the server stand-in (see StubServer): the operations for points, recharges, awards and tickets.
 * A user's usable points are account.points; a recharge or a ticket spends them (into consumed).
 */
package com.solrotor.stub;

import com.solrotor.stub.StubServer.UserOp;

import java.text.SimpleDateFormat;
import java.util.Date;

class PointsOps {

	/** Yuan per point for a recharge, and points per prize ticket. */
	static final float RECHARGE_RATIO = 0.5f;
	static final int TICKET_PRICE = 100;
	/** Seconds the app waits before it may ask for another recharge text message. */
	static final int SMS_WAIT = 3;
	static final String[] PROVINCES = {"北京", "安徽合肥", "江苏南京", "浙江杭州", "安徽芜湖", "山东济南", "广东广州",
			"上海", "湖北武汉", "四川成都"};

	static String carrier(String phone) {
		if (!phone.matches("1\\d{10}")) {
			return null;
		}
		String p = phone.substring(0, 3);
		return "133 149 153 173 177 180 181 189 199".contains(p) ? "中国电信"
				: "130 131 132 145 155 156 166 175 176 185 186".contains(p) ? "中国联通"
				: "134 135 136 137 138 139 147 150 151 152 157 158 159 178 182 183 184 187 188 198".contains(p)
						? "中国移动" : null;
	}

	static void register(final StubServer server) {
		server.ops.put("0033", new UserOp() {
			void handle(StubServer.Request q, StubServer.Account a, StubServer.Reply r) {
				r.put("IntegralRecharge", a.points).put("ConsumeIntegral", a.consumed).put("FreezeIntegral", a.frozen)
						.put("AllIntergral", a.points + a.frozen + a.consumed).put("ExchangeRatio", RECHARGE_RATIO)
						.put("Explain", "1积分可充值" + RECHARGE_RATIO + "元话费");
			}
		});
		server.ops.put("0034", new UserOp() {
			void handle(StubServer.Request q, StubServer.Account a, StubServer.Reply r) {
				String phone = q.param("PhoneNumber");
				if (carrier(phone) == null) {
					r.refuse("无法查询该号码的归属地");
				} else {
					r.put("Address", PROVINCES[phone.charAt(3) - '0']).put("TypeName", carrier(phone));
				}
			}
		});
		server.ops.put("0014", new UserOp() {
			void handle(StubServer.Request q, StubServer.Account a, StubServer.Reply r) {
				server.newCaptcha(a.phone);
				r.put("SendSmsTime", SMS_WAIT);
			}
		});
		server.ops.put("0015", new UserOp() {
			void handle(StubServer.Request q, StubServer.Account a, StubServer.Reply r) {
				String phone = q.param("TargetPN");
				int money = q.param("RechargeMoney").matches("\\d{1,6}") ? Integer.parseInt(q.param("RechargeMoney")) : 0;
				int need = (int) Math.ceil(money / RECHARGE_RATIO);
				if (!q.param("Captcha").equals(server.captcha(a.phone))) {
					r.refuse("验证码错误");
				} else if (carrier(phone) == null || money <= 0) {
					r.refuse("充值号码或金额错误");
				} else if (need > a.points) {
					r.refuse("积分不足");
				} else {
					server.captchas.remove(a.phone);
					a.points -= need;
					a.consumed += need;
					a.recharges.add(0, StubServer.row("PhoneNumber", phone, "Money", String.valueOf(money),
							"RechargeTime", StubServer.now(), "Status", "01"));
				}
			}
		});
		server.ops.put("0035", new UserOp() {
			void handle(StubServer.Request q, StubServer.Account a, StubServer.Reply r) {
				r.put("TicketExchange", a.points).put("ExchangeRatio", TICKET_PRICE)
						.put("Explain", TICKET_PRICE + "积分兑换一张奖券");
			}
		});
		server.ops.put("0016", new UserOp() {
			void handle(StubServer.Request q, StubServer.Account a, StubServer.Reply r) {
				if (a.points < TICKET_PRICE) {
					r.refuse("积分不足" + TICKET_PRICE + ",不能兑换奖券");
					return;
				}
				a.points -= TICKET_PRICE;
				a.consumed += TICKET_PRICE;
				String number = new SimpleDateFormat("yyyyMMdd").format(new Date())
						+ String.format("%04d", a.tickets.size() + 1);
				a.tickets.add(0, StubServer.row("TicketNumber", number, "TicketTime", StubServer.now(), "Status", "00"));
				r.put("Score", a.points).put("CouponNumber", number);
			}
		});
		server.ops.put("0036", new UserOp() {
			void handle(StubServer.Request q, StubServer.Account a, StubServer.Reply r) {
				r.rows("Record", "Index", a.earned);
			}
		});
		server.ops.put("0037", new UserOp() {
			void handle(StubServer.Request q, StubServer.Account a, StubServer.Reply r) {
				r.rows("Record", "Index", a.recharges);
			}
		});
		server.ops.put("0038", new UserOp() {
			void handle(StubServer.Request q, StubServer.Account a, StubServer.Reply r) {
				r.rows("Ticket", "Index", a.tickets);
			}
		});
	}
}
