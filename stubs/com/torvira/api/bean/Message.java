/* Stand-in for the maker's api library: answer of the message center: the app's messages */
package com.torvira.api.bean;

import java.util.ArrayList;

public class Message extends BaseModel {
	private static final long serialVersionUID = 1L;

	private int count;
	private ArrayList<MessageInfo> messageList;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<MessageInfo> getMessageList() {
		return messageList;
	}

	public void setMessageList(ArrayList<MessageInfo> messageList) {
		this.messageList = messageList;
	}
}
