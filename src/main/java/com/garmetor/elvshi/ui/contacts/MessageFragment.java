/*
 * Shows the user's push messages in a pull-to-refresh list, loaded page by page, and opens the
 * screen each message points to. setupList wires the list and adapter once per content view.
 * refresh, onEvent and onResume all restart at page 1, and loadMessages appends each page returned
 * by Push/List.ashx. Tapping a row passes the message's Key and KeyID to openPushTarget, which
 * either starts a detail activity with an item holding only the ID, or first fetches the full item
 * over HTTP. The paused flag and a page value of 0 hold back a reload requested by NewMessageEvent
 * until onResume.
 */
package com.garmetor.elvshi.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Audit;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.CourtNotice;
import com.garmetor.elvshi.pojo.Finance;
import com.garmetor.elvshi.pojo.Notice;
import com.garmetor.elvshi.pojo.PushMessage;
import com.garmetor.elvshi.pojo.Suggestion;
import com.garmetor.elvshi.pojo.event.NewMessageEvent;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.HomeActivity;
import com.garmetor.elvshi.ui.activity.auditing.OfficialAuditActivity_;
import com.garmetor.elvshi.ui.activity.auditing.Yewu1AuditActivity_;
import com.garmetor.elvshi.ui.activity.auditing.Yewu2AuditActivity_;
import com.garmetor.elvshi.ui.activity.auditing.Yewu3AuditActivity_;
import com.garmetor.elvshi.ui.activity.auditing.Yewu4AuditActivity_;
import com.garmetor.elvshi.ui.activity.court.notice.CourtNoticeDetailActivity_;
import com.garmetor.elvshi.ui.activity.finance.FinanceDetailActivity_;
import com.garmetor.elvshi.ui.activity.mycase.CaseDetailActivity_;
import com.garmetor.elvshi.ui.activity.notice.NoticeDetailActivity_;
import com.garmetor.elvshi.ui.activity.other.pojo.Official;
import com.garmetor.elvshi.ui.activity.schedule.ScheduleDetailActivity_;
import com.garmetor.elvshi.ui.activity.schedule.pojo.Schedule;
import com.garmetor.elvshi.ui.activity.suggestion.ReplySuggestionActivity_;
import com.garmetor.elvshi.ui.fragment.BaseFragment;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 消息
 */
public class MessageFragment extends BaseFragment {
	/**
	 * These view fields are looked up by id in MessageFragmentBinder.onViewChanged and set to null
	 * in its onDestroyView.
	 */
	View rootView;

	TextView titleView;

	ImageView rightButton;

	TextView rightText;

	XListView listView;

	MessageAdapter adapter;

	/**
	 * Backing list for MessageAdapter; it is created in setupList and grows by one page per
	 * successful loadMessages call.
	 */
	List<PushMessage> messages;

	private XListView messageList;

	private HomeActivity activity;

	/**
	 * A page with fewer results than this is treated as the last page.
	 */
	private int pageSize = 10;
	/**
	 * Server pages start at 1; 0 means nothing is loaded yet or a reload is waiting for onResume,
	 * so the first onResume loads page 1.
	 */
	private int page = 0;

	/**
	 * Starts true, so a NewMessageEvent that arrives before the first onResume only sets page to
	 * 0.
	 */
	private boolean paused = true;

	void setupList() {
		// the content view is reused, so set it up only once
		if (contentView.getTag() != null)
			return;
		// Any non-null tag works as the marker; a newly inflated contentView has no tag, so it
		// gets set up again.
		contentView.setTag(new Object());

		activity = (HomeActivity) getActivity();

		titleView.setText("消息中心");

		messageList = listView;
		messageList.setPullRefreshEnable(true);
		// Load-more stays off until loadMessages receives a full page.
		messageList.setPullLoadEnable(false);
		messageList.setAutoLoadEnable(true);

		messages = new ArrayList<PushMessage>();
		adapter = new MessageAdapter();

		messageList.setAdapter(adapter);

		messageList.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
				refresh();
			}

