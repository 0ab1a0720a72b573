/*
 * Makes one emoji grid cell. It resolves an emoji_item view from the reuse candidate, sets the
 * emoji image resource and sizes the image to an emojiSizePx square. The constructor is protected,
 * so only this package (EmojiGridView) or subclasses create factories.
 */
package com.alnovel.bangbang.chat.emoji;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.emoji.Emoji;
import com.alnovel.bangbang.util.AbstractViewFactory;
import com.alnovel.bangbang.util.DimensionsUtility;

public class EmojiViewFactory extends AbstractViewFactory {

    protected EmojiViewFactory(Context context) {
        super(context);
    }

    public View createEmojiView(View viewForReuse, Emoji emoji, int emojiImageResource, int emojiSizePx) {
        View resultView = resolveResultView(viewForReuse, R.layout.emoji_item, R.id.emoji_item);

        ImageView imageView = (ImageView) resultView.findViewById(R.id.emoji_item_imageView);
        imageView.setImageResource(emojiImageResource);
        // Width and height are both emojiSizePx, so each cell fills one grid column and stays
        // square.
        DimensionsUtility.changeLayoutDimensions(imageView, emojiSizePx, emojiSizePx);

        return resultView;
    }

}
