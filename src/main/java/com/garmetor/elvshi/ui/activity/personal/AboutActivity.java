package com.garmetor.elvshi.ui.activity.personal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.application.AppApplication;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.pojo.NewVersionInfo;
import com.garmetor.elvshi.pojo.event.NewVersionEvent;
import com.garmetor.elvshi.pojo.event.RequestCheckVersion;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import permission.runtime.helper.PermissionCallback;
import permission.runtime.helper.PermissionHelper;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AboutActivity extends BaseActivity{
    View rootLayout;
    View backButton;
    TextView titleText;
    ImageView rightButton;
    TextView rightText;

    ImageView logoImage;
    TextView versionText;
    TextView copyrightText;

    private Handler handler;
    private int pendingClicks=0;
    private Runnable resetClickTask=new Runnable() {
        @Override
        public void run() {
            pendingClicks=0;
        }
    };

    /**
     * Both cancel paths are disabled, so the back key and taps outside do nothing and the user
     * must choose either download or later.
     */
    private void showUpdateDialog(Context context, NewVersionInfo newVersionInfo){
        final NewVersionInfo versionInfo=newVersionInfo;
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("发现新版本"+versionInfo.Number);
        builder.setMessage(versionInfo.Mark);
        builder.setPositiveButton("下载更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadUpdate(versionInfo);
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog=builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * ACTION_CALL needs CALL_PHONE; without it startActivity throws SecurityException, which is
     * caught and printed, so no call is placed and the screen stays open.
     */
    private void dialServicePhone(){
        String phone="0000-00000000";
        try{
            Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
            startActivity(intent);
        }catch (SecurityException ex){
            ex.printStackTrace();
        }
    }

    /**
     * The loading indicator stays up until onEvent hides it when the NewVersionEvent answer
     * arrives.
     */
    void onCheckVersionClick(View view){
        showLoading();
        EventBus.getDefault().post(new RequestCheckVersion());
    }

    /**
     * Downloads via the application's downloadNewVersion once external-storage write access is
     * held. Otherwise it asks for that access, either directly or, when a rationale should be
     * shown, from the OK action of a Snackbar that stays until tapped. A grant starts the same
     * download and a denial does nothing.
     */
    void downloadUpdate(NewVersionInfo versionInfo){
        if( !PermissionHelper.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE") ){
            final NewVersionInfo versionInfo1 = versionInfo;
            PermissionCallback permissionCallback = new PermissionCallback() {
                @Override
                public void onGranted() {
                    //已经允许了，直接更新
                    ((AppApplication) getApplication()).downloadNewVersion(AboutActivity.this, versionInfo1);
                }

                @Override
                public void onDenied() {
                    //拒绝
                }
            };
            if(PermissionHelper.shouldShowRationale(this,  "android.permission.WRITE_EXTERNAL_STORAGE")){
                Snackbar.make(rootLayout, "需要获取文件存储的权限，用于存储下载最新版本的安装文件。", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", view -> PermissionHelper.requestPermission(AboutActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE", permissionCallback)).show();
            }else{
                PermissionHelper.requestPermission(this,  "android.permission.WRITE_EXTERNAL_STORAGE", permissionCallback);
            }
        }else{//已经允许了，直接更新
            ((AppApplication)getApplication()).downloadNewVersion(AboutActivity.this, versionInfo);
        }
    }

    void onUserAgreementClick(View view){
        startActivity(new Intent(this, UserAgreementActivity_.class));
    }

    final PermissionCallback callPermissionCallback=new PermissionCallback() {
        @Override
        public void onGranted() {
            dialServicePhone();
        }

        @Override
        public void onDenied() {

        }
    };

    /**
     * Same flow as downloadUpdate but for CALL_PHONE, with the shared callPermissionCallback
     * dialing on a grant and ignoring a denial.
     */
    void onCallPhoneClick(View view){
        if( !PermissionHelper.hasPermission("android.permission.CALL_PHONE") ){
            if(PermissionHelper.shouldShowRationale(this,  "android.permission.CALL_PHONE"))
                Snackbar.make(rootLayout, "播打电话需要开启播号权限。", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", view1 -> PermissionHelper.requestPermission(AboutActivity.this, "android.permission.CALL_PHONE", callPermissionCallback)).show();
            else
                PermissionHelper.requestPermission(this, "android.permission.CALL_PHONE", callPermissionCallback);
        }else{//已经允许了，直接拨打电话
            dialServicePhone();
        }
    }

    void navigateToLogin(){
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("关于我们");

        String versionName= ToastUtil.getVersionName(this);
        versionText.setText("V"+versionName);

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int year = cal.get(Calendar.YEAR);
        copyrightText.setText(getString(R.string.elvshi_copyright, year));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        PermissionHelper.init(getApplicationContext());
        // The Handler binds to the looper of the thread running onCreate, which is the main
        // thread.
        handler=new Handler();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so a destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Priority 1000 runs this before lower-priority NewVersionEvent subscribers, and
     * cancelEventDelivery keeps them from seeing the event. Status 0 means there is no update, so
     * only the message is toasted; any other status opens the update dialog with the attached
     * version info.
     */
    @SuppressWarnings("unused")
    @Subscribe(priority = 1000)
    public void onEvent(NewVersionEvent event) {
        hideLoading();
        if(event.status==0){//没有新版本
            ToastUtil.show(this, event.message);
        }else{//有新版本
            showUpdateDialog(this,event.versionInfo);
        }
        EventBus.getDefault().cancelEventDelivery(event); // 防止继续向上传播
    }
}
