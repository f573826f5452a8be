/*
 * Parses the comma-separated Power3 into a sorted int array that checkRole binary-searches.
 */
package com.garmetor.elvshi.pojo;

import android.text.TextUtils;

import java.util.Arrays;

public class UserRole {
    public String Power3;

    public int[] roleIds = new int[0];

    /**
     * Correct only on sorted roleIds; before parseRoles runs, the empty default makes it return
     * false.
     */
    public boolean checkRole(int id) {
        return Arrays.binarySearch(roleIds, id) >= 0;
    }

    public void parseRoles() {
        if (TextUtils.isEmpty(Power3)) return;
        String[] ids = Power3.split(",");
        roleIds = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            try {
                roleIds[i] = Integer.parseInt(ids[i]);
            } catch (NumberFormatException e) {
                // Non-numbers become 0, so "5,x,2" ends as [0,2,5] and checkRole(0) returns true.
                roleIds[i] = 0;
            }
        }
        // 需要排序一下，方便二分搜索
        Arrays.sort(roleIds);
    }
}
