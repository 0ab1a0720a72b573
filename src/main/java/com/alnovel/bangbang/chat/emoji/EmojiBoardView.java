/*
 * A layout that holds the emoji grid and forwards taps on it to an EmojiBoardListener. Once
 * inflation finishes it looks up its grid child and attaches a click listener. The listener calls
 * whatever EmojiBoardListener has been set, so one must be set before the first tap or the call
 * throws NullPointerException. The fade-in runs on the board but changes only the grid's alpha,
 * and clearAnimation restores full opacity.
 */
package com.alnovel.bangbang.chat.emoji;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.emoji.Emoji;

public class EmojiBoardView extends RelativeLayout {

    private EmojiBoardListener emojiBoardListener;

    private EmojiGridView emojiGridView;

    public EmojiBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmojiBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiBoardView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children from the layout exist only after inflation finishes, so the grid lookup happens
        // here and not in the constructors.
        initialize();
    }

    public void setEmojiBoardListener(EmojiBoardListener emojiBoardListener) {
        this.emojiBoardListener = emojiBoardListener;
    }

    public void startFadeInAnimation() {
        // The animation is attached to this board, but its transformation sets the grid's alpha.
        startAnimation(new EmojiBoardFadeInAnimation(emojiGridView));
    }

    @TargetApi(11)
    @Override
    public void clearAnimation() {
        super.clearAnimation();

        // Stopping the fade part way would leave the grid half transparent, so its alpha is also
        // put back to 1 where setAlpha exists.
        emojiGridView.clearAnimation();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            emojiGridView.setAlpha(1.0f);
        }
    }

    private void initialize() {
        emojiGridView = (EmojiGridView) findViewById(R.id.chat_emojiBoard_gridView);
        emojiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are Emoji objects, so the cast holds.
                emojiBoardListener.onEmojiPressed((Emoji) emojiGridView.getItemAtPosition(position));
            }
        });
    }

}
