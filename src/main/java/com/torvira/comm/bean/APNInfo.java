/*
 * Holds one access point's display name, APN and id, plus a port and a proxy address that is kept
 * both as a long and as a string.
 */
package com.torvira.comm.bean;

public class APNInfo {
	String ShowName;
	String APN;
	long ProxyIp;
	int Port;
	String Id;
	String ProxyIpStr;

	public APNInfo(String ShowName, String APN, String Id, long ProxyIp,
			int Port, String ProxyIpStr) {
		this.ShowName = ShowName;
		this.APN = APN;
		this.Id = Id;
		this.Port = Port;
		this.ProxyIp = ProxyIp;
		this.ProxyIpStr = ProxyIpStr;
	}

	public String GetShowName() {
		return ShowName;
	}

	public long GetProxy() {
		return ProxyIp;
	}

	/**
	 * Returns the string proxy with surrounding whitespace trimmed, or an empty string when none
	 * was given.
	 */
	public String GetProxyA() {
		if (ProxyIpStr == null)
			return "";
		return ProxyIpStr.trim();
	}

	public int GetPort() {
		return Port;
	}

	public void SetShowName(String Value) {
		ShowName = Value;
	}

	public String GetAPN() {
		return APN;
	}

	public void SetAPN(String Value) {
		APN = Value;
	}

	public String GetId() {
		return Id;
	}

	public void SetId(String Value) {
		Id = Value;
	}

}
