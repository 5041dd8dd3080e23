/*
 * Holds the permission name for receiving cloud-to-device push messages.
 */
package com.quavanix.srfh;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.quavanix.srfh.permission.C2D_MESSAGE";
    }
}
