/*
 * Value object recording where one emoji occurs in parsed text: the emoji, a start index and an
 * end index. EmojiParser sets the end one past the last character, so end minus start equals the
 * length of the matched literal. Equality and the hash cover all three fields.
 */
package com.alnovel.bangbang.emoji;

public class EmojiPlacement {
    
    private Emoji emoji;
    /**
     * These are char offsets into the parsed String, counted in UTF-16 units, as startsWith and
     * length use.
     */
    private int startIndex, endIndex;
    
    public EmojiPlacement(Emoji emoji, int startIndex, int endIndex) {
        this.emoji = emoji;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
    
    public Emoji getEmoji() {
        return this.emoji;
    }
    
    public int getStartIndex() {
        return this.startIndex;
    }
    
    public int getEndIndex() {
        return this.endIndex;
    }

    @Override
    public String toString() {
        return "EmojiPlacement [emoji=" + emoji + ", startIndex=" + startIndex + ", endIndex=" + endIndex + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((emoji == null) ? 0 : emoji.hashCode());
        // Combines the fields in a fixed order with the prime 31, so placements of the same emoji
        // at different positions usually hash differently.
        result = prime * result + endIndex;
        result = prime * result + startIndex;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass, so subclass instances never equal a plain EmojiPlacement.
        if (getClass() != obj.getClass())
            return false;
        EmojiPlacement other = (EmojiPlacement) obj;
        if (emoji == null) {
            if (other.emoji != null)
                return false;
        } else if (!emoji.equals(other.emoji))
            return false;
        if (endIndex != other.endIndex)
            return false;
        if (startIndex != other.startIndex)
            return false;
        return true;
    }

}
