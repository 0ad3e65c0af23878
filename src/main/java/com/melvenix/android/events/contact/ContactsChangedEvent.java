package com.melvenix.android.events.contact;

/** The address book changed on the server: lists of contacts load it again. */
public class ContactsChangedEvent {
}
