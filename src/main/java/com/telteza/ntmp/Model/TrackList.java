package com.telteza.ntmp.Model;

/**
 * Plain model for a track: its name, album and image uri.
 */
public class TrackList {
    String name;
    String album;
    String uri;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
