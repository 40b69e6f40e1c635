/*
 * Holds one string constant; the class has no other members.
 */
package com.belrinor.lockscreen.buttonswitch.util;

public class AppConfig {

    public static final String appTag = "WaveLock";
}
