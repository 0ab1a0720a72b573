/*
 * Chat entry for an image message, built by Chat from a ChatMessage and its IMAGE command. The
 * message supplies the date and direction, and the command's parameters supply the image URL and a
 * pair of integer dimensions. ChatControlHelper reads the URL when the item is clicked, to open
 * the full-size image.
 */
package com.alnovel.bangbang.chat.item;

import com.alnovel.bangbang.chat.ChatMessage;
import com.alnovel.bangbang.chat.command.ChatCommand;
import com.alnovel.util.math.Vector2Di;

import java.util.GregorianCalendar;

public class ImageChatItem implements ChatItem {
    private GregorianCalendar date;
    private boolean received;
    private String imageURL;
    private Vector2Di imageDimensions;
    
    /**
     * Expects params[0] as the URL and params[1] and params[2] as integers. Fewer than three
     * params throws ArrayIndexOutOfBoundsException, and a non-numeric value throws
     * NumberFormatException, which is why Chat runs hasValidImageParams first.
     */
    public ImageChatItem(ChatMessage chatMessage, ChatCommand imageCommand) {
        this.date = chatMessage.getDate();
        this.received = chatMessage.isReceived();
        String[] commandParams = imageCommand.getParams();
        this.imageURL = commandParams[0];
        this.imageDimensions = new Vector2Di(Integer.parseInt(commandParams[1]), Integer.parseInt(commandParams[2]));
    }
    
    /**
     * Returns the stored calendar itself, so changes a caller makes to it reach this item.
     */
    @Override
    public GregorianCalendar getDate() {
        return this.date;
    }
    
    @Override
    public boolean isReceived() {
        return this.received;
    }
    
    public String getImageURL() {
        return this.imageURL;
    }
    
    public Vector2Di getImageDimensions() {
        return this.imageDimensions;
    }
    
    @Override
    public String toString() {
        return "ImageChatItem [date=" + date + ", imageURL=" + imageURL + ", imageDimensions=" + imageDimensions + "]";
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((date == null) ? 0 : date.hashCode());
        result = prime * result + ((imageDimensions == null) ? 0 : imageDimensions.hashCode());
        result = prime * result + ((imageURL == null) ? 0 : imageURL.hashCode());
        return result;
    }

    /**
     * Compares date, dimensions and URL only. The received flag is left out, as it is in hashCode,
     * so a sent and a received image with the same URL, size and time are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ImageChatItem other = (ImageChatItem) obj;
        if (date == null) {
            if (other.date != null)
                return false;
        } else if (!date.equals(other.date))
            return false;
        if (imageDimensions == null) {
            if (other.imageDimensions != null)
                return false;
        } else if (!imageDimensions.equals(other.imageDimensions))
            return false;
        if (imageURL == null) {
            if (other.imageURL != null)
                return false;
        } else if (!imageURL.equals(other.imageURL))
            return false;
        return true;
    }
}
