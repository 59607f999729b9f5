/* MuPDF stand-in (stubs/): no registry here serves MuPDF; this hands the work on to Apache PDFBox. Coordinates are
 * MuPDF's: points, origin at the top left of the page, y down. */
package com.artifex.mupdf.fitz;

/** A link on a page: page is its target page for an internal link, else -1 and uri is set. */
public class Link {
  public Rect bounds;
  public int page;
  public String uri;

  public Link(Rect bounds, int page, String uri) {
    this.bounds = bounds;
    this.page = page;
    this.uri = uri;
  }
}
