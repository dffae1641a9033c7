package com.obderel.flteacher.jgim.entity;

/**
 * Kinds of Event posted on JMessage's event bus to the conversation list.
 */
public enum EventType {
    createConversation,
    deleteConversation
}
