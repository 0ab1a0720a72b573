/*
 * Draws an emoji image over the emoji's text literal, in one of two modes. In EditText mode the
 * image is scaled to 0.9 and does not change line metrics; in TextView mode it is scaled to 0.8
 * and may. Static helpers insert a span into an EditText with a space on each side, lay spans over
 * a TextView from a list of placements, and rebuild the plain text by putting the bare literal
 * back in place of each span's range.
 */
package com.alnovel.bangbang.chat.emoji;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.alnovel.bangbang.emoji.Emoji;
import com.alnovel.bangbang.emoji.EmojiPlacement;

import java.util.ArrayList;

public class EmojiImageSpan extends ImageSpan {

    private static final float EMOJI_SCALE_RATIO_EDIT_TEXT = 0.9f;
    private static final float EMOJI_SCALE_RATIO_TEXTVIEW = 0.8f;

    private Emoji emoji;
    private boolean forEditText;

    public EmojiImageSpan(Context context, Emoji emoji, int drawableIdentifier, boolean forEditText) {
        // ALIGN_BOTTOM sits the image on the bottom of the line rather than on the text baseline.
        super(createDrawable(context, drawableIdentifier, forEditText), ImageSpan.ALIGN_BOTTOM);

        this.emoji = emoji;
        this.forEditText = forEditText;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Passing null metrics keeps ImageSpan from enlarging the line height, so in the edit
        // field an emoji does not make its line grow taller.
        return super.getSize(paint, text, start, end, forEditText ? null : fm);
    }

    public Emoji getEmoji() {
        return emoji;
    }

    private static Drawable createDrawable(Context context, int drawableIdentifier, boolean forEditText) {
        Drawable drawable = context.getResources().getDrawable(drawableIdentifier);
        float scaleRatio = forEditText ? EMOJI_SCALE_RATIO_EDIT_TEXT : EMOJI_SCALE_RATIO_TEXTVIEW;
        // The scale is applied to the intrinsic size and truncated. For example, a 64 px drawable
        // becomes 51 px in a TextView (51.2) and 57 px in an EditText (57.6).
        drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scaleRatio),
                (int) (drawable.getIntrinsicHeight() * scaleRatio));
        return drawable;
    }

    public static void insertEmojiSpanWithGuardingSpaces(EditText editText, Emoji emoji, int drawableIdentifier) {
        ImageSpan emojiSpan = new EmojiImageSpan(editText.getContext(), emoji, drawableIdentifier, true);
        // The span covers the literal and both spaces; the spaces are removed again by
        // extractStringWithoutGuardingSpaces.
        String emojiLiteral = " " + emoji.getMainLiteral() + " ";

        // A backward selection has its start after its end, so the smaller index starts it.
        int selectionStart = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int selectionEnd = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        Editable text = editText.getText();
        // Selected text is overwritten by the emoji; with an empty selection this simply inserts
        // it at the cursor.
        text.replace(selectionStart, selectionEnd, emojiLiteral);
        // For example, a cursor at 5 and a literal ":)" give " :) " of length 4, so the span
        // covers 5 to 9.
        text.setSpan(emojiSpan, selectionStart, selectionStart + emojiLiteral.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void insertEmojiSpans(TextView textView, ArrayList<EmojiPlacement> emojiPlacements,
            ArrayList<Integer> emojiDrawableResources) {
        // A copy is made so spans can be added, then the copy is set back on the view.
        SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
        // Placements and drawable ids are paired by index, so the drawable list must be at least
        // as long as the placement list.
        for (int i = 0; i < emojiPlacements.size(); i++) {
            EmojiPlacement emojiPlacement = emojiPlacements.get(i);
            Emoji emoji = emojiPlacement.getEmoji();
            ImageSpan emojiSpan = new EmojiImageSpan(textView.getContext(), emoji, emojiDrawableResources.get(i)
                    .intValue(), false);
            text.setSpan(emojiSpan, emojiPlacement.getStartIndex(), emojiPlacement.getEndIndex(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(text);
    }

    public static String extractStringWithoutGuardingSpaces(EditText editText) {
        // Works on a copy, so the EditText's content and spans stay untouched.
        Editable text = new SpannableStringBuilder(editText.getText());
        EmojiImageSpan[] spans = text.getSpans(0, text.length(), EmojiImageSpan.class);
        for (EmojiImageSpan span : spans) {
            // Each replacement shortens the text, by two characters for an untouched " X " range.
            // Start and end are read fresh for each span, so ranges after an earlier replacement
            // are still found at their new places. Whatever a span covers, edited or not, becomes
            // the bare literal.
            text.replace(text.getSpanStart(span), text.getSpanEnd(span), span.getEmoji().getMainLiteral());
        }

        return text.toString();
    }

}
