/*
 * Wraps a support-library FragmentTransaction so that commit() performs commitAllowingStateLoss().
 * This lets code in this package commit after the activity has saved its state, where a plain
 * commit throws IllegalStateException. Every other override forwards unchanged to the wrapped
 * transaction, which holds all the real state; the wrapper keeps nothing of its own. The builder
 * methods return the wrapped transaction, not this wrapper, so commit() called on a returned value
 * is the wrapped object's plain commit. Only commit() called directly on this object is mapped to
 * commitAllowingStateLoss().
 */
package com.alnovel.bangbang.dialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

final class StateLossfulFragmentTransaction extends FragmentTransaction {
    
    /**
     * The single delegate for every call. It is never null-checked, so a null argument fails on
     * the first use.
     */
    private FragmentTransaction transaction;
    
    public StateLossfulFragmentTransaction(FragmentTransaction transaction) {
        super();
        this.transaction = transaction;
    }

    @Override
    public int commit() {
        // This is the only behavior the wrapper changes: a normal commit becomes a commit that may
        // lose state.
        return transaction.commitAllowingStateLoss();
    }

    /**
     * Like every builder override below, this returns the inner transaction rather than this
     * wrapper.
     */
    @Override
    public FragmentTransaction add(Fragment fragment, String tag) {
        return transaction.add(fragment, tag);
    }

    @Override
    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return transaction.add(containerViewId, fragment, tag);
    }

    @Override
    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return transaction.add(containerViewId, fragment);
    }

    @Override
    public FragmentTransaction addToBackStack(String name) {
        return transaction.addToBackStack(name);
    }

    @Override
    public FragmentTransaction addSharedElement(View sharedElement, String name) {
        return transaction.addSharedElement(sharedElement, name);
    }

    @Override
    public FragmentTransaction attach(Fragment fragment) {
        return transaction.attach(fragment);
    }

    @Override
    public int commitAllowingStateLoss() {
        // Identical to commit() above, so both commit paths allow state loss.
        return transaction.commitAllowingStateLoss();
    }

    @Override
    public FragmentTransaction detach(Fragment fragment) {
        return transaction.detach(fragment);
    }

    @Override
    public FragmentTransaction disallowAddToBackStack() {
        return transaction.disallowAddToBackStack();
    }

    @Override
    public boolean equals(Object o) {
        // Equality and the hash below both come from the wrapped transaction.
        return transaction.equals(o);
    }

    @Override
    public int hashCode() {
        return transaction.hashCode();
    }

    @Override
    public FragmentTransaction hide(Fragment fragment) {
        return transaction.hide(fragment);
    }

    @Override
    public boolean isAddToBackStackAllowed() {
        return transaction.isAddToBackStackAllowed();
    }

    @Override
    public boolean isEmpty() {
        return transaction.isEmpty();
    }

    @Override
    public FragmentTransaction remove(Fragment fragment) {
        return transaction.remove(fragment);
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return transaction.replace(containerViewId, fragment, tag);
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return transaction.replace(containerViewId, fragment);
    }

    @Override
    public FragmentTransaction setBreadCrumbShortTitle(CharSequence shortTitle) {
        return transaction.setBreadCrumbShortTitle(shortTitle);
    }

    @Override
    public FragmentTransaction setBreadCrumbShortTitle(int shortTitleRes) {
        return transaction.setBreadCrumbShortTitle(shortTitleRes);
    }

    @Override
    public FragmentTransaction setBreadCrumbTitle(CharSequence title) {
        return transaction.setBreadCrumbTitle(title);
    }

    @Override
    public FragmentTransaction setBreadCrumbTitle(int titleRes) {
        return transaction.setBreadCrumbTitle(titleRes);
    }

    @Override
    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        return transaction.setCustomAnimations(enter, exit, popEnter, popExit);
    }

    @Override
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        return transaction.setCustomAnimations(enter, exit);
    }

    @Override
    public FragmentTransaction setTransition(int transition) {
        return transaction.setTransition(transition);
    }

    @Override
    public FragmentTransaction setTransitionStyle(int styleRes) {
        return transaction.setTransitionStyle(styleRes);
    }

    @Override
    public FragmentTransaction show(Fragment fragment) {
        return transaction.show(fragment);
    }

    @Override
    public String toString() {
        // Prints the wrapped transaction, so log output does not show the wrapper.
        return transaction.toString();
    }
    
}
