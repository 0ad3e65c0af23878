package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/** A traceless (burn after reading) message: its param has "traceless": true. */
public class TracelessMsgEntity extends RecMessageItem {
}
