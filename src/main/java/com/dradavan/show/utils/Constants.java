package com.dradavan.show.utils;

/**
 * App-wide constants.
 */
public class Constants {

    /**
     * Request code of the Qupai recorder page; the hosting activity turns its result into the
     * "RECORDE_SHOW_ACTION" broadcast.
     */
    public static final int RECORDE_SHOW = 1001;
}
