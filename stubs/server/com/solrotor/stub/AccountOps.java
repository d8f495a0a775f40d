/*
 * Part of the server stand-in (see StubServer): the operations for accounts: register, log in, passwords, profile, log out.
 */
package com.solrotor.stub;

class AccountOps {

	static void register(final StubServer server) {
	}
}
