/*
 * Part of the server stand-in (see StubServer): the operations for accounts: register, log in,
 * passwords, profile, log out.
 */
package com.solrotor.stub;

import com.solrotor.stub.StubServer.UserOp;

class AccountOps {

	/** Seconds the app counts down before it may ask for another register captcha. */
	static final int WAIT_TIME = 2;

	static void register(final StubServer server) {
		server.ops.put("0003", new StubServer.Op() {
			public void handle(StubServer.Request q, StubServer.Reply r) {
				String phone = q.param("PhoneNumber");
				if (!phone.matches("1\\d{10}")) {
					r.refuse("手机号码格式不正确");
				} else if (server.accounts.containsKey(phone)) {
					r.refuse("该手机号码已注册");
				} else {
					server.newCaptcha(phone);
					r.put("WaitTime", WAIT_TIME);
				}
			}
		});
		server.ops.put("0004", new StubServer.Op() {
			public void handle(StubServer.Request q, StubServer.Reply r) {
				if (!captchaMatches(server, q)) {
					r.refuse("验证码错误");
				}
			}
		});
		server.ops.put("0005", new StubServer.Op() {
			public void handle(StubServer.Request q, StubServer.Reply r) {
				String phone = q.param("PhoneNumber");
				if (server.accounts.containsKey(phone)) {
					r.refuse("该手机号码已注册");
				} else if (!captchaMatches(server, q)) {
					r.refuse("验证码错误");
				} else {
					server.addAccount(phone, "").password = q.param("Password");
					server.captchas.remove(phone);
				}
			}
		});
		server.ops.put("0006", new StubServer.Op() {
			public void handle(StubServer.Request q, StubServer.Reply r) {
				StubServer.Account account = server.accounts.get(q.param("PhoneNumber"));
				if (account == null) {
					r.refuse("用户不存在");
				} else if (!account.password.equals(q.param("Password"))) {
					r.refuse("密码错误");
				} else {
					q.session.phone = account.phone;
				}
			}
		});
		server.ops.put("0007", new StubServer.Op() {
			public void handle(StubServer.Request q, StubServer.Reply r) {
				q.session.phone = null;
			}
		});
		server.ops.put("0012", new StubServer.Op() {
			public void handle(StubServer.Request q, StubServer.Reply r) {
				if (!server.accounts.containsKey(q.param("PhoneNumber"))) {
					r.refuse("该手机号码未注册");
				} else {
					server.newCaptcha(q.param("PhoneNumber"));
				}
			}
		});
		server.ops.put("0013", new StubServer.Op() {
			public void handle(StubServer.Request q, StubServer.Reply r) {
				StubServer.Account account = server.accounts.get(q.param("PhoneNumber"));
				if (account == null) {
					r.refuse("该手机号码未注册");
				} else if (!captchaMatches(server, q)) {
					r.refuse("验证码错误");
				} else {
					account.password = q.param("NewPassword");
					server.captchas.remove(account.phone);
				}
			}
		});
		server.ops.put("0028", new UserOp() {
			void handle(StubServer.Request q, StubServer.Account a, StubServer.Reply r) {
				r.put("PhoneNumber", a.phone).put("RealName", a.realName).put("IDNumber", a.idNumber)
						.put("EMail", a.email);
			}
		});
		server.ops.put("0029", new UserOp() {
			void handle(StubServer.Request q, StubServer.Account a, StubServer.Reply r) {
				a.realName = q.param("RealName");
				a.idNumber = q.param("IDNumber");
				a.email = q.param("EMail");
			}
		});
		server.ops.put("0032", new UserOp() {
			void handle(StubServer.Request q, StubServer.Account a, StubServer.Reply r) {
				if (!a.password.equals(q.param("OldPassword"))) {
					r.refuse("原密码错误");
				} else {
					a.password = q.param("NewPassword");
				}
			}
		});
	}

	static boolean captchaMatches(StubServer server, StubServer.Request q) {
		return q.param("Captcha").equals(server.captcha(q.param("PhoneNumber")));
	}
}
