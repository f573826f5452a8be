/*
 * Shows one suggestion or complaint with its reply thread and lets the user post a reply with up
 * to four image attachments. The ListView header shows the suggestion's fields and images, its
 * rows show the replies in suggestion.children, and its footer holds the reply text plus camera,
 * gallery and submit buttons. navigateToLogin must run once the views and the suggestion extra are
 * set; it builds the list and calls loadDetail, whose result replaces suggestion and rebinds
 * header and rows. Each footer attachment row carries its FormUploadFile as its tag, which
 * onSubmitClick collects into the upload request. A successful submit clears the footer and
 * reloads.
 */
package com.garmetor.elvshi.ui.activity.suggestion;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.upload.form.FormUploadFile;
import com.android.agnetty.utils.LogUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.DensityUtil;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.ImageLoader;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.PictureInfo;
import com.garmetor.elvshi.pojo.Reply;
import com.garmetor.elvshi.pojo.Suggestion;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.mycase.CaseDetailActivity_;
import com.garmetor.elvshi.ui.activity.other.PhotoActivity_;

import java.io.File;

import permission.runtime.helper.PermissionCallback;
import permission.runtime.helper.PermissionHelper;

public class ReplySuggestionActivity extends BaseActivity {

    /**
     * Only columns 0 (DISPLAY_NAME), 1 (DATA) and 3 (_ID) are read by the result handlers, so
     * those positions must not change if columns are added or reordered.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.LONGITUDE,
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.ORIENTATION};

    private View footerView;

    private View headerView;

    ReplySuggestionActivity.ReplyAdapter adapter;

    /**
     * Footer container whose children are attachment rows. Its child count enforces the
     * four-attachment limit, and its order sets the file0 to file3 upload field names.
     */
    private LinearLayout attachmentContainer;

    /**
     * Stat of the suggestion as passed in, captured before loadDetail replaces suggestion; a value
     * of 0 makes each successful load set RESULT_OK.
     */
    private int stat;

    View rootLayout;

    View backButton;

    TextView titleView;

    ListView listView;

    /**
     * Filled from the suggestionItem extra, then replaced by the server copy on every successful
     * loadDetail.
     */
    Suggestion suggestion;

    /**
     * Pixel gap between thumbnails, set in bindHeader; imageWidth is also set there and sizes
     * reply thumbnails in ReplyAdapter, so both stay 0 until the first detail load completes.
     */
    int imageSpacing = 0;

    int imageWidth = 0;

