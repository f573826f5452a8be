/*
 * Field-less event object, created only through its no-argument constructor.
 */
package com.garmetor.elvshi.pojo.event;

public class RequestCheckVersion {

    public RequestCheckVersion() {
        super();
    }

}
