package com.galvonex.todonoticenew.event;

/** The to-dos changed. */
public class TodoNoticeChangedEvent {
}
