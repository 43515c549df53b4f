package com.telteza.ntmp.Model;

/**
 * Plain model for an artist. artistBitmap holds an image uri String, not a Bitmap object, and
 * position is the artist's index in the JSON list.
 */
public class ArtistList {
    String artist;
    String totalTracks;
    String artistBitmap;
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

    public String getArtistBitmap() {
        return artistBitmap;
    }

    public void setArtistBitmap(String artistBitmap) {
        this.artistBitmap = artistBitmap;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
