/*
 * Plain data holder for one earning tip: an id, a title, up to four description phrases and a
 * colour value, all kept as strings and read or written through matching getters and setters.
 */
package com.telteza.easytoapplypancard.Objects;

/**
 * Fields are package-private, so code in this package can use them directly as well as through the
 * accessors; each starts as null until set.
 */
public class EarnTipsObject {
    String id;
    String title;
    String description_phrase1;
    String description_phrase2;
    String description_phrase3;
    String description_phrase4;
    /**
     * The colour is a String, not a parsed colour int; any parsing happens wherever it is read.
     */
    String mColor;

    public EarnTipsObject() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription_phrase1() {
        return description_phrase1;
    }

    public void setDescription_phrase1(String description_phrase1) {
        this.description_phrase1 = description_phrase1;
    }

    public String getDescription_phrase2() {
        return description_phrase2;
    }

    public void setDescription_phrase2(String description_phrase2) {
        this.description_phrase2 = description_phrase2;
    }

    public String getDescription_phrase3() {
        return description_phrase3;
    }

    public void setDescription_phrase3(String description_phrase3) {
        this.description_phrase3 = description_phrase3;
    }

    public String getDescription_phrase4() {
        return description_phrase4;
    }

    public void setDescription_phrase4(String description_phrase4) {
        this.description_phrase4 = description_phrase4;
    }

    public String getmColor() {
        return mColor;
    }

    public void setmColor(String mColor) {
        this.mColor = mColor;
    }
}
