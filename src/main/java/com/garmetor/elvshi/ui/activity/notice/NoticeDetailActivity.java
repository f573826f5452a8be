package com.garmetor.elvshi.ui.activity.notice;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Notice;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.ToastUtil;

import java.util.List;

/**
 * Shows one notice. The "noticeItem" extra may hold only the ID (a GongGao push message), so the
 * notice is always loaded by its ID from GongGao/Des.ashx; a failed load shows the message and
 * closes the screen.
 */
public class NoticeDetailActivity extends BaseActivity {

    View backButton;
    TextView titleView;
    ImageView rightButton;
    TextView rightTextView;
    TextView noticeTitle;
    TextView noticeTime;
    TextView noticeContent;

    Notice notice;

    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("通知公告");
        loadNotice();
    }

    private void showNotice() {
        noticeTitle.setText(notice.Title);
        noticeTime.setText(DateParser.isEmpty(notice.BegTime) ? notice.Addtime : notice.BegTime);
        noticeContent.setText(DateParser.isEmpty(notice.Des) ? "" : Html.fromHtml(notice.Des));
    }

    private void loadNotice() {
        AppRequest request = new AppRequest.Build(this, "GongGao/Des.ashx")
                .addParam("ids", notice.ID + "")
                .create();
        new HttpFormFuture.Builder(this).setData(request).setListener(new AgnettyFutureListener() {
            @Override
            public void onStart(AgnettyResult result) {
                showLoading();
            }

            @Override
            public void onComplete(AgnettyResult result) {
                hideLoading();
                AppResponse response = (AppResponse) result.getAttach();
                List<Notice> list = response.Status == 0 ? response.resultsToList(Notice.class) : null;
                if (list != null && !list.isEmpty()) {
                    notice = list.get(0);
                    showNotice();
                } else {
                    ToastUtil.show(NoticeDetailActivity.this, response.Message);
                    finish();
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                hideLoading();
                ToastUtil.show(NoticeDetailActivity.this, R.string.load_fail);
                finish();
            }
        }).execute();
    }
}
