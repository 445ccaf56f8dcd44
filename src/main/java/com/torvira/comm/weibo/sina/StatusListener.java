/*
 * Callback contract with one method for each received Status and one for an Exception.
 */
package com.torvira.comm.weibo.sina;

public interface StatusListener {
	public void onStatus(Status status);

	public void onException(Exception ex);
}
