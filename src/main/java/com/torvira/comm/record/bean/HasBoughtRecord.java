/*
 * Serializable holder for one row of the goodRecord table that HasBoughtDao reads and writes:
 * owner id, goods id, order id, record type, and the bought date kept as a string.
 */
package com.torvira.comm.record.bean;

import java.io.Serializable;

public class HasBoughtRecord implements Serializable {
	private String puid;
	private String gid;
	private String orderId;
	/**
	 * 0 marks a bought entry; other values are row ids taken from record_info by HasBoughtDao.
	 */
	private int recordType;
	private String boughtDate;
	
	public String getPuid() {
		return puid;
	}
	public void setPuid(String puid) {
		this.puid = puid;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public int getRecordType() {
		return recordType;
	}
	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}
	public String getBoughtDate() {
		return boughtDate;
	}
	public void setBoughtDate(String boughtDate) {
		this.boughtDate = boughtDate;
	}
}
