/*
 * Builds the row views of the chat list: text and image message bubbles, date separators, a
 * load-history row and a bottom separator. The message and date-separator methods pass the reuse
 * candidate, a layout and an id to resolveResultView and cast the result. They then fill the view
 * from the chat item and finish with prepareViewForShowing, which starts or resets the show
 * animation and then binds the item. Received and sent messages get separate layouts and ids,
 * chosen by isReceived. The load-history and bottom separator rows are inflated fresh with no
 * parent.
 */
package com.alnovel.bangbang.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.chat.item.ChatItem;
import com.alnovel.bangbang.chat.item.ImageChatItem;
import com.alnovel.bangbang.chat.item.TextChatItem;
import com.alnovel.bangbang.chat.list.ChatItemView;
import com.alnovel.bangbang.chat.list.ChatLoadHistoryView;
import com.alnovel.bangbang.chat.list.ImageChatItemView;
import com.alnovel.bangbang.chat.list.TextChatItemView;
import com.alnovel.bangbang.util.AbstractViewFactory;
import com.alnovel.bangbang.util.format.DateFormatUtility;

/**
 * Class responsible for creating various chat list related views.
 */
public class ChatViewFactory extends AbstractViewFactory {

    public ChatViewFactory(Context context) {
        super(context);
    }

    /**
     * Layout and id both follow isReceived. For example, a received item gives
     * chat_item_text_received for both. The cast assumes the resolved view is a TextChatItemView.
     */
    public View createTextMessageView(View viewForReuse, TextChatItem textChatItem, boolean showMessageAnimation) {
        TextChatItemView resultView = (TextChatItemView) resolveResultView(viewForReuse, textChatItem.isReceived()
                        ? R.layout.chat_item_text_received : R.layout.chat_item_text_sent,
                textChatItem.isReceived() ? R.id.chat_item_text_received : R.id.chat_item_text_sent);

        resultView.updateTextWithTextMessageItem(textChatItem);

        prepareViewForShowing(textChatItem, showMessageAnimation, resultView);
        return resultView;
    }

    public View createImageMessageView(View viewForReuse, ImageChatItem chatMessageItem, boolean showMessageAnimation, BitmapDrawable thumbnailImage) {
        ImageChatItemView resultView = (ImageChatItemView) resolveResultView(viewForReuse, chatMessageItem.isReceived()
                ? R.layout.chat_item_image_received : R.layout.chat_item_image_sent,
                chatMessageItem.isReceived() ? R.id.chat_item_image_received : R.id.chat_item_image_sent);

        // The image animates only when there is a thumbnail to show. For example,
        // showMessageAnimation true with a null thumbnail passes false here, while the row itself
        // still animates through prepareViewForShowing.
        resultView.updateImageWithImageMessageItem(chatMessageItem, thumbnailImage,
                showMessageAnimation && (thumbnailImage != null));

        prepareViewForShowing(chatMessageItem, showMessageAnimation, resultView);
        return resultView;
    }

    /**
     * Date separators go through the same animation and binding as messages, then their text view
     * is set from the item's date.
     */
    public View createDateSeparatorView(View viewForReuse, ChatItem chatMessageItem, boolean showMessageAnimation) {
        ChatItemView resultView = (ChatItemView) resolveResultView(viewForReuse, R.layout.chat_item_dateseparator,
                R.id.chat_item_dateseparator);

        prepareViewForShowing(chatMessageItem, showMessageAnimation, resultView);
        customizeDateSeparatorView(resultView, chatMessageItem);
        return resultView;
    }

    /**
     * Inflated with a null parent and never reused; spinnerMode true shows the spinner, false
     * shows the button.
     */
    @SuppressLint("InflateParams")
    public ChatLoadHistoryView createLoadHistoryView(boolean spinnerMode) {
        ChatLoadHistoryView view = (ChatLoadHistoryView) layoutInflater.inflate(R.layout.chat_item_loadhistory, null);
        customizeLoadHistoryView(view, spinnerMode);
        return view;
    }

    @SuppressLint("InflateParams")
    public View createSeparatorView() {
        return layoutInflater.inflate(R.layout.chat_item_bottomseparator, null);
    }

    /**
     * Animation state is settled before the item is bound, for every message and separator row.
     */
    private void prepareViewForShowing(ChatItem chatMessageItem, boolean showMessageAnimation, ChatItemView resultView) {
        prepareAnimations(resultView, showMessageAnimation);
        resultView.setChatItem(chatMessageItem);
    }

    /**
     * Views passed in for reuse come through here too, so the non-animated case calls
     * resetAnimation instead of leaving whatever animation state the view already had.
     */
    private void prepareAnimations(ChatItemView resultView, boolean showMessageAnimation) {
        if (showMessageAnimation) {
            resultView.startShowMessageAnimation();
        } else {
            resultView.resetAnimation();
        }
    }

    /**
     * The date text view is looked up inside the resolved separator, and the item's date is
     * formatted by DateFormatUtility.
     */
    private void customizeDateSeparatorView(ChatItemView dateSeparatorView, ChatItem item) {
        TextView textView = (TextView) dateSeparatorView.findViewById(R.id.chat_item_dateTextView);
        textView.setText(DateFormatUtility.formattedChatMessageDateSeparatorString(item.getDate()));
    }

    private void customizeLoadHistoryView(ChatLoadHistoryView view, boolean spinnerMode) {
        if (spinnerMode) {
            view.switchToSpinnerMode();
        } else {
            view.switchToButtonMode();
        }
    }
}
