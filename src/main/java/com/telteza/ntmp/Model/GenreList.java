package com.telteza.ntmp.Model;

/**
 * Plain model for a genre. picBitmap holds a String, not a Bitmap object.
 */
public class GenreList {
    String genreName;
    String picBitmap;

    @Override
    public String toString() {
        return "GenreList{" +
                "genreName='" + genreName + '\'' +
                ", picBitmap='" + picBitmap + '\'' +
                '}';
    }

    public String getGenreName() {
        return genreName;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public String getPicBitmap() {
        return picBitmap;
    }

    public void setPicBitmap(String picBitmap) {
        this.picBitmap = picBitmap;
    }
}
