/*
 * A serializable acknowledgement of a chat invitation; Gson maps its fields to the JSON keys
 * chatInviteId, chatId, senderName and createdInvitationTime. The constructors fill progressively
 * fewer fields and leave the rest null. No constructor sets createdInvitationTime, so it stays 0
 * unless deserialized. Equality and hashing use chatID, the invitation ID and senderName only, so
 * two confirmations that differ only in time are equal.
 */
package com.alnovel.bangbang.handshake;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatConfirmation implements Serializable {
	private static final long serialVersionUID = -8142671566476536476L;
	@SerializedName("chatInviteId")
	private String chatInvitationID;
	@SerializedName("chatId")
	private String chatID;
	@SerializedName("senderName")
	private String senderName;
	@SerializedName("createdInvitationTime")
	private long createdInvitationTime;
	
	public ChatConfirmation(String chatInvitationID, String chatID, String senderName) {
		this.chatInvitationID = chatInvitationID;
		this.chatID = chatID;
		this.senderName = senderName;
	}
	
	public ChatConfirmation(String chatInvitationID, String chatID) {
		this.chatInvitationID = chatInvitationID;
		this.chatID = chatID;
	}
	
	/**
	 * Only chatID is set; equals treats the null invitation ID and sender name as matching another
	 * instance whose fields are also null.
	 */
	public ChatConfirmation(String chatID) {
		this.chatID = chatID;
	}
	
	public String getChatInvitationID() {
		return chatInvitationID;
	}
	
	public String getChatID() {
		return chatID;
	}
	
	public String getSenderName() {
		return senderName;
	}
	
	public long getCreatedInvitationTime() {
		return createdInvitationTime;
	}
	
	@Override
	public String toString() {
		// createdInvitationTime is left out of the text, just as it is left out of equality.
		return "ChatConfirmation [chatInvitationID=" + chatInvitationID
				+ ", chatID=" + chatID + ", senderName=" + senderName
				+ "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each null field contributes 0, so an instance with all three fields null hashes to 29791
		// (31*31*31).
		result = prime * result + ((chatID == null) ? 0 : chatID.hashCode());
		result = prime
				* result
				+ ((chatInvitationID == null) ? 0 : chatInvitationID.hashCode());
		result = prime * result
				+ ((senderName == null) ? 0 : senderName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		} else {
			ChatConfirmation other = (ChatConfirmation) obj;
			if (chatID == null) {
				if (other.chatID != null) {
					return false;
				}
			} else if (!chatID.equals(other.chatID)) {
				return false;
			}
			
			if (chatInvitationID == null) {
				if (other.chatInvitationID != null) {
					return false;
				}
			} else if (!chatInvitationID.equals(other.chatInvitationID)) {
				return false;
			}
			
			if (senderName == null) {
				if (other.senderName != null) {
					return false;
				}
			} else if (!senderName.equals(other.senderName)) {
				return false;
			}
			return true;
		}
	}
}
