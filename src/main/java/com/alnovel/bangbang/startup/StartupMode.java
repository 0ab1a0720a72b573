package com.alnovel.bangbang.startup;

//The screen is used in three different modes:
public enum StartupMode {
	//to allow the user to confirm he wishes to pair with someone,
	//after he has been invited to befriend someone else
	CONFIRMATION,
	
	//to allow the user to decide whether or not to accept a pairing
	//invitation from another user
	INVITATION,
	
	//to allow the user to react to received push notifications with chat
	//messages from paired people
	CHAT_MESSAGE
}
