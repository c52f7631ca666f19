/*
 * Exposes one permission name as a string constant under a nested permission class.
 */
package com.tordera.brandapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tordera.epedpinaud.permission.C2D_MESSAGE";
    }
}
