package com.alnovel.bangbang.chat;

import android.graphics.drawable.BitmapDrawable;

import com.alnovel.bangbang.emoji.Emoji;
import com.alnovel.bangbang.sidepane.SidepaneUI;

/**
 * UI operations that ChatControl drives for one chat screen.
 */
public interface ChatUI extends SidepaneUI, BaseChatUI {

	void setEmojiIconForToggleEmojiButton();

	void setTextIconForToggleEmojiButton();

	void showSoftInput();

	void hideSoftInput();

	/**
	 * true hides the board at once; false waits for the soft keyboard to open, unless it is open
	 * already.
	 */
	void hideEmojiBoard(boolean forceNow);

	void showEmojiBoard();

	void finishAndReturnToPreviousUI();

	void finishAndLaunchRatingUI();

	void setUploadIconForSendButton();

	void setSendIconForSendButton();

	void insertEmojiIntoInput(Emoji emoji, int drawableIdentifier);

	void clearInputText();

	void setPartyImage(BitmapDrawable bitmapImage);

	void launchImageUploadMenu();

	void switchToInputLayout();

	void switchToImageUploadLayout();

	void allowUserInput();

	void blockUserInput();

	void hideAddToContactsButton();

}
