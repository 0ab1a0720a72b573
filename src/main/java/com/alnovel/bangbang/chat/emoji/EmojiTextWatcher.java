/*
 * Repairs emoji image spans in an EditText after each edit. beforeTextChanged records the spans
 * the coming edit only partly covers, and where the new text will lie. afterTextChanged then
 * removes each recorded span and deletes its leftover characters while keeping what was typed. The
 * two callbacks share cutSpans, editStart and editEnd, so they rely on the framework calling them
 * in that order for each change.
 */
package com.alnovel.bangbang.chat.emoji;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Keeps emoji spans whole: an edit that cuts into a span, without covering it, removes the span
 * together with whatever is left of its text.
 */
public class EmojiTextWatcher implements TextWatcher {

    private EditText editText;
    private ArrayList<EmojiImageSpan> cutSpans = new ArrayList<EmojiImageSpan>();
    private int editStart;
    private int editEnd;

    public EmojiTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Editable text = editText.getText();
        cutSpans = new ArrayList<EmojiImageSpan>();
        for (EmojiImageSpan span : text.getSpans(start, start + count, EmojiImageSpan.class)) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            // The range overlaps the span without covering it. With count 0 this catches typing
            // strictly inside a span, e.g. a span at 10–14 with an insertion at 12.
            if (start < spanEnd && start + count > spanStart && (start > spanStart || start + count < spanEnd)) {
                cutSpans.add(span);
            }
        }
        editStart = start;
        // End of the text that replaces the range, used later to keep that text while trimming.
        editEnd = start + after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Taken aside first, since the deletions below call this watcher again.
        ArrayList<EmojiImageSpan> spans = cutSpans;
        int insertedStart = editStart;
        int insertedEnd = editEnd;
        cutSpans = new ArrayList<EmojiImageSpan>();

        for (EmojiImageSpan span : spans) {
            int spanStart = s.getSpanStart(span);
            int spanEnd = s.getSpanEnd(span);
            s.removeSpan(span);
            // A negative start means the span is no longer attached to the text, e.g. when the
            // edit took all of its characters.
            if (spanStart < 0) {
                continue;
            }
            // Text typed into the span stays; the span's own text around it goes, the later part
            // first so the earlier indices hold.
            int tailStart = Math.max(insertedEnd, spanStart);
            if (tailStart < spanEnd) {
                s.delete(tailStart, spanEnd);
            }
            int headEnd = Math.min(insertedStart, spanEnd);
            if (spanStart < headEnd) {
                s.delete(spanStart, headEnd);
                // Worked case: span 10–14, the character at 12 deleted. The span is 10–13
                // afterwards, so the tail 12–13 goes first and then the head 10–12. The inserted
                // range then shifts back by the head's length for the spans still to come.
                insertedStart -= headEnd - spanStart;
                insertedEnd -= headEnd - spanStart;
            }
        }
    }

}
