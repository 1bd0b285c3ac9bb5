/*
 * Holds the intent extra key, the occasion values compared with equals, and heading titles.
 */
package com.lanvilor.silu;

public class SiluConstants {
    /**
     * Extra key the list screen reads to get the occasion.
     */
    public static final String OCCASIONS = "OCCASIONS";
    
    public static final String LOVE = "LOVE";
    public static final String VALENTINE = "VALENTINE";
    public static final String ANNIVERSARY = "ANNIVERSARY";

    public static final String LOVE_TITLE = "Say I Love You";
    public static final String VALENTINE_TITLE = "Valentines";
    public static final String ANNIVERSARY_TITLE = "Anniversary";
}
