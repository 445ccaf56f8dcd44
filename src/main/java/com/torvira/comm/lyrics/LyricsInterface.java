/*
 * Contract for looking up a lyric line by playback time and line offset.
 */
package com.torvira.comm.lyrics;

/**
 * 歌词接口
 */
public interface LyricsInterface {
    public abstract String getLyricsByTime(int time, int pos);

    public abstract boolean loadLryicByFileName(String fileName);

    public abstract void reset();
}
