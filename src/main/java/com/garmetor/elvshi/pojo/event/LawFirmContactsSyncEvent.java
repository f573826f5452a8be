/*
 * Field-less event object whose meaning lies solely in its class type.
 */
package com.garmetor.elvshi.pojo.event;

public class LawFirmContactsSyncEvent {

    public LawFirmContactsSyncEvent() {
        super();
    }
}
