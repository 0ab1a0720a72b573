/*
 * A serializable invitation record that Gson maps to the JSON keys chatInviteId, userId and
 * createdInvitationTime. Equality and hashing use the invitation ID and user ID only, with null
 * matching null. The creation time is set only by deserialization, stays 0 otherwise, and is
 * ignored by equals. There is no toString override, so it prints in Object's default form.
 */
package com.alnovel.bangbang.handshake;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatInvitation implements Serializable {
	private static final long serialVersionUID = -3360734402908022884L;
	@SerializedName("chatInviteId")
	private String chatInvitationID;
	@SerializedName("userId")
	private String userID;
	@SerializedName("createdInvitationTime")
	private long createdInvitationTime;
	
	public ChatInvitation(String chatInvitationID, String userID) {
		this.chatInvitationID = chatInvitationID;
		this.userID = userID;
	}
	
	/**
	 * The user ID stays null, so this instance equals only invitations with the same ID and a null
	 * user ID.
	 */
	public ChatInvitation(String chatInvitationID) {
		this.chatInvitationID = chatInvitationID;
	}
	
	public String getChatInvitationID() {
		return chatInvitationID;
	}
	
	public String getUserID() {
		return userID;
	}
	
	public long getCreatedInvitationTime() {
		return createdInvitationTime;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((chatInvitationID == null) ? 0 : chatInvitationID.hashCode());
		result = prime * result + ((userID == null) ? 0 : userID.hashCode());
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
			ChatInvitation other = (ChatInvitation) obj;
			
			if (chatInvitationID == null) {
				if (other.chatInvitationID != null) {
					return false;
				}
			} else if (!chatInvitationID.equals(other.chatInvitationID)) {
				return false;
			}
			
			if (userID == null) {
				if (other.userID != null) {
					return false;
				}
			} else if (!userID.equals(other.userID)) {
				return false;
			}
			return true;
		}
	}
}
