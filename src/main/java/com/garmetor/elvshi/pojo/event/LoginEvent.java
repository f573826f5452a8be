/*
 * Empty event class; it holds no data and takes no arguments.
 */
package com.garmetor.elvshi.pojo.event;

/**
 * 登录成功事件
 */
public class LoginEvent {

    public LoginEvent() {
        super();
    }

}
