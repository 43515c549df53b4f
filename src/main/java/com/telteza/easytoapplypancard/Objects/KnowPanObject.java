/*
 * Bilingual data holder for one PAN card topic. It holds a numeric id plus a title and four
 * description strings in each of two languages. The en_ and hn_ prefixes match the ENGLISH and
 * HINDI codes in KEYS, so a caller can pick one set of fields by the selected language. Every
 * field is read and written only through its getter and setter, or directly from this package.
 */
package com.telteza.easytoapplypancard.Objects;

public class KnowPanObject {
     /**
      * Defaults to 0 until setId is called, so unset objects all share id 0.
      */
     int id;
    /**
     * The English fields (title and descriptions 1 to 4) mirror the Hindi ones below one for one;
     * a change to one set needs the same change to the other.
     */
    String en_title;
    String en_description_1;
    String en_description_2;
    String en_description_3;
    String en_description_4;
    String hn_title;
    String hn_description_1;
    String hn_description_2;
    String hn_description_3;
    String hn_description_4;

    public KnowPanObject() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEn_title() {
        return en_title;
    }

    public void setEn_title(String en_title) {
        this.en_title = en_title;
    }

    public String getEn_description_1() {
        return en_description_1;
    }

    public void setEn_description_1(String en_description_1) {
        this.en_description_1 = en_description_1;
    }

    public String getEn_description_2() {
        return en_description_2;
    }

    public void setEn_description_2(String en_description_2) {
        this.en_description_2 = en_description_2;
    }

    public String getEn_description_3() {
        return en_description_3;
    }

    public void setEn_description_3(String en_description_3) {
        this.en_description_3 = en_description_3;
    }

    public String getEn_description_4() {
        return en_description_4;
    }

    public void setEn_description_4(String en_description_4) {
        this.en_description_4 = en_description_4;
    }

    public String getHn_title() {
        return hn_title;
    }

    public void setHn_title(String hn_title) {
        this.hn_title = hn_title;
    }

    public String getHn_description_1() {
        return hn_description_1;
    }

    public void setHn_description_1(String hn_description_1) {
        this.hn_description_1 = hn_description_1;
    }

    public String getHn_description_2() {
        return hn_description_2;
    }

    public void setHn_description_2(String hn_description_2) {
        this.hn_description_2 = hn_description_2;
    }

    public String getHn_description_3() {
        return hn_description_3;
    }

    public void setHn_description_3(String hn_description_3) {
        this.hn_description_3 = hn_description_3;
    }

    public String getHn_description_4() {
        return hn_description_4;
    }

    public void setHn_description_4(String hn_description_4) {
        this.hn_description_4 = hn_description_4;
    }
}
