/*
 * Callbacks that Chat fires when a received message on its new-message path carries a contact
 * request, confirmation, rejection or profile-block command. NULL_LISTENER ignores all four and is
 * what Chat's one-argument constructor installs.
 */
package com.alnovel.bangbang.chat.lib;

public interface ChatListener {
    public ChatListener NULL_LISTENER = new ChatListener() {
        @Override
        public void handleReceivedContactRequestCommand() {
        }
        
        @Override
        public void handleReceivedContactRejectionCommand() {
        }
        
        @Override
        public void handleReceivedProfileBlockCommand() {
        }
        
        @Override
        public void handleReceivedContactConfirmationCommand() {
        }
    };
    
    public void handleReceivedContactRequestCommand();
    public void handleReceivedContactRejectionCommand();
    public void handleReceivedProfileBlockCommand();
    public void handleReceivedContactConfirmationCommand();
}
