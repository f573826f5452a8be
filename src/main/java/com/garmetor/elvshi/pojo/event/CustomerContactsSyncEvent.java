/*
 * Empty event class with no fields; only its type tells it apart.
 */
package com.garmetor.elvshi.pojo.event;

public class CustomerContactsSyncEvent {

    public CustomerContactsSyncEvent() {
        super();
    }
}
