/* MuPDF stand-in (stubs/): no registry here serves MuPDF; this hands the work on to Apache PDFBox. Coordinates are
 * MuPDF's: points, origin at the top left of the page, y down. */
package com.artifex.mupdf.fitz;

/** Four corners: upper left, upper right, lower left, lower right. */
public class Quad {
  public float ul_x, ul_y, ur_x, ur_y, ll_x, ll_y, lr_x, lr_y;

  public Quad(float x0, float y0, float x1, float y1) {
    ul_x = ll_x = x0;
    ur_x = lr_x = x1;
    ul_y = ur_y = y0;
    ll_y = lr_y = y1;
  }

  public Quad transform(Matrix m) {
    float[] p = {ul_x, ul_y, ur_x, ur_y, ll_x, ll_y, lr_x, lr_y};
    for (int i = 0; i < 8; i += 2) {
      float x = p[i];
      p[i] = x * m.a + p[i + 1] * m.c + m.e;
      p[i + 1] = x * m.b + p[i + 1] * m.d + m.f;
    }
    ul_x = p[0]; ul_y = p[1]; ur_x = p[2]; ur_y = p[3];
    ll_x = p[4]; ll_y = p[5]; lr_x = p[6]; lr_y = p[7];
    return this;
  }
}
