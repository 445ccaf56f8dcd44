/* Stand-in for the iMusic SDK's MusicException: thrown when a pay request is refused. */
package com.imusic.imuapp.app;

/**
 * 爱音乐SDK异常
 */
public class MusicException extends Exception {
	private static final long serialVersionUID = 1L;

	public MusicException(String message) {
		super(message);
	}
}
