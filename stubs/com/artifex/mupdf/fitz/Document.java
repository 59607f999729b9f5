/* MuPDF stand-in (stubs/): no registry here serves MuPDF; this hands the work on to Apache PDFBox. Coordinates are
 * MuPDF's: points, origin at the top left of the page, y down. */
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** A PDF document; a locked one needs its password before its pages load. */
public class Document {
  private final byte[] data;
  private PDDocument pdf;
  private int pageCount;

  private Document(byte[] data) {
    this.data = data;
    try {
      pdf = Loader.loadPDF(data);
      pageCount = pdf.getNumberOfPages();
    } catch (InvalidPasswordException locked) {
      // A locked PDF's page tree is readable without the key when it lies outside object streams.
      try (PDDocument tree = new PDFParser(new RandomAccessReadBuffer(data)) {
        @Override
        protected void prepareDecryption() {
        }
      }.parse()) {
        pageCount = tree.getNumberOfPages();
      } catch (IOException unreadable) {
        pageCount = 0;
      }
    } catch (IOException e) {
      throw new RuntimeException("cannot open document", e);
    }
  }

  public static Document openDocument(String filename) {
    try {
      return new Document(Files.readAllBytes(Paths.get(filename)));
    } catch (IOException e) {
      throw new RuntimeException("cannot open " + filename, e);
    }
  }

  /**
   * The magic argument is ignored and every buffer is read as a PDF, whereas MuPDF picks the
   * document handler from it.
   */
  public static Document openDocument(byte[] buffer, String magic) {
    return new Document(buffer);
  }

  public boolean needsPassword() {
    return pdf == null;
  }

  public boolean authenticatePassword(String password) {
    try {
      pdf = Loader.loadPDF(data, password);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public int countPages() {
    return pageCount;
  }

  /** "info:Key" reads the document information dictionary; null when the key is absent. */
  public String getMetaData(String key) {
    // Only info: keys are answered here; MuPDF also answers keys such as format and encryption.
    if (pdf == null || !key.startsWith("info:")) {
      return null;
    }
    return pdf.getDocumentInformation().getCOSObject().getString(key.substring(5));
  }

  public boolean isReflowable() {
    return false;
  }

  public void layout(float width, float height, float em) {
  }

  /** A PDF does not reflow, so a bookmark is its page number. */
  public long makeBookmark(int page) {
    return page;
  }

  public int findBookmark(long mark) {
    return (int) mark;
  }

  public Page loadPage(int number) {
    if (pdf == null) {
      throw new IllegalStateException("document is locked");
    }
    return new Page(pdf, number);
  }
}
