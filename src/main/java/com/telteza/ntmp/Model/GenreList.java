/*
 * Holds a genre's name and picture uri as two mutable strings with getters and setters; toString
 * prints both fields and shows null for any field that was never set.
 */
package com.telteza.ntmp.Model;

/**
 * Plain model for a genre. picUri holds the uri of its picture.
 */
public class GenreList {
    String genreName;
    String picUri;

    @Override
    public String toString() {
        return "GenreList{" +
                "genreName='" + genreName + '\'' +
                ", picUri='" + picUri + '\'' +
                '}';
    }

    public String getGenreName() {
        return genreName;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public String getPicUri() {
        return picUri;
    }

    public void setPicUri(String picUri) {
        this.picUri = picUri;
    }
}
