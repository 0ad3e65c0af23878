package com.galvonex.todonoticenew.data;

/** A user feature setting: the strong reminder of to-dos, "on" or "off". */
public class StrongReminderResult {
    public String featureName;
    /**
     * Holds the text "on" or "off", not a boolean.
     */
    public String strongRemindSwitch;
}
