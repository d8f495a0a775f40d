/*
 * Holds a width-by-height grid of bytes stored as matrix[y][x], so get and set take x then y while
 * the array is indexed row first. Cells are meant to hold 0 or 1, and toString prints any other
 * value as a blank. getMatrix returns the live array, so writes through it change this object.
 */
package com.a.a.e.matrix;

public final class ByteMatrix {
  private final int width;
  private final int height;
  private final byte[][] matrix;

  public ByteMatrix(int width, int height) {
    matrix = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public byte get(int x, int y) {
    return matrix[y][x];
  }

  public int getHeight() {
    return height;
  }

  public void fill(byte value) {
    for (int y = 0; y < height; ++y) {
      for (int x = 0; x < width; ++x) {
        matrix[y][x] = value;
      }
    }
  }

  public void set(int x, int y, int value) {
    matrix[y][x] = (byte) value;
  }

  public void set(int x, int y, boolean value) {
    matrix[y][x] = (byte) (value ? 1 : 0);
  }

  public int getWidth() {
    return width;
  }

  public byte[][] getMatrix() {
    return matrix;
  }

  @Override
  public String toString() {
    StringBuffer result = new StringBuffer(2 * width * height + 2);
    for (int y = 0; y < height; ++y) {
      for (int x = 0; x < width; ++x) {
        switch (matrix[y][x]) {
          case 0:
            result.append(" 0");
            break;
          case 1:
            result.append(" 1");
            break;
          // Any value other than 0 or 1 prints as two spaces, which keeps the columns aligned.
          default:
            result.append("  ");
            break;
        }
      }
      result.append('\n');
    }
    return result.toString();
  }

}
