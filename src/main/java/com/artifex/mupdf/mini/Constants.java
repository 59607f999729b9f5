/*
 * Shared constants for the app: request codes, storage paths built from the application package
 * name, and two mutable static strings that hold the current PDF's name and local path.
 */
package com.artifex.mupdf.mini;

public class Constants {
    public final static String APP_NAME="com.raspberrypi.magpi";
    public final static String TITLE="Raspberry Pi";
    public static final String MSG_TEXT = "Information shared successfully.";
    public static final int REQ_RESOLVE_SERVICE_MISSING = 2;
    public static final int REQ_START_STANDALONE_PLAYER = 1;
    public static final String INTERNAL_STORAGE_DIRECTORY="data/data/"+APP_NAME;
    public static final String TEMP_LOCAL_PATH="/data/user/0/"+APP_NAME+"/ProductDetails/";
    /**
     * TEMP_LOCAL_PATH already ends in a slash, so this resolves to the "pdfs" folder inside
     * ProductDetails.
     */
    public static final String LOCAL_PATH=TEMP_LOCAL_PATH+"pdfs";
    public static String PdfName="";
    public static String  PDF_LOCAL_PATH="";
}
