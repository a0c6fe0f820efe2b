package com.galdenor.zydoctor.entity;

/**
 * EventBus message: an id that subscribers switch on, and the tag of the receiver it is meant for.
 */
public class EventBusMessage {

    private int id;
    private String tag;

    public EventBusMessage(int id, String tag) {
        this.id = id;
        this.tag = tag;
    }

    public int getId() {
        return id;
    }
}
