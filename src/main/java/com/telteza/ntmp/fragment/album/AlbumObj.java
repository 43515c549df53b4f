package com.telteza.ntmp.fragment.album;

/**
 * Plain model for an album: its index in the JSON list, its name and its image uri.
 */
public class AlbumObj {
    int position;
    String albumName;
    String picUri;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getPicUri() {
        return picUri;
    }

    public void setPicUri(String picUri) {
        this.picUri = picUri;
    }
}
