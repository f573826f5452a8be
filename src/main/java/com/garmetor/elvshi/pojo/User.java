/*
 * Current account data plus permission loading. loadUserRole fills mRole once: guests (Wid 999)
 * get a fixed role with id 0 and then refresh Stat from the server, while other users fetch their
 * group role by WUid. Each role success posts a UserRoleEvent so that listeners can read
 * AppGlobal.mUser.mRole. Requests run asynchronously and drop failed responses.
 */
package com.garmetor.elvshi.pojo;

import android.content.Context;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.PrefsUtil;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.event.UserRoleEvent;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class User {
    public int Wid;
    public String SignKey;
    public String FullName;
    public String Mobile;
    public int Attestation;
    public int Stat;
    public int WUid;
    public String LawyerName;

    /**
     * Stays null until loadUserRole assigns it, and that null check is what stops repeated loads.
     */
    public transient UserRole mRole;

    public final boolean isGuestUser() {
        return Wid == 999;
    }

    public void loadUserRole(final Context context) {
        // Returns once a role exists, so repeated calls send no second request.
        if (mRole != null) return;
        if (isGuestUser()) {
            UserRole role = new UserRole();
            role.roleIds = new int[]{0};
            // Writes to AppGlobal.mUser rather than this, so the method expects AppGlobal.mUser to
            // hold the current user.
            AppGlobal.mUser.mRole = role;
            EventBus.getDefault().post(new UserRoleEvent());
            // Only the guest path refreshes Stat.
            loadUserStat(context);
            return;
        }
        AppRequest request = new AppRequest.Build(context, "Group/List.ashx")
                .addParam("Uid", AppGlobal.mUser.WUid + "")
                .create();
        new HttpFormFuture.Builder(context)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        AppResponse rsp = (AppResponse) result.getAttach();
                        // A missing or non-zero-status response leaves mRole null, so a later call
                        // retries.
                        if (rsp == null || rsp.Status != 0) {
                            return;
                        }
                        List<UserRole> roles = rsp.resultsToList(UserRole.class);
                        // Only the first returned role is used, and parseRoles must run before
                        // checkRole can find any ids.
                        AppGlobal.mUser.mRole = roles.get(0);
                        AppGlobal.mUser.mRole.parseRoles();
                        EventBus.getDefault().post(new UserRoleEvent());
                    }
                }).execute();
    }

    private void loadUserStat(final Context context) {
        AppRequest request = new AppRequest.Build(context, "Guest/User/UserStat.ashx")
                .create();
        new HttpFormFuture.Builder(context)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        AppResponse rsp = (AppResponse) result.getAttach();
                        if (rsp == null || rsp.Status != 0) {
                            return;
                        }
                        List<AuthInfo> authInfoList = rsp.resultsToList(AuthInfo.class);
                        AuthInfo authInfo = authInfoList.get(0);
                        // Saves only when Stat changed, which avoids a write on every refresh.
                        if (authInfo.Stat != AppGlobal.mUser.Stat) {
                            AppGlobal.mUser.Stat = authInfo.Stat;
                            AppGlobal.mUser.save(context);
                        }
                    }
                }).execute();
    }

    public void save(Context context) {
        // Wraps the JSON in brackets, so the stored text is a one-element array such as [{...}].
        String rsp = "[" + DateParser.toJson(this) + "]";
        PrefsUtil.saveUserData(context, rsp);
    }

}
