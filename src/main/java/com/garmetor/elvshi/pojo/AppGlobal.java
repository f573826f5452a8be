/*
 * Process-wide static slots for the current User and two string identifiers; User.loadUserRole
 * reads and writes mUser.
 */
package com.garmetor.elvshi.pojo;

public class AppGlobal {
    public static User mUser;

    public static String mBaiDuUserId;
    public static String mBaiDuChannelId;
}
