/*
 * Empty marker event class holding no state of its own at all.
 */
package com.garmetor.elvshi.pojo.event;

public class UserRoleEvent {

    public UserRoleEvent() {
        super();
    }

}
