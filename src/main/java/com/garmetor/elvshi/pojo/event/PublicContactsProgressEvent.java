/*
 * Event carrying one float progress value, fixed when the event is constructed.
 */
package com.garmetor.elvshi.pojo.event;

/**
 * 公共联系人同步
 */
public class PublicContactsProgressEvent {
    public float progress;

    public PublicContactsProgressEvent(float progress) {
        this.progress = progress;
    }
}
