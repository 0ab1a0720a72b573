/*
 * Shows every emoji from the registry in a grid whose columns fill the screen width, with each
 * column at least 50 dp wide. Setup runs in onFinishInflate: it loads the list, installs the
 * adapter and computes the column count and square cell size. The adapter serves list entries by
 * position and asks the factory for cell views using the registry's drawable for that same
 * position.
 */
package com.alnovel.bangbang.chat.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.emoji.Emoji;
import com.alnovel.bangbang.emoji.EmojiRegistry;
import com.alnovel.bangbang.util.DimensionsUtility;

import java.util.ArrayList;

public class EmojiGridView extends GridView {

    private static final int MIN_DP_PER_EMOJI = 50;

    private ArrayList<Emoji> emojiList;

    private int emojiSizePx;
    private EmojiRegistry emojiRegistry;
    private EmojiViewFactory viewFactory;

    public EmojiGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmojiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiGridView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initialize();
    }

    private void initialize() {
        viewFactory = new EmojiViewFactory(getContext());

        emojiRegistry = Beans.getEmojiRegistry(getContext());
        emojiList = emojiRegistry.getEmojiList();

        setAdapter(new EmojiGridViewAdapter());

        computeLayoutParams();
    }

    private void computeLayoutParams() {
        int screenWidth = DimensionsUtility.getScreenWidth(getContext());
        int minPxPerEmoji = DimensionsUtility.convertDpToPx(MIN_DP_PER_EMOJI);
        // For example, a 1080 px screen at density 3 has 150 px per emoji, so 1080 / 150 = 7
        // columns and cells of 1080 / 7 = 154 px. A screen narrower than 50 dp gives 0 columns,
        // and the next division throws ArithmeticException.
        int columnCount = screenWidth / minPxPerEmoji;

        setNumColumns(columnCount);
        emojiSizePx = screenWidth / columnCount;
    }

    private class EmojiGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return emojiList.size();
        }

        @Override
        public Object getItem(int position) {
            return emojiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, since the list has no other identity for an entry.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The drawable is fetched by position, so it matches the emoji only while the
            // registry's list order and its drawable lookup agree.
            return viewFactory.createEmojiView(convertView, emojiList.get(position), emojiRegistry
                    .getDrawableIdentifierForEmoji(position), emojiSizePx);
        }

    }

}
