/*
 * Holds one emoji: its name and the text literals that stand for it, filled either by Gson through
 * the serialized field names or by the constructor. The first literal is treated as the main one.
 * Equality and the hash both use the name and the literal list.
 */
package com.alnovel.bangbang.emoji;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Emoji {
    
    @SerializedName("name")
    private String name;
    @SerializedName("literals")
    private ArrayList<String> literals;
    
    public Emoji(String name, List<String> literals) {
        this.name = name;
        // Copies the list, so later changes to the caller's list do not reach this emoji.
        this.literals = new ArrayList<String>(literals);
    }
    
    public String getName() {
        return this.name;
    }
    
    public String getMainLiteral() {
        // Throws if the list is empty. A Gson-parsed entry with no "literals" key leaves the field
        // null, so this throws a NullPointerException.
        return this.literals.get(0);
    }
    
    public ArrayList<String> getLiterals() {
        // Returns a copy, so callers cannot change this emoji's literals.
        return new ArrayList<String>(literals);
    }

    @Override
    public String toString() {
        return "Emoji [name=" + name + ", literals=" + literals + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same two fields as equals, with a null field contributing 0, so equal emojis
        // always hash alike.
        result = prime * result + ((literals == null) ? 0 : literals.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Emoji.
        if (getClass() != obj.getClass())
            return false;
        Emoji other = (Emoji) obj;
        if (literals == null) {
            if (other.literals != null)
                return false;
        } else if (!literals.equals(other.literals))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }
    
}
