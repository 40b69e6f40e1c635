/*
 * Two fixed integer ids, 100 and 101, kept distinct as public constants.
 */
package com.belrinor.lockscreen.buttonswitch.util;

public class RequestCodes {

    // The notification action's broadcast.
    public static final int REQUEST_CODE = 100;
    // The service's one foreground notification.
    public static final int NOTIFICATION_ID = 101;
}
