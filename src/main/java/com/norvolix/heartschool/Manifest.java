/*
 * Holds the app's custom JPush message permission name as a string constant.
 */
package com.norvolix.heartschool;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.norvolix.heartschool.permission.JPUSH_MESSAGE";
    }
}
