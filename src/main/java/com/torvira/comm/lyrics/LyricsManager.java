/*
 * Holds parallel lists of lyric timestamps and lines, taken from the map that BaseCommon's
 * loadFile returns, and answers which line is current at a given second, shifted by an offset. All
 * three methods are synchronized, so a reload cannot swap the lists in the middle of a lookup.
 */
package com.torvira.comm.lyrics;

import com.torvira.comm.BaseCommon;

import java.util.ArrayList;
import java.util.Map;

/**
 * 歌词管理类
 */
public class LyricsManager implements LyricsInterface {
    /**
     * Entry i here is the time tag of entry i in mLrcArr, and each element is read as an integer
     * through its string form.
     */
    private ArrayList mTimeArr = new ArrayList(0);
    private ArrayList mLrcArr = new ArrayList(0);

    private String mNoLrcShow = "\u65e0\u6b4c\u8bcd";

    public synchronized void reset() {
        if (mTimeArr != null) {
            mTimeArr.clear();
        }

        if (mLrcArr != null)
            mLrcArr.clear();
    }

    public synchronized boolean loadLryicByFileName(String FileName) {
        Map FileText = BaseCommon.INSTANCE.loadFile(FileName);
        // A key missing from the map leaves that list null, but only the time list decides the
        // return value.
        mTimeArr = ((ArrayList)FileText.get("timeArr"));
        mLrcArr = ((ArrayList)FileText.get("lrcArr"));

        return (mTimeArr != null);
    }

    public synchronized String getLyricsByTime(int second, int offset) {
        String ret = "";
        if ((mTimeArr == null) || (mLrcArr == null)) {
            return offset == 0 ? mNoLrcShow : ret;
        }

        int size = mTimeArr.size();
        int next = 0;
        int newindex = 0;
        for (int i = 0; i < size; i++)
        {
            // On the last entry next stays at i, so the comparison never reads past the end, and
            // the last line holds after its tag.
            next = i == size - 1 ? i : i + 1;
            // A tag later than second selects that entry at once; for example, times 10,20,30 at
            // second 5 give index 0 plus offset.
            if (Integer.valueOf(mTimeArr.get(i).toString()).intValue() > second) {
                newindex = i + offset;
                if ((newindex <= size - 1) && (newindex >= 0))
                    ret = mLrcArr.get(newindex).toString();
                else {
                    ret = offset == 0 ? mNoLrcShow : ret;
                }
                break;
            }

            // Entry i is skipped while the next tag is still at or before second, unless i's own
            // tag equals it; for example, times 10,20,30 at second 25 skip 10 and stop at 20,
            // giving index 1.
            if ((next != i) && (Integer.valueOf(mTimeArr.get(i).toString()).intValue() != second) &&
                    (Integer.valueOf(mTimeArr.get(next).toString()).intValue() <= second)) {
                continue;
            }

            newindex = i + offset;
            if ((newindex <= size - 1) && (newindex >= 0))
                ret = mLrcArr.get(newindex).toString();
            else {
                // With offset 0 an out-of-range index shows the no-lyrics text, while other
                // offsets give an empty string.
                ret = offset == 0 ? mNoLrcShow : ret;
            }
            break;
        }

        return ret.trim();
    }
}
