package com.obderel.flteacher.jgim.entity;

import cn.jpush.im.android.api.model.Conversation;

/**
 * A change of the conversation list (a conversation made or removed), posted on JMessage's event
 * bus so the list can follow it.
 */
public class Event {
    private EventType type;
    private Conversation conversation;

    private Event(EventType type, Conversation conversation) {
        this.type = type;
        this.conversation = conversation;
    }

    public EventType getType() {
        return type;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public static class Builder {
        private EventType type;
        private Conversation conversation;

        public Builder setType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder setConversation(Conversation conv) {
            this.conversation = conv;
            return this;
        }

        public Event build() {
            return new Event(type, conversation);
        }
    }
}
