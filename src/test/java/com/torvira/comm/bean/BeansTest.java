/*
 * Checks two beans: WeiboConfig keeps one entry per user name and weibo type, matching names
 * without regard to case, and PlaylistEntry.clone gives the copy its own Track.
 */
package com.torvira.comm.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class BeansTest {

	private static WeiboLoginInfo user(String name, int type, String token) {
		WeiboLoginInfo u = new WeiboLoginInfo();
		u.setUsername(name);
		u.setWeiboType(type);
		u.setToken(token);
		return u;
	}

	@Test
	public void weiboUsersAreAddedOrUpdatedByNameAndType() {
		WeiboConfig config = new WeiboConfig();
		config.setCurrentUser(user("Ann", 1, "t1"));
		config.setCurrentUser(user("Ann", 2, "t2"));
		// "ann" with type 1 replaces the token of the Ann type-1 entry instead of adding a user,
		// and that entry becomes current.
		config.setCurrentUser(user("ann", 1, "t3"));
		// The lookup with "ANN" finds it too.
		WeiboLoginInfo ann1 = config.getUserInfoByName("ANN", 1);
		assertEquals("t3", ann1.getToken());
		assertSame(ann1, config.getCurrentUser());
		assertEquals("t2", config.getUserInfoByName("Ann", 2).getToken());
		assertNull(config.getUserInfoByName("Bob", 1));
	}

	@Test
	public void clonedEntryHasItsOwnTrack() {
		Track track = new Track();
		track.setTrack("song");
		PlaylistEntry entry = new PlaylistEntry();
		entry.setAlbum("album");
		entry.setTrack(track);
		// Changing the copy's track leaves the original unchanged, so clone copies the Track
		// object.
		PlaylistEntry copy = entry.clone();
		assertEquals("album", copy.getAlbum());
		assertNotSame(track, copy.getTrack());
		copy.getTrack().setTrack("other");
		assertEquals("song", track.getTrack());
	}
}
