package com.telteza.ntmp.Model;

/**
 * Plain model for one song of a selected album, artist or genre list. duration is the length in
 * milliseconds as a string, pic the image uri, and position the song's index in the JSON list.
 */
public class SelectedPlaylist {
    String title;
    String duration;
    String pic;
    int position;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
