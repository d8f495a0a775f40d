/*
 * Part of the server stand-in (see StubServer): the operations for accounts: register, log in,
 * passwords, profile, log out.
 */
package com.solrotor.stub;

class AccountOps {

	static void register(final StubServer server) {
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
	}
}
