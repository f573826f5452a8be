/*
 * Empty marker event, posted by the push receiver whenever a notification arrives.
 */
package com.garmetor.elvshi.pojo.event;

/**
 * 有新消息event
 */
public class NewMessageEvent {

    public NewMessageEvent() {
        super();
    }

}