    /**
     * Sets up the screen (back button, title, list adapter with header and footer), then loads
     * details. It reads suggestion.Stat, so suggestion must be set beforehand.
     */
    void navigateToLogin() {

        this.backButton.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReplySuggestionActivity.this.finish();
            }
        });

        this.titleView.setText("建议与投诉");

        this.adapter = new ReplyAdapter();

        // Header and footer are added before setAdapter, which ListView requires on older Android
        // versions.
        this.initHeaderFooter();
        this.listView.setAdapter(this.adapter);

        this.stat = this.suggestion.Stat;
        loadDetail();
    }

    /**
     * Fills the header from the current suggestion and runs after each successful load, so it
     * clears and rebuilds the thumbnail row each time. It also sets imageWidth for reply
     * thumbnails: the screen width minus 58 dp, the reply icon width and four gaps, divided by
     * four. With a 1080 px screen, 174 px for 58 dp, a 60 px icon and 9 px gaps, that is (1080 -
     * 174 - 60 - 36) / 4 = 202 px.
     */
    private void bindHeader() {

        final TextView text1 = (TextView) headerView.findViewById(R.id.text1);
        final TextView text2 = (TextView) headerView.findViewById(R.id.text2);
        final TextView text3 = (TextView) headerView.findViewById(R.id.text3);
        final TextView text4 = (TextView) headerView.findViewById(R.id.text4);
        final TextView text5 = (TextView) headerView.findViewById(R.id.text5);
        final TextView text6 = (TextView) headerView.findViewById(R.id.text6);
        final View line = headerView.findViewById(R.id.line1);

        final LinearLayout imagesLayout = (LinearLayout) headerView
                .findViewById(R.id.images);

        setLabelText(text1, "客户名称", this.suggestion.CustName);
        setLabelText(text2, "手机号码", this.suggestion.Mobile);

        // The related-case line is hidden when there is no CaseId; otherwise tapping it opens the
        // case detail with a Case that carries only the ID.
        if (TextUtils.isEmpty(this.suggestion.CaseId)) {
            text3.setVisibility(View.GONE);
        } else {
            setLabelText(text3, "相关案件", this.suggestion.CaseIdTxt);
            text3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReplySuggestionActivity.this,
                            CaseDetailActivity_.class);
                    Case caseItem = new Case();
                    caseItem.ID = ReplySuggestionActivity.this.suggestion.CaseId;

                    intent.putExtra("caseItem", caseItem);
                    startActivity(intent);

                }
            });

        }

        text4.setText(this.suggestion.Des);
        text5.setText(this.suggestion.AddTime);
        text6.setText(Html.fromHtml("回复（<font color='#1D7DAA'>"
                + this.suggestion.HfCount + "</font>）"));
        text6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Header views occupy the positions before the first reply, so selecting
                // getHeaderViewsCount scrolls to the first reply.
                ReplySuggestionActivity.this.listView.setSelection(ReplySuggestionActivity.this.listView.getHeaderViewsCount());
            }
        });

        imagesLayout.removeAllViews();
        // imageSpacing is 3 dp converted to pixels and is shared with the reply rows.
        this.imageSpacing = DensityUtil.dip2px(3);
        // 附件图片
        if (!DateParser.isEmpty(this.suggestion.FileList)) {
            // 点击放大图片
            final View.OnClickListener photoClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Thumbnails are added in getFujians order, so the tapped child's index is the
                    // matching index into the photos array sent to the viewer.
                    int index = imagesLayout.indexOfChild(v);
                    Intent intent = new Intent(ReplySuggestionActivity.this,
                            PhotoActivity_.class);

                    intent.putExtra("photos",
                            ReplySuggestionActivity.this.suggestion
                                    .getFujians());
                    intent.putExtra("index", index);
                    startActivity(intent);

                }
            };

            String[] items = this.suggestion.getFujians();

            // Fits four thumbnails per row, each with a right margin of imageSpacing: for a 400 px
            // layout and 9 px spacing, (400 - 36) / 4 = 91 px squares.
            int width = (imagesLayout.getMeasuredWidth() - this.imageSpacing
                    * 4) / 4;

            for (String imageUrl : items) {

                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        width, width);
                lp.rightMargin = this.imageSpacing;
                imagesLayout.addView(imageView, lp);
                imageView.setOnClickListener(photoClickListener);
                ImageLoader.getInstance().displayImage(imageView, imageUrl);

            }
        }

        // The divider under the header shows only when there is at least one reply.
        if (this.suggestion.children == null
                || this.suggestion.children.isEmpty()) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        // 回复列表中附件图片的宽度
        this.imageWidth = (DensityUtil.screenWidth
                - DensityUtil.dip2px(58)
                - getResources().getDrawable(R.mipmap.reply).getIntrinsicWidth()
                - this.imageSpacing * 4) / 4;
    }

    /**
     * Posts the suggestion's ID as Fid to Fuwu/Detail.ashx. Only a response with Status 0 replaces
     * suggestion, rebinds the header and refreshes the rows; any other status leaves the screen as
     * it was.
     */
    private void loadDetail() {

        AppRequest.Build builder = new AppRequest.Build(this, "Fuwu/Detail.ashx");

        builder.addParam("Fid", this.suggestion.ID + "");

        AppRequest request = builder.create();
        HttpFormFuture.Builder form = new HttpFormFuture.Builder(this);
        form.setData(request).setListener(new AgnettyFutureListener() {
            @Override
            public void onComplete(AgnettyResult agnettyResult) {
                hideLoading();

                AppResponse response = (AppResponse) agnettyResult.getAttach();

                if (response.Status == 0) {

                    suggestion = response
                            .resultsToObject(Suggestion.class);

                    bindHeader();
                    adapter.notifyDataSetChanged();

                    // stat holds the value seen at entry, so the caller receives RESULT_OK
                    // whenever this screen opened a suggestion whose Stat was 0.
                    if (stat == 0) {
                        setResult(RESULT_OK);
                    }
                }
            }

            @Override
            public void onException(AgnettyResult agnettyResult) {
                hideLoading();
            }

            @Override
            public void onStart(AgnettyResult agnettyResult) {
                showLoading();
            }
        }).execute();
    }

    /**
     * Calls openCamera once the requested permissions are granted; a denial does nothing.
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

    /**
     * Refuses a fifth attachment, then opens the camera directly if CAMERA is already held.
     * Otherwise it requests CAMERA together with WRITE_EXTERNAL_STORAGE; when the system says a
     * rationale should be shown, it first shows an indefinite Snackbar whose OK button makes the
     * request.
     */
    void onCameraClick(View view) {

        if (this.attachmentContainer.getChildCount() >= 4) {
            ToastUtil.show(this, "最多添加4个附件");
            return;
        }

        if (!PermissionHelper.hasPermission(Manifest.permission.CAMERA)) {

            if (PermissionHelper.shouldShowRationale(this,
                    Manifest.permission.CAMERA)) {

                Snackbar.make(rootLayout, "需要获取相机权限，用于拍照附件图片。",
                        Snackbar.LENGTH_INDEFINITE).setAction("OK",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                PermissionHelper.requestPermissions(
                                        ReplySuggestionActivity.this,
                                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        cameraPermissionCallback);
                            }
                        }).show();
            } else {
                PermissionHelper.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        cameraPermissionCallback);
            }
        } else {
            openCamera();
        }

    }

    /**
     * Calls openGallery once READ_EXTERNAL_STORAGE is granted; a denial does nothing.
     */
    final PermissionCallback galleryPermissionCallback = new PermissionCallback() {
        @Override
        public void onGranted() {
            openGallery();
        }

        @Override
        public void onDenied() {

        }
    };

    /**
     * Same flow as onCameraClick for the gallery, asking only for READ_EXTERNAL_STORAGE.
     */
    void onPickClick(View view) {

        if (this.attachmentContainer.getChildCount() >= 4) {
            ToastUtil.show(this, "最多添加4个附件");
            return;
        }

        if (!PermissionHelper
                .hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {

            if (PermissionHelper.shouldShowRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Snackbar.make(rootLayout,
                        "需要获取文件读取权限，用于选择上传图片。",
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                PermissionHelper.requestPermission(
                                        ReplySuggestionActivity.this,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        galleryPermissionCallback);
                            }
                        }).show();
            } else {
                PermissionHelper
                        .requestPermission(this,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                galleryPermissionCallback);
            }
        } else {
            openGallery();
        }

    }

    /**
     * Content URI of the image being captured or picked. It is kept across recreation through
     * onSaveInstanceState, because the activity can be destroyed while the camera app is in front.
     */
    private Uri imageUri;

    /**
     * Inserts an empty MediaStore image row named after the current time in milliseconds to obtain
     * a URI, then asks the camera to write the photo there. Request code 1 is routed to
     * onCameraResult by the subclass.
     */
    void openCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME,
                System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        imageUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 2 is routed to onPickResult by the subclass.
     */
    void openGallery() {

        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 2);

    }

    /**
     * On cancel or failure, deletes the MediaStore row that openCamera inserted so no empty image
     * entry is left. On success, reads that row's name and file path.
     */
    void onCameraResult(int resultCode, Intent data) {

        if (resultCode != Activity.RESULT_OK) {
            if (imageUri != null) {
                getContentResolver().delete(imageUri, null, null);
            }
            return;
        }

        Cursor cursor = getContentResolver().query(imageUri, IMAGE_PROJECTION,
                null, null, null);
        cursor.moveToFirst();

        // Columns 3, 0 and 1 of IMAGE_PROJECTION give _ID, DISPLAY_NAME and DATA, passed to
        // PictureInfo in that order.
        PictureInfo pictureInfo = new PictureInfo(cursor.getString(3),
                cursor.getString(0), cursor.getString(1));
        cursor.close();

        File file = new File(pictureInfo.data);
        // Rejects files larger than 1024 * 1024 * 5 = 5,242,880 bytes without adding them.
        if (file.length() > 1024 * 1024 * 5) {
            ToastUtil.show(this, "单个文件大小不能超过5M");
            return;
        }
        addAttachmentView(pictureInfo.data, pictureInfo.displayName);
    }

    /**
     * The clear button's tag is its attachment row, so removing that row also drops the
     * FormUploadFile stored as the row's tag.
     */
    private View.OnClickListener removeAttachmentListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            View view2 = (View) v.getTag();
            ReplySuggestionActivity.this.attachmentContainer.removeView(view2);
        }
    };

    /**
     * Stores the picked image's URI in imageUri, then reads and size-checks it the same way
     * onCameraResult does. A cancelled pick changes nothing.
     */
    void onPickResult(int resultCode, Intent data) {

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        imageUri = data.getData();

        Cursor cursor = getContentResolver().query(imageUri, IMAGE_PROJECTION,
                null, null, null);
        cursor.moveToFirst();

        PictureInfo pictureInfo = new PictureInfo(cursor.getString(3),
                cursor.getString(0), cursor.getString(1));
        cursor.close();

        File file = new File(pictureInfo.data);

        if (file.length() > 1024 * 1024 * 5) {
            ToastUtil.show(this, "单个文件大小不能超过5M");
            return;
        }

        addAttachmentView(pictureInfo.data, pictureInfo.displayName);

    }

    /**
     * Requires either text or at least one attachment; a reply with only images sends an empty
     * Des.
     */
    void onSubmitClick(View view) {

        LogUtil.d("+++++++++++doCommit+++");

        EditText contentEdit = (EditText) footerView.findViewById(R.id.content);

        final String content = contentEdit.getText().toString();

        int count = attachmentContainer.getChildCount();
        if (TextUtils.isEmpty(content) && count == 0) {
            ToastUtil.show(this, "请填写内容或添加附件！");
            return;
        }

        FormUploadFile[] uploadFiles = new FormUploadFile[count];
        // Field names follow the current child order, so remaining files are renumbered after a
        // removal: three rows become file0, file1 and file2.
        for (int i = 0; i < count; i++) {
            View v = attachmentContainer.getChildAt(i);

            uploadFiles[i] = (FormUploadFile) v.getTag();
            uploadFiles[i].setFiled("file" + i);
        }

        // Posts Fid and Des to Fuwu/Hf.ashx, with the attachment files added as upload parts of
        // the same form request.
        AppRequest.Build builder = new AppRequest.Build(
                ReplySuggestionActivity.this, "Fuwu/Hf.ashx");
        builder.addParam("Fid", this.suggestion.ID + "");
        builder.addParam("Des", content);
        AppRequest request = builder.create();

        HttpFormFuture.Builder form = new HttpFormFuture.Builder(
                ReplySuggestionActivity.this);

        form.setData(request).setUploadFiles(uploadFiles)
                .setListener(new AgnettyFutureListener() {

                    @Override
                    public void onStart(AgnettyResult agnettyResult) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {

                        hideLoading();

                        AppResponse response = (AppResponse) agnettyResult
                                .getAttach();
                        // On Status 0, sets RESULT_OK, clears text and attachments, and reloads so
                        // the new reply appears; otherwise shows the server message when there is
                        // one.
                        if (response.Status == 0) {
                            setResult(RESULT_OK);
                            ToastUtil.show(ReplySuggestionActivity.this,
                                    R.string.submit_success);
                            clearInput();
                            // 刷新界面
                            loadDetail();
                        } else if (!TextUtils.isEmpty(response.Message)) {
                            ToastUtil.show(ReplySuggestionActivity.this,
                                    response.Message);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult agnettyResult) {
                        hideLoading();
                    }

                }).execute();
    }

    /**
     * Renders the title in gray followed by a full-width colon and the value, all parsed as HTML.
     */
    private void setLabelText(TextView textView, String title, String value) {
        textView.setText(Html.fromHtml("<font color='#999999'>" + title
                + "：</font>" + value));
    }

    /**
     * 清空已填输入
     */
    private void clearInput() {

        EditText contentEdit = (EditText) this.footerView
                .findViewById(R.id.content);
        contentEdit.setText("");
        this.attachmentContainer.removeAllViews();
    }

    /**
     * Creates the upload with an empty field name, which onSubmitClick fills in later, and adds a
     * row showing displayName whose clear button removes it.
     */
    private void addAttachmentView(String data, String displayName) {

        // 上传文件数据
        FormUploadFile upload = new FormUploadFile("", displayName, data);

        // 添加显示
        View view = LinearLayout.inflate(ReplySuggestionActivity.this,
                R.layout.view_fujian_item, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        ImageView clearBtn = (ImageView) view.findViewById(R.id.image);
        view.setTag(upload);
        text.setText(displayName);
        clearBtn.setOnClickListener(removeAttachmentListener);
        clearBtn.setTag(view); // 方便移除
        this.attachmentContainer.addView(view);
    }

    /**
     * Both views are added as non-selectable header and footer; the three footer buttons route to
     * onCameraClick, onPickClick and onSubmitClick.
     */
    private void initHeaderFooter() {

        // 添加头和尾
        this.headerView = LinearLayout.inflate(this,
                R.layout.reply_suggestion_header, null);
        this.footerView = LinearLayout.inflate(this,
                R.layout.reply_suggestion_footer, null);

        this.listView.addHeaderView(headerView, null, false);
        this.listView.addFooterView(footerView, null, false);

        this.attachmentContainer = (LinearLayout) footerView
                .findViewById(R.id.fujian);

        footerView.findViewById(R.id.cameraBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ReplySuggestionActivity.this.onCameraClick(view);
            }
        });
        footerView.findViewById(R.id.imageBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ReplySuggestionActivity.this.onPickClick(view);
            }
        });
        footerView.findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ReplySuggestionActivity.this.onSubmitClick(view);
            }
        });

    }

    /**
     * Lists suggestion.children as reply rows; getCount returns 0 while suggestion or its children
     * are null.
     */
    class ReplyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            if (ReplySuggestionActivity.this.suggestion == null) {
                return 0;
            }

            if (ReplySuggestionActivity.this.suggestion.children == null) {
                return 0;
            }

            return ReplySuggestionActivity.this.suggestion.children.size();
        }

        @Override
        public Object getItem(int position) {
            return ReplySuggestionActivity.this.suggestion.children
                    .get(position);
        }

        @Override
        public long getItemId(int position) {
            return ReplySuggestionActivity.this.suggestion.children
                    .get(position).ID;
        }

        /**
         * Reuses convertView when given. The attachments layout is cleared first because a
         * recycled row still holds the previous reply's thumbnails. Thumbnails are sized with
         * imageWidth and imageSpacing from bindHeader.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // reply_suggestion_item

            final Reply reply = (Reply) getItem(position);

            if (convertView == null) {
                convertView = LinearLayout.inflate(
                        ReplySuggestionActivity.this,
                        R.layout.reply_suggestion_item, null);

            }

            TextView text1 = (TextView) ViewFinder.find(convertView, R.id.text1);
            TextView text2 = (TextView) ViewFinder.find(convertView, R.id.text2);
            final LinearLayout attachmentsLayout = (LinearLayout) ViewFinder.find(
                    convertView, R.id.fujian);
            text1.setText(Html.fromHtml("<font color='#1D7DAA'>" + reply.Name
                    + "：</font>" + reply.Des));

            text2.setText(reply.AddTime);
            attachmentsLayout.removeAllViews();

            // 附件图片
            if (!TextUtils.isEmpty(reply.FileList)) {
                // 点击放大图片
                final View.OnClickListener photoClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The tapped thumbnail's index matches the reply's getFujians order, in
                        // which the thumbnails were added.
                        int index2 = attachmentsLayout.indexOfChild(v);
                        Intent intent2 = new Intent(
                                ReplySuggestionActivity.this,
                                PhotoActivity_.class);

                        intent2.putExtra("photos", reply.getFujians());
                        intent2.putExtra("index", index2);
                        startActivity(intent2);

                    }
                };

                for (String imageUrl : reply.getFujians()) {

                    ImageView imageView = new ImageView(
                            ReplySuggestionActivity.this);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                            imageWidth, imageWidth);
                    lp2.rightMargin = imageSpacing;
                    attachmentsLayout.addView(imageView, lp2);
                    imageView.setOnClickListener(photoClickListener);
                    ImageLoader.getInstance().displayImage(imageView, imageUrl);
                }
            }

            return convertView;
        }
    }

    /**
     * Restores the pending camera URI before any activity result arrives, and initialises
     * PermissionHelper with the application context.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        PermissionHelper.init(this.getApplicationContext());

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    /**
     * Forwards every permission result to PermissionHelper, on which the request calls above
     * depend.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
