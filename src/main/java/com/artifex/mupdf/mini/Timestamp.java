/*
 * Holds one page-viewing record: start, end and their difference, page number and magazine name,
 * all set from outside. The Long fields stay null until set; ReaderTest expects the difference to
 * equal end minus start, and the end to be null while a record is still running. pageNumber has no
 * getter.
 */
package com.artifex.mupdf.mini;

/**
 * The time spent on one page of a magazine, in milliseconds since the epoch.
 */
public class Timestamp {
    private Long startTimestamp;
    private Long endTimestamp;
    private Long timeDifference;
    private int pageNumber;
    private String magazineName;

    public Long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(Long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public Long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(Long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public Long getTimeDifference() {
        return timeDifference;
    }

    public void setTimeDifference(Long timeDifference) {
        this.timeDifference = timeDifference;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }
}
