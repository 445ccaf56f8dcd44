/*
 * Holds a single shared, mutable app key and secret pair in one enum constant, readable and
 * replaceable through its getters and setters.
 */
package com.torvira.comm.weibo.sina;

public enum SinaKeyAndSecret {
	INSTANCE;
	private String sina_key = "YOUR_SINA_APP_KEY";
	private String sina_secret = "YOUR_SINA_APP_SECRET";

	public String getSina_key() {
		return sina_key;
	}

	public void setSina_key(String sina_key) {
		this.sina_key = sina_key;
	}

	public String getSina_secret() {
		return sina_secret;
	}

	public void setSina_secret(String sina_secret) {
		this.sina_secret = sina_secret;
	}

}
