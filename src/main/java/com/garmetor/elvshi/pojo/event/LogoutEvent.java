/*
 * Marker event with no fields, built through a no-argument constructor.
 */
package com.garmetor.elvshi.pojo.event;

public class LogoutEvent {

    public LogoutEvent() {
        super();
    }

}
