/*
 * Carries the result of a version check as a status code and a message, which is either passed in
 * directly or looked up from a string resource through the application instance; versionInfo is
 * left null by both constructors and is filled in separately.
 */
package com.garmetor.elvshi.pojo.event;

import com.garmetor.elvshi.application.AppApplication;
import com.garmetor.elvshi.pojo.NewVersionInfo;

public class NewVersionEvent {
    public int status;
    public String message;
    public NewVersionInfo versionInfo;

    public NewVersionEvent(int status, String message) {
        super();
        this.status = status;
        this.message = message;
    }

    public NewVersionEvent(int status, int resString) {
        super();
        this.status = status;
        this.message = AppApplication.getInstance().getString(resString);
    }
}
