/*
 * Part of the server stand-in (see StubServer): the operations for invoices: query, prize claim, scan history.
 */
package com.solrotor.stub;

class InvoiceOps {

	static void register(final StubServer server) {
	}
}
