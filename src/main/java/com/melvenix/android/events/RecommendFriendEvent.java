package com.melvenix.android.events;

/** The count of recommended friends changed. */
public class RecommendFriendEvent {
}
