/*
 * Holds one chat command, a type plus string parameters, and turns it back into message text. The
 * parameter array is cloned on the way in and on the way out, so callers cannot change the stored
 * values. Equality and hashing compare the parameters element by element and the type by identity.
 */
package com.alnovel.bangbang.chat.command;

import java.util.Arrays;

public class ChatCommand {

    private ChatCommandType type;
    private String[] params;

    public ChatCommand(ChatCommandType type) {
        // A command with no parameters; getCommandText then returns only the markup, e.g.
        // "[CONTACT-REQUEST]".
        this(type, new String[0]);
    }

    public ChatCommand(ChatCommandType type, String... params) {
        this.type = type;
        this.params = params.clone();
    }

    public ChatCommandType getType() {
        return type;
    }

    public String[] getParams() {
        return params.clone();
    }

    /**
     * Parameters are joined with ";" and wrapped in the markup on both sides. For example, IMAGE
     * with "a" and "b" gives "[IMG]a;b[IMG]", which ChatCommandParser splits back into the same
     * two parameters.
     */
    public String getCommandText() {
        if (params.length == 0) {
            return type.getMarkup();
        } else {
            StringBuilder builder = new StringBuilder(type.getMarkup());
            for (String param : params) {
                builder.append(param);
                builder.append(";");
            }
            // Removes the ";" left after the last parameter; the else branch only runs with at
            // least one parameter, so a ";" is always there.
            builder.deleteCharAt(builder.length() - 1);
            builder.append(type.getMarkup());
            return builder.toString();
        }
    }

    @Override
    public String toString() {
        return "ChatCommand [type=" + type + ", params=" + Arrays.toString(params) + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(params);
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ChatCommand other = (ChatCommand) obj;
        if (!Arrays.equals(params, other.params))
            return false;
        if (type != other.type)
            return false;
        return true;
    }

}
