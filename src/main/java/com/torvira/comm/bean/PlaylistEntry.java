/*
 * Pairs a Track with an album name, plus a playability flag that is not serialized.
 */
package com.torvira.comm.bean;

import java.io.Serializable;

public class PlaylistEntry implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private String            album;
    private Track             track;
    /**
     * Because the field is transient, a deserialized entry comes back with canPlay false, whatever
     * its value was when it was written.
     */
    private transient boolean canPlay          = false;

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    @Override
    public PlaylistEntry clone() {
        PlaylistEntry entry = null;
        try {
            entry = (PlaylistEntry) super.clone();
            entry.track = this.track.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return entry;
    }
}
