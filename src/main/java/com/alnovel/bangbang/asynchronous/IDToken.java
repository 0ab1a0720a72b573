package com.alnovel.bangbang.asynchronous;

/**
 * Identity token of an asynchronous operation: equal only to itself.
 */
public class IDToken {

}
