/*
 * Loads a small LRC file from the app cache dir and checks which line LyricsManager returns for a
 * playback second and a line offset.
 */
package com.torvira.comm.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LyricsManagerTest {

	private String lrcFile() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.lrc");
		// After parsing, the lines sort to A at 5.5 s, B at 10 s, C at 20 s and B again at 30 s;
		// the BOM and the CRLF ending are parser edge cases.
		FileOutputStream out = new FileOutputStream(f);
		// an id tag, a line with two time tags, lines out of order
		out.write("\uFEFF[ti:Song]\r\n[00:20.00]C\n[00:05.50]A\n[00:10.00][00:30.00] B \n".getBytes("UTF-8"));
		out.close();
		return f.getPath();
	}

	@Test
	public void showsTheLineForEachSecondWithOffsets() throws Exception {
		LyricsManager lyrics = new LyricsManager();
		assertTrue(lyrics.loadLryicByFileName(lrcFile()));
		// before the first tag: the first line comes next
		assertEquals("A", lyrics.getLyricsByTime(2, 0));
		// Offset -1 before the first line has nothing to show, so the result is empty.
		assertEquals("", lyrics.getLyricsByTime(2, -1));
		// at a tag and between tags
		assertEquals("B", lyrics.getLyricsByTime(10, 0));
		// At 10 s the current line is B and the one before it is A.
		assertEquals("A", lyrics.getLyricsByTime(10, -1));
		// 15 s lies between 10 and 20, so the current line is B and offset 1 gives C.
		assertEquals("C", lyrics.getLyricsByTime(15, 1));
		// At 29 s the current line is C; B's second tag is at 30 s.
		assertEquals("C", lyrics.getLyricsByTime(29, 0));
		// at and after the last tag the last line stays
		assertEquals("B", lyrics.getLyricsByTime(30, 0));
		assertEquals("B", lyrics.getLyricsByTime(40, 0));
		// Offset -1 from the last line gives C, and offset 1 runs past the end and gives an empty
		// string.
		assertEquals("C", lyrics.getLyricsByTime(40, -1));
		assertEquals("", lyrics.getLyricsByTime(40, 1));
	}

	@Test
	public void missingFileAndResetLeaveNoLines() throws Exception {
		LyricsManager lyrics = new LyricsManager();
		lyrics.loadLryicByFileName(lrcFile());
		// reset empties the lines, so any lookup gives an empty string.
		lyrics.reset();
		assertEquals("", lyrics.getLyricsByTime(10, 0));
		// A missing file returns false and leaves a placeholder line for offset 0 only.
		assertFalse(lyrics.loadLryicByFileName(lrcFile() + ".missing"));
		assertEquals("\u65e0\u6b4c\u8bcd", lyrics.getLyricsByTime(10, 0));
		assertEquals("", lyrics.getLyricsByTime(10, 1));
	}
}
