/*
 * Base for classes that build Android views: the constructor takes a layout inflater and resources
 * from the given context into protected fields, and subclasses call resolveResultView to reuse a
 * recycled view or inflate a new one.
 */
package com.alnovel.bangbang.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

public abstract class AbstractViewFactory {

    protected Context context;

    protected LayoutInflater layoutInflater;
    protected Resources resources;

    protected AbstractViewFactory(final Context context) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resources = context.getResources();
    }

    @SuppressLint("InflateParams")
    protected View resolveResultView(final View viewForReuse, final int layoutID, final int expectedResourceID) {
        View resultView = viewForReuse;

        // A reused view is kept only if it contains the expected child id, so a null view or one
        // from another layout is replaced by a fresh inflation with no parent.
        if (resultView == null || resultView.findViewById(expectedResourceID) == null) {
            resultView = layoutInflater.inflate(layoutID, null);
        }

        return resultView;
    }

}
