package com.telteza.ntmp.Model;

/**
 * Plain model for an artist. artistArtUri holds the uri of its picture, and
 * position is the artist's index in the JSON list.
 */
public class ArtistList {
    String artist;
    String totalTracks;
    String artistArtUri;
    int position;

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTotalTracks() {
        return totalTracks;
    }

    public void setTotalTracks(String totalTracks) {
        this.totalTracks = totalTracks;
    }

    public String getArtistArtUri() {
        return artistArtUri;
    }

    public void setArtistArtUri(String artistArtUri) {
        this.artistArtUri = artistArtUri;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
