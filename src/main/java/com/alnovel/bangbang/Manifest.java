/*
 * Holds the push messaging C2D_MESSAGE permission name as a constant.
 */
package com.alnovel.bangbang;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.getbangbang.permission.C2D_MESSAGE";
    }
}