			@Override
			public void onLoadMore() {
				// While any request shows the activity's loading state, load-more is ignored, so
				// page is not advanced twice for one response.
				if (activity.isLoading())
					return;
				// Page is advanced before the request; onException undoes this on failure.
				page++;
				loadMessages();
			}
		});
	}

	void onMessageClick(PushMessage message) {
		openPushTarget(message.Key, message.KeyID);
	}

	/**
	 * Matches key case-insensitively against twelve values and ignores any other value. Eight
	 * branches build an item holding only the ID and start the activity below. Four branches
	 * (Finance, CaseCourt, Official2, MyJobs) return early and start their activity from an HTTP
	 * callback. Every branch except the Case ones parses id with Integer.parseInt, which throws
	 * NumberFormatException if id is not an integer.
	 */
	private void openPushTarget(String key, String id) {
		Intent intent = null;
		Serializable item = null;
		String key2 = null;

		if ("JianMianPrice".equalsIgnoreCase(key)) {
			intent = new Intent(activity, Yewu1AuditActivity_.class);

			key2 = "auditItem";
			Audit item2 = new Audit();
			item = item2;

			// The target activity receives an Audit whose only set field is ID, under the extra
			// "auditItem".
			item2.ID = Integer.parseInt(id);
		} else if ("JieAn".equalsIgnoreCase(key)) {
			intent = new Intent(activity, Yewu2AuditActivity_.class);

			key2 = "auditItem";
			Audit item2 = new Audit();
			item = item2;

			item2.ID = Integer.parseInt(id);
		} else if ("GuiDangPrice".equalsIgnoreCase(key)) {
			intent = new Intent(activity, Yewu3AuditActivity_.class);

			key2 = "auditItem";
			Audit item2 = new Audit();
			item = item2;

			item2.ID = Integer.parseInt(id);
		} else if ("TuiFei".equalsIgnoreCase(key)) {
			intent = new Intent(activity, Yewu4AuditActivity_.class);

			key2 = "auditItem";
			Audit item2 = new Audit();
			item = item2;

			item2.ID = Integer.parseInt(id);
		} else if ("Finance".equalsIgnoreCase(key)) {
			// Here the detail screen gets the item that loadFinance fetches, so this branch
			// returns and the callback starts the activity.
			loadFinance(id);
			return;

		} else if ("CaseCourt".equalsIgnoreCase(key))// 法院通知
		{
			loadCourtNotice(id);
			return;
		} else if ("CaseTimeEnd".equalsIgnoreCase(key))// 案件超期
		{
			intent = new Intent(activity, CaseDetailActivity_.class);

			key2 = "caseItem";
			Case item2 = new Case();
			item = item2;

			// Case IDs stay strings, so no parsing is done here.
			item2.ID = id;
		} else if ("Official2".equalsIgnoreCase(key)) {// 公文
			loadOfficial(id);
			return;
		} else if ("Audit".equalsIgnoreCase(key)) {// 立案-审核
			intent = new Intent(activity, CaseDetailActivity_.class);

			key2 = "caseItem";
			Case item2 = new Case();
			item = item2;

			item2.ID = id;

		} else if ("GongGao".equalsIgnoreCase(key)) {// 公告
			intent = new Intent(activity, NoticeDetailActivity_.class);

			key2 = "noticeItem";
			Notice item2 = new Notice();
			item = item2;

			item2.ID = Integer.parseInt(id);
		} else if ("MyJobs".equalsIgnoreCase(key)) {// 日程
			loadScheduleDetail(id);
			return;
		} else if ("Suggestion".equalsIgnoreCase(key)) {// 投诉和建议
			intent = new Intent(activity, ReplySuggestionActivity_.class);

			key2 = "suggestionItem";
			Suggestion item2 = new Suggestion();
			item = item2;

			item2.ID = Integer.parseInt(id);
		} else
			return;

		// Every branch that reaches this line has set intent, key2 and item; the other branches
		// have already returned.
		intent.putExtra(key2, item);
		startActivity(intent);
	}

	/**
	 * Asks Finance/Finance/Detail.ashx for the item with the given id. It shows the activity's
	 * loading state while the request runs and hides it on completion or exception. When Status is
	 * 0 it opens FinanceDetailActivity_ with the first result. A non-zero status does nothing.
	 * loadOfficial, loadScheduleDetail and loadCourtNotice follow the same steps with their own
	 * endpoint, type and activity.
	 */
	private void loadFinance(String id) {
		AppRequest request = new AppRequest.Build(activity,
				"Finance/Finance/Detail.ashx").addParam("ids", id).create();

		HttpFormFuture.Builder builder = new HttpFormFuture.Builder(activity);
		builder
				.setData(request)
				.setListener(new AgnettyFutureListener() {

					@Override
					public void onStart(AgnettyResult result) {
						activity.showLoading();
					}

					@Override
					public void onComplete(AgnettyResult result) {
						activity.hideLoading();

						AppResponse response = (AppResponse) result.getAttach();

						if (response.Status == 0) {
							List<Finance> list = response
									.resultsToList(Finance.class);

							// Only the first result is used, and get(0) requires the list to be
							// non-empty.
							Finance item = list.get(0);

							Intent intent = new Intent(activity,
									FinanceDetailActivity_.class);
							intent.putExtra("financeItem", item);
							startActivity(intent);
						}
					}

					@Override
					public void onException(AgnettyResult result) {
						activity.hideLoading();
					}
				}).execute();
	}

	private void loadOfficial(String id) {
		AppRequest request = new AppRequest.Build(activity,
				"Official/Des.ashx").addParam("ids", id).create();

		HttpFormFuture.Builder builder = new HttpFormFuture.Builder(activity);
		builder
				.setData(request)
				.setListener(new AgnettyFutureListener() {

					@Override
					public void onStart(AgnettyResult result) {
						activity.showLoading();
					}

					@Override
					public void onComplete(AgnettyResult result) {
						activity.hideLoading();

						AppResponse response = (AppResponse) result.getAttach();

						if (response.Status == 0) {
							List<Official> list = response
									.resultsToList(Official.class);

							Official item = list.get(0);

							Intent intent = new Intent(activity,
									OfficialAuditActivity_.class);
							intent.putExtra("officialItem", item);
							startActivity(intent);
						}
					}

					@Override
					public void onException(AgnettyResult result) {
						activity.hideLoading();
					}
				}).execute();
	}

	private void loadScheduleDetail(String id) {
		AppRequest request = new AppRequest.Build(activity, "MyJobs/Des.ashx")
				.addParam("ids", id).create();

		HttpFormFuture.Builder builder = new HttpFormFuture.Builder(activity);
		builder
				.setData(request)
				.setListener(new AgnettyFutureListener() {

					@Override
					public void onStart(AgnettyResult result) {
						activity.showLoading();
					}

					@Override
					public void onComplete(AgnettyResult result) {
						activity.hideLoading();

						AppResponse response = (AppResponse) result.getAttach();

						if (response.Status == 0) {
							List<Schedule> list = response
									.resultsToList(Schedule.class);

							Schedule item = list.get(0);

							Intent intent = new Intent(activity,
									ScheduleDetailActivity_.class);
							intent.putExtra("scheduleItem", item);
							startActivity(intent);
						}
					}

					@Override
					public void onException(AgnettyResult result) {
						activity.hideLoading();
					}
				}).execute();
	}

	private void loadCourtNotice(String id) {
		AppRequest request = new AppRequest.Build(activity,
				"Case/Court/Des.ashx").addParam("ids", id).create();

		HttpFormFuture.Builder builder = new HttpFormFuture.Builder(activity);
		builder
				.setData(request)
				.setListener(new AgnettyFutureListener() {

					@Override
					public void onStart(AgnettyResult result) {
						activity.showLoading();
					}

					@Override
					public void onComplete(AgnettyResult result) {
						activity.hideLoading();

						AppResponse response = (AppResponse) result.getAttach();

						if (response.Status == 0) {
							List<CourtNotice> list = response
									.resultsToList(CourtNotice.class);

							CourtNotice item = list.get(0);

							Intent intent = new Intent(activity,
									CourtNoticeDetailActivity_.class);
							// A CourtNotice is passed under "noticeItem", the same extra name the
							// GongGao branch uses for Notice, but it goes to a different activity.
							intent.putExtra("noticeItem", item);
							startActivity(intent);
						}
					}

					@Override
					public void onException(AgnettyResult result) {
						activity.hideLoading();
					}
				}).execute();
	}

	/**
	 * The adapter reads directly from messages and is also the click listener for every row.
	 */
	class MessageAdapter extends BaseAdapter implements View.OnClickListener {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			PushMessage item = (PushMessage) getItem(position);
			// SStat 0 selects type 0 and item_message_list; any other value selects type 1 and
			// item_message_list2. Because getViewTypeCount returns 2, the ListView only passes
			// back a convertView of the same type, so the reused layout always matches.
			return item.SStat == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			PushMessage item = (PushMessage) getItem(position);
			int type = getItemViewType(position);

			if (convertView == null) {
				convertView = LinearLayout.inflate(activity,
						type == 0 ? R.layout.item_message_list
								: R.layout.item_message_list2, null);
			}

			TextView text1 = (TextView) ViewFinder.find(convertView, R.id.text1);
			TextView text2 = (TextView) ViewFinder.find(convertView, R.id.text2);
			TextView text3 = (TextView) ViewFinder.find(convertView, R.id.text3);
			TextView text4 = (TextView) ViewFinder.find(convertView, R.id.text4);
			View layout = ViewFinder.find(convertView, R.id.contentLayout);

			// The tag is reset on every call, so a recycled row always points at the message it is
			// currently showing.
			layout.setOnClickListener(this);
			layout.setTag(item);

			text1.setText(item.Title);
			// Shows characters 5 to 9 of Btime; substring throws if Btime has fewer than 10
			// characters.
			text2.setText(item.Btime.substring(5, 10));
			text3.setText(item.Make);
			text4.setText(item.BtimeTxt);

			return convertView;
		}

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();

			PushMessage pushMessage = (PushMessage) tag;

			onMessageClick(pushMessage);
		}
	}

	/**
	 * Same reset as in onEvent and onResume: it empties the list and redraws before loading, so
	 * page 1 replaces the old rows instead of adding to them.
	 */
	public void refresh() {
		page = 1;
		messages.clear();
		adapter.notifyDataSetChanged();
		loadMessages();
	}

	private void loadMessages() {
		LogUtil.d("doSearch page:" + page);

		AppRequest request = new AppRequest.Build(activity, "Push/List.ashx")
				.addParam("Pages", page + "").create();

		HttpFormFuture.Builder builder = new HttpFormFuture.Builder(activity);
		builder
				.setData(request)
				.setListener(new AgnettyFutureListener() {

					@Override
					public void onStart(AgnettyResult result) {
						activity.showLoading();
					}

					@Override
					public void onComplete(AgnettyResult result) {
						activity.hideLoading();

						// Only a page 1 load can come from a pull-to-refresh or a reset, so only
						// then is the refresh header stopped and its time updated.
						if (page == 1) {
							messageList.stopRefresh();
							messageList.setRefreshTime(ToastUtil.currentTime());
						}

						AppResponse response = (AppResponse) result.getAttach();

						// Status 0 adds the results. Status 1 only turns load-more off. Any other
						// status leaves the list unchanged.
						if (response.Status == 0) {
							List<PushMessage> list = response
									.resultsToList(PushMessage.class);

							messages.addAll(list);
							adapter.notifyDataSetChanged();

							// For example, 7 results is fewer than 10, so load-more turns off.
							// Exactly 10 turns it on, and if the next page is empty, the same
							// check turns it off again.
							if (list.size() < pageSize)
								messageList.setPullLoadEnable(false);
							else
								messageList.setPullLoadEnable(true);

						} else if (response.Status == 1)
							messageList.setPullLoadEnable(false);
					}

					@Override
					public void onException(AgnettyResult result) {
						activity.hideLoading();

						// If page 1 fails, only the header is stopped. If a later page fails, page
						// is decremented so the next load-more asks for the same page again.
						if (page == 1)
							messageList.stopRefresh();
						else
							page--;
					}
				}).execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment stays registered for NewMessageEvent until onDestroy, including while its
		// view is destroyed.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// contentView is kept across view destruction and only inflated when missing, so the list
		// and its scroll position are reused.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_page1, container,
					false);
		}

		// A kept view may still be attached to its old container, and a view can have only one
		// parent, so it is detached before it is returned.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null)
			parent.removeView(contentView);

		return contentView;
	}

	@Override
	public void onDestroy() {
		// Once these are cleared, a recreated fragment inflates a new view, and setupList runs
		// again because the new view has no tag.
		activity = null;
		contentView = null;

		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onEvent(NewMessageEvent event) {
		// while paused, reset the page so the list reloads in onResume
		if (paused)
			page = 0;
		else {
			// While the fragment is visible, it reloads at once with the same steps as refresh.
			page = 1;
			messages.clear();
			adapter.notifyDataSetChanged();
			loadMessages();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// A page value of 0 means the first load has not happened or an event arrived while
		// paused.
		if (page == 0) {
			page = 1;
			messages.clear();
			adapter.notifyDataSetChanged();
			loadMessages();
		}
	}
}
