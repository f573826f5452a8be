/*
 * Empty event class whose type alone is its content, with no fields.
 */
package com.garmetor.elvshi.pojo.event;

public class PublicContactsSyncEvent {

    public PublicContactsSyncEvent() {
        super();
    }

}
