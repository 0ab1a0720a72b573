/*
 * A serializable rejection of a chat invitation that carries only the invitation ID, which Gson
 * maps to chatInviteId. Equality and hashing depend on that ID alone.
 */
package com.alnovel.bangbang.handshake;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatRejection implements Serializable {
	private static final long serialVersionUID = 7695564922002093509L;
	@SerializedName("chatInviteId")
	private String chatInvitationID;
	
	public ChatRejection(String chatInvitationID, String chatID) {
		this.chatInvitationID = chatInvitationID;
	}
	
	public String getChatInvitationID() {
		return chatInvitationID;
	}

	@Override
	public String toString() {
		return "ChatRejection [chatInvitationID=" + chatInvitationID + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null ID hashes to 31 (31*1 + 0); otherwise the result is 31 plus the ID's string hash.
		result = prime
				* result
				+ ((chatInvitationID == null) ? 0 : chatInvitationID.hashCode());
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
			ChatRejection other = (ChatRejection) obj;
			// Two rejections with null IDs are equal; a null ID never equals a non-null one.
			if (chatInvitationID == null) {
				if (other.chatInvitationID != null) {
					return false;
				}
			} else if (!chatInvitationID.equals(other.chatInvitationID)) {
				return false;
			}
			return true;
		}
	}	
}
