package com.melvenix.android.config;

/** Fixed values of the app. */
public class AppConstants {
    /** The customer-service hotlines, the first one is dialled. */
    public static String[] HOTLINES = {"400-000-0000"};
}
