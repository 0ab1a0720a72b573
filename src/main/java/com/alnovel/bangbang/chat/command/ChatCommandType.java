/*
 * Each constant pairs the markup that marks the command in message text with whether it carries
 * parameters. Only IMAGE takes parameters; ChatCommand and ChatCommandParser use the markup both
 * to build and to recognize commands.
 */
package com.alnovel.bangbang.chat.command;

public enum ChatCommandType {

    IMAGE("[IMG]", true), CONTACT_REQUEST("[CONTACT-REQUEST]", false), CONTACT_CONFIRMATION("[CONTACT-CONFIRMED]",
            false), CONTACT_REJECTION("[CONTACT-REJECT]", false), PROFILE_BLOCK("[BLOCK-REQUEST]", false);

    private String markup;
    private boolean hasParams;

    private ChatCommandType(String markup, boolean hasParams) {
        this.markup = markup;
        this.hasParams = hasParams;
    }

    public String getMarkup() {
        return markup;
    }

    public boolean hasParams() {
        return hasParams;
    }

}
