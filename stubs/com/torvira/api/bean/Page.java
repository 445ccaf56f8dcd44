/* Stand-in for the maker's api library: one page of a chapter, holding its track */
package com.torvira.api.bean;

import java.io.Serializable;

public class Page implements Serializable {
	private static final long serialVersionUID = 1L;

	private Track track;

	public Track getTrack() {
		return track;
	}

	public void setTrack(Track track) {
		this.track = track;
	}
}
