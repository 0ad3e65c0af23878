package com.galvonex.im.chat.entity;

/** Kinds of pages and entities the chat and web screens open. */
public class ChatEntityType {
    /** My zone: the signed-in user's favourites. */
    public static final int MY_ZONE = 1;
}
