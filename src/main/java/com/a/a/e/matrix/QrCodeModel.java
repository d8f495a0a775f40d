/*
 * Checks that a QR mask pattern index lies between 0 and 7.
 */
package com.a.a.e.matrix;

public final class QrCodeModel {
  public static final int NUM_MASK_PATTERNS = 8;

  public static boolean isValidMaskPattern(int maskPattern) {
    return maskPattern >= 0 && maskPattern < NUM_MASK_PATTERNS;
  }
}
