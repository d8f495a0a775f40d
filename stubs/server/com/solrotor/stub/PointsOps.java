/*
 * Part of the server stand-in (see StubServer): the operations for points, recharges, awards and tickets.
 */
package com.solrotor.stub;

class PointsOps {

	static void register(final StubServer server) {
	}
}
