/*
 * Lets the user write a note and attach up to five files of at most 5 MB each, then posts
 * everything as one form request to PhoneBook/PhoneBookAdd.ashx. Attachments come from the camera,
 * the image gallery or a generic file picker. Each click handler checks the count and asks
 * PermissionHelper for a missing permission. It then opens the picker, whose result returns
 * through onCameraResult, onGalleryResult or onFileResult. Each accepted file becomes a row in
 * attachmentContainer with its FormUploadFile as the view tag, and that container is the only
 * attachment list, read back by onCommitClick.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.upload.form.FormUploadFile;
import com.android.agnetty.utils.LogUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.util.UriUtil;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.PictureInfo;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;

import java.io.File;

import permission.runtime.helper.PermissionHelper;
import permission.runtime.helper.PermissionCallback;

public class PublicContacterAddActivity extends BaseActivity {
    /**
     * Result columns are read by position, so the indexes 0 (DISPLAY_NAME), 1 (DATA) and 3 (_ID)
     * used in the result handlers depend on this order; reordering the array changes which values
     * land in PictureInfo.
     */
    private static final String[] mediaProjection = new String[] { MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA, MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.ORIENTATION}; // 这里必须加上 MediaStore.MediaColumns.DATA 定义

    /**
     * These view fields stay null here and are assigned in
     * PublicContacterAddActivity_.onViewChanged once the layout is set; rootView anchors the
     * permission Snackbars.
     */
    View rootView;
    View backButton;
    TextView titleView;
    ImageView rightButton;
    TextView rightTextView;

    EditText contentEdit;

    /**
     * Holds one inflated row per attachment; its child count is the attachment count used by the
     * five-item limit and by commit.
     */
    LinearLayout attachmentContainer;

    /**
     * Target of the current camera capture, or the last picked gallery image; it is saved in
     * onSaveInstanceState because the activity may be recreated while the camera app is in front.
     */
    private Uri imageUri;

    /**
     * The remove icon's tag is its row view (set in addAttachment), so a tap drops that row and
     * with it the FormUploadFile stored on the row; nothing else tracks attachments.
     */
    private View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View view = (View) v.getTag();
            attachmentContainer.removeView(view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending capture URI so onCameraResult can still read or delete it after the
        // activity was recreated.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        // 初始化权限工具
        PermissionHelper.init(getApplicationContext());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to PermissionHelper, which is what the PermissionCallback
        // objects below are handed to.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A denial does nothing in all three callbacks; only a grant continues to the matching picker.
     */
    final PermissionCallback cameraPermissionCallback = new PermissionCallback() {
        @Override
        public void onGranted() {
            openCamera();
        }

        @Override
        public void onDenied() {

        }
    };

    final PermissionCallback galleryPermissionCallback = new PermissionCallback() {
        @Override
        public void onGranted() {
            openGallery();
        }

        @Override
        public void onDenied() {

        }
    };

    final PermissionCallback filePermissionCallback = new PermissionCallback() {
        @Override
        public void onGranted() {
            openFilePicker();
        }

        @Override
        public void onDenied() {

        }
    };

    /**
     * The field name is left empty here and set to file0, file1 and so on in onCommitClick
     * according to row position.
     */
    private void addAttachment(String filePath, String fileName) {
        FormUploadFile uploadFile = new FormUploadFile("", fileName, filePath);
        View view = LinearLayout.inflate(this, R.layout.view_fujian_item, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // The row carries the upload descriptor and the remove icon carries the row, which gives
        // removeClickListener and onCommitClick what each needs.
        view.setTag(uploadFile);
        textView.setText(fileName);
        imageView.setOnClickListener(removeClickListener);
        imageView.setTag(view);

        attachmentContainer.addView(view);
    }

    /**
     * Handles request code 1. openCamera inserted an empty MediaStore row before launching, so a
     * cancel or failure deletes that row so no blank image entry is left.
     */
    void onCameraResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            if (imageUri != null) {
                getContentResolver().delete(imageUri, null, null);
            }
            return;
        }

        // Reads back the entry the camera wrote to imageUri; indexes follow mediaProjection, with
        // 3 being _ID, 0 DISPLAY_NAME and 1 DATA, the file path.
        Cursor cursor = getContentResolver().query(imageUri, mediaProjection, null, null, null);
        cursor.moveToFirst();

        PictureInfo pictureInfo = new PictureInfo(cursor.getString(3),
                cursor.getString(0), cursor.getString(1));
        cursor.close();

        File attachFile = new File(pictureInfo.data);
        // 5 * 1024 * 1024 is 5,242,880 bytes, so a 6,000,000-byte photo is refused with a toast
        // and not attached.
        if (attachFile.length() > 5 * 1024 * 1024) {
            ToastUtil.show(this, "单个文件大小不能超过5M");
            return;
        }

        addAttachment(pictureInfo.data, pictureInfo.displayName);
    }

    /**
     * Handles request code 2: the picked content URI is looked up in MediaStore the same way as a
     * camera result, then size-checked and attached.
     */
    void onGalleryResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        imageUri = data.getData();

        Cursor cursor = getContentResolver().query(imageUri, mediaProjection, null, null, null);
        cursor.moveToFirst();

        PictureInfo pictureInfo = new PictureInfo(cursor.getString(3),
                cursor.getString(0), cursor.getString(1));
        cursor.close();

        File attachFile = new File(pictureInfo.data);
        if (attachFile.length() > 5 * 1024 * 1024) {
            ToastUtil.show(this, "单个文件大小不能超过5M");
            return;
        }

        addAttachment(pictureInfo.data, pictureInfo.displayName);
    }

    /**
     * Handles request code 3 from the generic picker, whose URI need not belong to MediaStore, so
     * UriUtil turns it into a file path instead of querying a cursor.
     */
    void onFileResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        Uri uri = data.getData();
        final String filePath = UriUtil.getPath(this, uri);
        File file = new File(filePath);
        // For a path that does not exist, File.length() returns 0, so such a file passes this size
        // check and is caught by the exists() test below with a file-not-found toast.
        if (file.length() > 5 * 1024 * 1024) {
            ToastUtil.show(this, "单个文件大小不能超过5M");
            return;
        }

        if (file.exists()) {
            addAttachment(filePath, file.getName());
        } else {
            ToastUtil.show(this, "文件不存在");
        }
    }

    /**
     * Five rows already present means the limit is reached; the check runs before any permission
     * prompt or picker opens.
     */
    void onCameraClick(View view) {
        if (attachmentContainer.getChildCount() >= 5) {
            ToastUtil.show(this, "最多添加5个附件");
            return;
        }

        //如果已经有权限就直接打开相机
        if (PermissionHelper.hasPermission(Manifest.permission.CAMERA)) {
            openCamera();
        } else {
            //权限不存在，请求该权限，用户对话框执行后会进入onRequestPermissionsResult回调
            if (PermissionHelper.shouldShowRationale(this, Manifest.permission.CAMERA)) {
                //需要解释为何需要这个权限
                Snackbar.make(rootView, "需要获取相机权限，用于拍照附件图片。", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The request asks for WRITE_EXTERNAL_STORAGE along with CAMERA;
                                // once granted, cameraPermissionCallback opens the camera.
                                PermissionHelper.requestPermissions(PublicContacterAddActivity.this,
                                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        cameraPermissionCallback);
                            }
                        }).show();
            } else {
                //不需要原因，直接申请权限
                PermissionHelper.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        cameraPermissionCallback);
            }
        }
    }

    /**
     * Same flow as onCameraClick but with READ_EXTERNAL_STORAGE alone; a grant reaches openGallery
     * through galleryPermissionCallback.
     */
    void onGalleryClick(View view) {
        if (attachmentContainer.getChildCount() >= 5) {
            ToastUtil.show(this, "最多添加5个附件");
            return;
        }

        //如果已经有权限就直接打开相册
        if (PermissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openGallery();
        } else {
            //权限不存在，请求该权限，用户对话框执行后会进入onRequestPermissionsResult回调
            if (PermissionHelper.shouldShowRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                //需要解释为何需要这个权限
                Snackbar.make(rootView, "需要获取文件读取权限，用于选择上传图片。", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermission(PublicContacterAddActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, galleryPermissionCallback);
                            }
                        }).show();
            } else {
                //不需要原因，直接申请权限
                PermissionHelper.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, galleryPermissionCallback);
            }
        }
    }

    /**
     * Same flow again, ending in openFilePicker through filePermissionCallback.
     */
    void onFileClick(View view) {
        if (attachmentContainer.getChildCount() >= 5) {
            ToastUtil.show(this, "最多添加5个附件");
            return;
        }

        //如果已经有权限就直接打开文件选择器
        if (PermissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openFilePicker();
        } else {
            //权限不存在，请求该权限，用户对话框执行后会进入onRequestPermissionsResult回调
            if (PermissionHelper.shouldShowRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                //需要解释为何需要这个权限
                Snackbar.make(rootView, "需要获取文件读取权限，用于选择上传文件。", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermission(PublicContacterAddActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, filePermissionCallback);
                            }
                        }).show();
            } else {
                //不需要原因，直接申请权限
                PermissionHelper.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, filePermissionCallback);
            }
        }
    }

    /**
     * Sends the note plus every attachment row in one form request; a submission with neither text
     * nor attachments is refused, but either one alone is accepted.
     */
    void onCommitClick(View view) {
        LogUtil.d("+++++++++++doCommit+++");

        String content = contentEdit.getText().toString();
        final int childCount = attachmentContainer.getChildCount();
        if (TextUtils.isEmpty(content) && childCount == 0) {
            ToastUtil.show(this, "请填写内容或添加附件！");
            return;
        }

        // Field names follow row order: with three rows the files go out as file0, file1 and
        // file2, so removing a row renumbers the rest at the next commit.
        FormUploadFile[] uploadFiles = new FormUploadFile[childCount];
        for (int i=0; i<childCount; i++) {
            FormUploadFile uploadFile = (FormUploadFile) attachmentContainer.getChildAt(i).getTag();
            uploadFiles[i] = uploadFile;
            uploadFiles[i].setFiled("file" + i);
        }

        // The note text travels as the Make parameter; the files are added to the same request
        // through HttpFormFuture.
        AppRequest appRequest = new AppRequest.Build(this, "PhoneBook/PhoneBookAdd.ashx")
                .addParam("Make", content)
                .create();

        new HttpFormFuture.Builder(PublicContacterAddActivity.this)
                .setData(appRequest)
                .setUploadFiles(uploadFiles)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult agnettyResult) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {
                        hideLoading();

                        AppResponse response = (AppResponse) agnettyResult.getAttach();
                        // Status 0 means success: the caller gets RESULT_OK and the screen closes.
                        // Any other status keeps the screen open with the form intact and shows
                        // the server message only when one is present.
                        if (response.Status == 0) {
                            setResult(RESULT_OK);
                            ToastUtil.show(PublicContacterAddActivity.this, R.string.submit_success);
                            finish();
                        } else if (!TextUtils.isEmpty(response.Message)) {
                            ToastUtil.show(PublicContacterAddActivity.this, response.Message);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult agnettyResult) {
                        // On a request failure the loading indicator is hidden and the form is
                        // left as it was for another try.
                        hideLoading();
                    }
                })
                .execute();
    }

    /**
     * Called from PublicContacterAddActivity_.onViewChanged after the views are bound; shows the
     * back button, which finishes the activity, and sets the title.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("添加联系人信息");
    }

    /**
     * 打开相机
     */
    void openCamera() {
        // Launched with request code 1, which PublicContacterAddActivity_.onActivityResult routes
        // to onCameraResult.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定存储路径，这样就可以保存原图了
        ContentValues values = new ContentValues();
        // The display name is the current time in milliseconds plus .jpg, so each capture gets its
        // own name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The row is created before the camera starts so its URI can be passed as EXTRA_OUTPUT;
        // imageUri must be set before startActivityForResult so that onCameraResult can find it.
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 1);
    }

    /**
     * 打开相册
     */
    void openGallery() {
        // Request code 2 routes to onGalleryResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * 打开文件管理器
     */
    void openFilePicker() {
        // Accepts any MIME type, and CATEGORY_OPENABLE limits results to content that can be
        // opened as a stream; request code 3 routes to onFileResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//无类型限制
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "选择附件文件"), 3);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(PublicContacterAddActivity.this, "请先安装文件管理器", Toast.LENGTH_SHORT).show();
        }
    }
}
