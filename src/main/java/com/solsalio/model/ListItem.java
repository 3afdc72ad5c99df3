/*
 * Holds one list row's data as public mutable fields, including drawables for its images. The
 * six-argument constructor sets only title, url, date, timestamp, category and position, and every
 * other field keeps its default.
 */
package com.solsalio.model;

import android.graphics.drawable.Drawable;

public class ListItem {
    public String label;
    public String message;
    public String owner;
    public int priority;
    public int quantity;
    public int rank;
    public double rate;
    public long timestamp;
    /**
     * itemId and position start at -1 unless set. getItemId returns itemId as stored, so callers
     * can receive -1.
     */
    public long itemId = -1;
    public String title = null;
    public String url;
    public String date;
    public String category;
    public String link;
    public int position = -1;
    public String subtitle = null;
    public Drawable thumbnail = null;
    public Drawable icon;
    public Drawable banner;
    public Drawable placeholder = null;
    public String defaultText = "\u03b4\u05aa";
    public boolean selected = false;

    public ListItem() {}

    public ListItem(final String title, final String url, final String date, final long timestamp, final String category, final int position) {
        this.title = title;
        this.url = url;
        this.date = date;
        this.timestamp = timestamp;
        this.category = category;
        this.position = position;
    }

    public long getItemId() {
        return this.itemId;
    }
}
