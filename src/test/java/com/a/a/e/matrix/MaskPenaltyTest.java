/*
 * Checks the fixed penalty scores MaskPenalty gives tiny matrices, and that mask patterns -1 and 8
 * are refused while 7 is accepted.
 */
package com.a.a.e.matrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MaskPenaltyTest {

	/**
	 * Builds a one-row matrix as wide as the string, each cell holding the digit's value, so
	 * "1000" gives 1,0,0,0.
	 */
	static ByteMatrix row(String bits) {
		ByteMatrix m = new ByteMatrix(bits.length(), 1);
		for (int x = 0; x < bits.length(); x++) {
			m.set(x, 0, bits.charAt(x) - '0');
		}
		return m;
	}

	@Test
	public void penaltiesOfSmallMatricesAndTheMaskPatternCheck() {
		ByteMatrix light = new ByteMatrix(6, 6);
		light.fill((byte) 0);
		// runs of six in 6 rows and 6 columns: 3 for the fifth module, 1 for the sixth
		assertEquals(48, MaskPenalty.calculatePenalty(light));
		// 48 is 12 runs at 4 points each. 75 is the 25 two-by-two blocks of a 6x6 grid at 3 points
		// each. 100 is the all-light grid's 50 percent deviation at 10 points per 5 percent.
		assertEquals(75, MaskPenalty.computeBlockPenalty(light));
		assertEquals(100, MaskPenalty.computeBalancePenalty(light));
		assertEquals(0, MaskPenalty.computeFinderPenalty(light));

		assertEquals(3, MaskPenalty.calculatePenalty(row("1000001")));
		// 1011101 with four light modules on either side scores 40. With three light modules after
		// it and none before, it scores 0.
		assertEquals(40, MaskPenalty.computeFinderPenalty(row("000010111010000")));
		assertEquals(40, MaskPenalty.computeFinderPenalty(row("10111010000")));
		assertEquals(0, MaskPenalty.computeFinderPenalty(row("1011101000")));
		assertEquals(0, MaskPenalty.computeBalancePenalty(row("1100")));
		// "1000" is 25 percent dark, 25 off balance, hence 50.
		assertEquals(50, MaskPenalty.computeBalancePenalty(row("1000")));

		// Pattern 0 applies where x + y is even: 3 + 5 = 8 does, 3 + 4 = 7 does not.
		assertTrue(MaskPenalty.isMaskPatternApplied(0, 3, 5));
		assertFalse(MaskPenalty.isMaskPatternApplied(0, 3, 4));
		assertTrue(QrCodeModel.isValidMaskPattern(7));
		for (int invalid : new int[] { -1, 8 }) {
			assertFalse(QrCodeModel.isValidMaskPattern(invalid));
			try {
				MaskPenalty.isMaskPatternApplied(invalid, 0, 0);
				fail("mask pattern " + invalid);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
