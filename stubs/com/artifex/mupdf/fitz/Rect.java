/* MuPDF stand-in (stubs/): no registry here serves MuPDF; this hands the work on to Apache PDFBox. Coordinates are
 * MuPDF's: points, origin at the top left of the page, y down. */
package com.artifex.mupdf.fitz;

public class Rect {
  public float x0, y0, x1, y1;

  public Rect(float x0, float y0, float x1, float y1) {
    this.x0 = x0;
    this.y0 = y0;
    this.x1 = x1;
    this.y1 = y1;
  }

  public boolean contains(float x, float y) {
    return x >= x0 && x < x1 && y >= y0 && y < y1;
  }

  /** Replaces this rectangle by the bounds of its transformed corners. */
  public Rect transform(Matrix m) {
    Quad q = new Quad(x0, y0, x1, y1).transform(m);
    x0 = Math.min(Math.min(q.ul_x, q.ur_x), Math.min(q.ll_x, q.lr_x));
    x1 = Math.max(Math.max(q.ul_x, q.ur_x), Math.max(q.ll_x, q.lr_x));
    y0 = Math.min(Math.min(q.ul_y, q.ur_y), Math.min(q.ll_y, q.lr_y));
    y1 = Math.max(Math.max(q.ul_y, q.ur_y), Math.max(q.ll_y, q.lr_y));
    return this;
  }
}
