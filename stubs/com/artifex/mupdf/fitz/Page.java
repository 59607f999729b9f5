/* MuPDF stand-in (stubs/): no registry here serves MuPDF; this hands the work on to Apache PDFBox. Coordinates are
 * MuPDF's: points, origin at the top left of the page, y down. */
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Page {
  public final PDDocument pdf;
  public final int number;
  private final PDPage page;

  Page(PDDocument pdf, int number) {
    this.pdf = pdf;
    this.number = number;
    this.page = pdf.getPage(number);
  }

  /**
   * The crop box is measured without the page's rotation, while MuPDF's bounds turn with a rotated
   * page.
   */
  public Rect getBounds() {
    PDRectangle box = page.getCropBox();
    return new Rect(0, 0, box.getWidth(), box.getHeight());
  }

  /** The page's link annotations: an internal one targets a page, an external one a URI. */
  public Link[] getLinks() throws IOException {
    PDRectangle box = page.getCropBox();
    List<Link> links = new ArrayList<>();
    for (PDAnnotation annotation : page.getAnnotations()) {
      if (!(annotation instanceof PDAnnotationLink)) {
        continue;
      }
      PDAnnotationLink link = (PDAnnotationLink) annotation;
      PDRectangle r = link.getRectangle();
      Rect bounds = new Rect(r.getLowerLeftX() - box.getLowerLeftX(), box.getUpperRightY() - r.getUpperRightY(),
          r.getUpperRightX() - box.getLowerLeftX(), box.getUpperRightY() - r.getLowerLeftY());
      PDDestination destination = link.getDestination();
      PDAction action = link.getAction();
      if (destination == null && action instanceof PDActionGoTo) {
        destination = ((PDActionGoTo) action).getDestination();
      }
      if (destination instanceof PDPageDestination) {
        links.add(new Link(bounds, ((PDPageDestination) destination).retrievePageNumber(), null));
      } else if (action instanceof PDActionURI) {
        links.add(new Link(bounds, -1, ((PDActionURI) action).getURI()));
      }
    }
    return links.toArray(new Link[0]);
  }

  /** Every occurrence of the needle on the page, case-insensitive, one quad each. */
  public Quad[] search(String needle) throws IOException {
    final List<TextPosition> glyphs = new ArrayList<>();
    PDFTextStripper stripper = new PDFTextStripper() {
      @Override
      protected void processTextPosition(TextPosition text) {
        glyphs.add(text);
      }
    };
    stripper.setStartPage(number + 1);
    stripper.setEndPage(number + 1);
    stripper.getText(pdf);
    StringBuilder chars = new StringBuilder();
    List<TextPosition> owners = new ArrayList<>();
    for (TextPosition glyph : glyphs) {
      for (char c : glyph.getUnicode().toCharArray()) {
        chars.append(c);
        owners.add(glyph);
      }
    }
    String text = chars.toString();
    List<Quad> hits = new ArrayList<>();
    int n = needle.length();
    for (int i = 0; n > 0 && i + n <= text.length(); i++) {
      if (text.regionMatches(true, i, needle, 0, n)) {
        TextPosition first = owners.get(i);
        TextPosition last = owners.get(i + n - 1);
        // One quad spans the whole hit even across a line break, where MuPDF gives one quad per
        // line of the hit.
        hits.add(new Quad(first.getXDirAdj(), first.getYDirAdj() - first.getHeightDir(),
            last.getXDirAdj() + last.getWidthDirAdj(), last.getYDirAdj()));
        i += n - 1;
      }
    }
    return hits.toArray(new Quad[0]);
  }
}
