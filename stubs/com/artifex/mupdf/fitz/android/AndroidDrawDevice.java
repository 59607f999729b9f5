/* MuPDF stand-in (stubs/): no registry here serves MuPDF; this hands the work on to Apache PDFBox. Coordinates are
 * MuPDF's: points, origin at the top left of the page, y down. */
package com.artifex.mupdf.fitz.android;

import android.graphics.Bitmap;

import com.artifex.mupdf.fitz.Matrix;
import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.Rect;

import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.IOException;

public final class AndroidDrawDevice {
  private AndroidDrawDevice() {
  }

  /** The scale at which the whole page fits in width x height pixels. */
  public static Matrix fitPage(Page page, int width, int height) {
    Rect b = page.getBounds();
    return new Matrix(Math.min(width / (b.x1 - b.x0), height / (b.y1 - b.y0)));
  }

  /** The scale at which the page's width fills width pixels. */
  public static Matrix fitPageWidth(Page page, int width) {
    Rect b = page.getBounds();
    return new Matrix(width / (b.x1 - b.x0));
  }

  /** The page rendered by PDFBox at the matrix's scale. */
  public static Bitmap drawPage(Page page, Matrix ctm) throws IOException {
    // Only ctm.a is used, as a plain scale; MuPDF applies the whole matrix, rotation and
    // translation included.
    BufferedImage image = new PDFRenderer(page.pdf).renderImage(page.number, ctm.a, ImageType.RGB);
    int w = image.getWidth();
    int h = image.getHeight();
    return Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
  }
}
