/* MuPDF stand-in (stubs/): no registry here serves MuPDF; this hands the work on to Apache PDFBox. Coordinates are
 * MuPDF's: points, origin at the top left of the page, y down. */
package com.artifex.mupdf.fitz;

/** Maps (x, y) to (x * a + y * c + e, x * b + y * d + f). */
public class Matrix {
  public float a, b, c, d, e, f;

  public Matrix(float scale) {
    a = scale;
    d = scale;
  }
}
