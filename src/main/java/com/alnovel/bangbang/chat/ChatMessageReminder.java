/*
 * Holds a chat push notice, the message text and the sender's name, mapped by Gson from the JSON
 * keys "message" and "senderName". It offers value equality and a hash over both fields, either of
 * which may be null.
 */
package com.alnovel.bangbang.chat;

import com.google.gson.annotations.SerializedName;

public class ChatMessageReminder {

	@SerializedName("message")
	private String messageContent;

	@SerializedName("senderName")
	private String senderName;

	public ChatMessageReminder(String messageContent, String senderName) {
		this.messageContent = messageContent;
		this.senderName = senderName;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public String getSenderName() {
		return senderName;
	}

	@Override
	public String toString() {
		return "ChatMessageReminder [messageContent=" + messageContent
				+ ", senderName=" + senderName + "]";
	}

	@Override
	public int hashCode() {
		// Fields are folded in with 31, and a null adds 0, so two null fields give 31 * (31 * 1 +
		// 0) + 0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((messageContent == null) ? 0 : messageContent.hashCode());
		result = prime * result
				+ ((senderName == null) ? 0 : senderName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so an instance of a subclass is never equal to one of
		// this class.
		if (getClass() != obj.getClass())
			return false;
		ChatMessageReminder other = (ChatMessageReminder) obj;
		if (messageContent == null) {
			if (other.messageContent != null)
				return false;
		} else if (!messageContent.equals(other.messageContent))
			return false;
		if (senderName == null) {
			if (other.senderName != null)
				return false;
		} else if (!senderName.equals(other.senderName))
			return false;
		return true;
	}

}
