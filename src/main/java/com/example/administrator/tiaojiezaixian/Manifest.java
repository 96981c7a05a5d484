/*
 * Holds two custom permission names as string constants, each prefixed with the app's package
 * name, for code that declares or checks them.
 */
package com.example.administrator.tiaojiezaixian;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.example.administrator.tiaojiezaixian.permission.JPUSH_MESSAGE";
        public static final String RECEIVE_MSG = "com.example.administrator.tiaojiezaixian.permission.RECEIVE_MSG";
    }
}
