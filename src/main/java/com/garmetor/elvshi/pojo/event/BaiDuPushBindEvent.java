/*
 * Empty marker event, posted by the push receiver after a successful bind.
 */
package com.garmetor.elvshi.pojo.event;

public class BaiDuPushBindEvent {

    public BaiDuPushBindEvent() {
        super();
    }

}
