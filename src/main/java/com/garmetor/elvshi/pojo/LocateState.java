/*
 * Int codes for three location states; compare against these constants, not raw numbers.
 */
package com.garmetor.elvshi.pojo;

/**
 * 定位服务状态
 */
public class LocateState {

    public static final int LOCATING = 111;
    public static final int SUCCESS = 888;
    public static final int FAILED = 666;

}
