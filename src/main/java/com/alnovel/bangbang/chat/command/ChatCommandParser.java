/*
 * Turns message text into a ChatCommand, or returns null when the text is not a command. The four
 * parameterless types need the text to equal their markup exactly. IMAGE needs its markup at both
 * ends, with the parameters in between.
 */
package com.alnovel.bangbang.chat.command;

public class ChatCommandParser {

    public ChatCommand parseCommand(String chatMessageContent) {
        if (ChatCommandType.CONTACT_REQUEST.getMarkup().equals(chatMessageContent)) {
            return new ChatCommand(ChatCommandType.CONTACT_REQUEST);
        }
        if (ChatCommandType.CONTACT_CONFIRMATION.getMarkup().equals(chatMessageContent)) {
            return new ChatCommand(ChatCommandType.CONTACT_CONFIRMATION);
        }

        if (ChatCommandType.CONTACT_REJECTION.getMarkup().equals(chatMessageContent)) {
            return new ChatCommand(ChatCommandType.CONTACT_REJECTION);
        }

        if (ChatCommandType.PROFILE_BLOCK.getMarkup().equals(chatMessageContent)) {
            return new ChatCommand(ChatCommandType.PROFILE_BLOCK);
        }

        String imageCommandMarkup = ChatCommandType.IMAGE.getMarkup();
        // Every "[IMG]" is stripped, not only the ends, then the rest is split on ";". For
        // example, "[IMG]a;b[IMG]" gives ["a", "b"], and a bare "[IMG]" gives one empty parameter.
        // A null message gets past the equals checks and throws NullPointerException here.
        if (chatMessageContent.startsWith(imageCommandMarkup) && chatMessageContent.endsWith(imageCommandMarkup)) {
            String[] params = chatMessageContent.replace(imageCommandMarkup, "").split(";");
            return new ChatCommand(ChatCommandType.IMAGE, params);
        }

        return null;
    }

}
