/*
 * Scores a grid of 0/1 cells and tests mask patterns 0 to 7 cell by cell. Each scorer reads the
 * live array from getMatrix as [row][column]. calculatePenalty adds only the horizontal and
 * vertical run scores, so a caller must add the block, finder and balance methods itself.
 */
package com.a.a.e.matrix;

public final class MaskPenalty {
  public static int calculatePenalty(ByteMatrix matrix) {
    return computeRunPenalty(matrix, true) + computeRunPenalty(matrix, false);
  }

  /**
   * Horizontal mode walks rows in the outer loop and columns in the inner one, and vertical mode
   * swaps them. A run that reaches 5 equal cells adds 3, and each further cell adds 1, so a run of
   * 7 scores 5.
   */
  private static int computeRunPenalty(ByteMatrix matrix, boolean isHorizontal) {
    int score = 0;
    byte previousColor = -1;
    int rangeEnd = isHorizontal ? matrix.getHeight() : matrix.getWidth();
    int fixedEnd = isHorizontal ? matrix.getWidth() : matrix.getHeight();
    byte[][] mat = matrix.getMatrix();
    for (int i = 0; i < rangeEnd; ++i) {
      int consecutive = 0;
      for (int pos = 0; pos < fixedEnd; ++pos) {
        byte nextColor = isHorizontal ? mat[i][pos] : mat[pos][i];
        if (nextColor == previousColor) {
          ++consecutive;
          if (consecutive == 5) {
            score += 3;
          } else if (consecutive > 5) {
            score += 1;
          }
        } else {
          consecutive = 1;
          previousColor = nextColor;
        }
      }
    }
    return score;
  }

  /**
   * Returns true where the pattern's formula yields 0. For example, pattern 0 at i=1, j=2 gives
   * 3&1 = 1, so false, and pattern 4 at i=3, j=2 gives (1+1)&1 = 0, so true.
   */
  public static boolean isMaskPatternApplied(int maskPattern, int i, int j) {
    if (!QrCodeModel.isValidMaskPattern(maskPattern)) {
      throw new IllegalArgumentException("Invalid mask pattern");
    }
    int modResult;
    switch (maskPattern) {
      case 0: {
        modResult = (i + j) & 0x1;
      } break;

      case 1: {
        modResult = j & 0x1;
      } break;

      case 2: {
        modResult = i % 3;
      } break;

      case 3: {
        modResult = (i + j) % 3;
      } break;

      case 4: {
        modResult = ((j >>> 1) + (i / 3)) & 0x1;
      } break;

      case 5: {
        int ij = i * j;
        modResult = (ij & 0x1) + ij % 3;
      } break;

      case 6: {
        int ij = i * j;
        modResult = ((ij & 0x1) + ij % 3) & 0x1;
      } break;

      case 7: {
        int ij = i * j;
        modResult = ((i + j) & 0x1) + ij % 3;
        modResult = modResult & 0x1;
      } break;

      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }
    return modResult == 0;
  }

  /**
   * Each 2x2 square of equal cells adds 3, and overlapping squares count separately: a 3-by-2
   * block of one value holds two squares and scores 6. The loops stop one short of each edge so
   * that i+1 and j+1 stay in bounds.
   */
  public static int computeBlockPenalty(ByteMatrix matrix) {
    byte[][] mat = matrix.getMatrix();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int penalty = 0;
    for (int i = 0; i < height - 1; ++i) {
      for (int j = 0; j < width - 1; ++j) {
        byte value = mat[i][j];
        if (value == mat[i][j + 1] && value == mat[i + 1][j] &&
            value == mat[i + 1][j + 1]) {
          penalty += 3;
        }
      }
    }
    return penalty;
  }

  /**
   * Adds 40 for each 1,0,1,1,1,0,1 run that has four 0 cells right after it or right before it,
   * checked along rows and down columns. The bounds tests come first, so short-circuiting never
   * indexes outside the grid.
   */
  public static int computeFinderPenalty(ByteMatrix matrix) {
    byte[][] mat = matrix.getMatrix();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int penalty = 0;
    for (int i = 0; i < height; ++i) {
      for (int j = 0; j < width; ++j) {
        if (j + 6 < width && mat[i][j] == 1 &&
            mat[i][j + 1] == 0 &&
            mat[i][j + 2] == 1 &&
            mat[i][j + 3] == 1 &&
            mat[i][j + 4] == 1 &&
            mat[i][j + 5] == 0 &&
            mat[i][j + 6] == 1 &&
            (
             (j + 10 < width &&
              mat[i][j + 7] == 0 &&
              mat[i][j + 8] == 0 &&
              mat[i][j + 9] == 0 &&
              mat[i][j + 10] == 0) ||
             (j - 4 >= 0 &&
              mat[i][j - 1] == 0 &&
              mat[i][j - 2] == 0 &&
              mat[i][j - 3] == 0 &&
              mat[i][j - 4] == 0))) {
          penalty += 40;
        }
        if (i + 6 < height && mat[i][j] == 1 &&
            mat[i + 1][j] == 0 &&
            mat[i + 2][j] == 1 &&
            mat[i + 3][j] == 1 &&
            mat[i + 4][j] == 1 &&
            mat[i + 5][j] == 0 &&
            mat[i + 6][j] == 1 &&
            (
             (i + 10 < height &&
              mat[i + 7][j] == 0 &&
              mat[i + 8][j] == 0 &&
              mat[i + 9][j] == 0 &&
              mat[i + 10][j] == 0) ||
             (i - 4 >= 0 &&
              mat[i - 1][j] == 0 &&
              mat[i - 2][j] == 0 &&
              mat[i - 3][j] == 0 &&
              mat[i - 4][j] == 0))) {
          penalty += 40;
        }
      }
    }
    return penalty;
  }

  public static int computeBalancePenalty(ByteMatrix matrix) {
    byte[][] mat = matrix.getMatrix();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int dark = 0;
    for (int i = 0; i < height; ++i) {
      for (int j = 0; j < width; ++j) {
        if (mat[i][j] == 1) {
          ++dark;
        }
      }
    }
    int total = height * matrix.getWidth();
    double ratio = (double) dark / (double) total;
    // For example, 60 dark cells out of 100 gives 10, and 10/5 = 2, so 20; 47 out of 100 gives
    // abs(-3) = 3, and 3/5 = 0, so 0. An empty grid gives NaN, which the int cast turns into 0.
    return Math.abs((int)(ratio * 100 - 50)) / 5 * 10;
  }
}
