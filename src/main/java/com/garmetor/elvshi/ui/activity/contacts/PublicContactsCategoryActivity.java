/*
 * Shows a grid of the public contact entries stored locally and tracks a background contact sync.
 * The grid adapter reads the contacts list field directly, so loadContacts replaces that list from
 * the database and the caller then notifies the adapter. Sync progress and completion arrive as
 * EventBus events on the main thread. Progress drives a percentage display over the content, the
 * done signal reveals the grid, and a sync event reloads it. Setup in navigateToLogin runs after
 * the views are bound and replays the current progress if a sync is already under way.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.preference.ContactsPreferences;
import com.garmetor.elvshi.util.DensityUtil;
import com.garmetor.elvshi.util.ImageLoader;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.dao.PublicContactsDao;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.pojo.event.PublicContactsProgressEvent;
import com.garmetor.elvshi.pojo.event.PublicContactsSyncEvent;
import com.garmetor.elvshi.ui.activity.CityPickerActivity_;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.view.IconCenterEditText;
import com.garmetor.elvshi.ui.view.LetterAvatarDrawable;
import com.garmetor.elvshi.ui.view.avi.AVLoadingIndicatorView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublicContactsCategoryActivity extends BaseActivity {

    /**
     * DAO used by loadContacts, created in onCreate.
     */
    private PublicContactsDao dbHelper;

    IconCenterEditText searchEdit;

    TextView cityText;

    GridView gridView;

    View contentLayout;

    View loadingLayout;

    AVLoadingIndicatorView loadingIndicator;

    TextView progressText;

    private List<PublicContacts> contacts;
    private PublicContactsGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's lifetime and unregistered in onDestroy, so events stop
        // arriving once the screen is destroyed.
        EventBus.getDefault().register(this);
        try {
            dbHelper = new PublicContactsDao(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Builds each cell from the shared contacts field, so a reload followed by
     * notifyDataSetChanged is enough to refresh the grid.
     */
    class PublicContactsGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids do not stay stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PublicContacts item = (PublicContacts) getItem(position);
            // Inflates only when no recycled view is offered; a recycled cell is refilled below.
            if (convertView == null) {
                convertView = LinearLayout.inflate(PublicContactsCategoryActivity.this,
                        R.layout.item_public_contacts_grid, null);
            }

            ImageView gridItemImage = (ImageView) ViewFinder.find(convertView, R.id.image);
            TextView gridItemText = (TextView) ViewFinder.find(convertView, R.id.text);

            gridItemText.setText(item.fullName);
            // Entries without an image URL get a letter avatar built from the full name. The
            // others load the URL, with the default contacts icon passed to the loader.
            if (TextUtils.isEmpty(item.imageUrl))
            {
                gridItemImage.setImageDrawable(new LetterAvatarDrawable(item.fullName));
            }
            else
            {
                ImageLoader.getInstance().displayImage(gridItemImage, item.imageUrl, R.mipmap.contacts_default_icon);
            }

            return convertView;
        }
    }

    /**
     * Shown when progress is -1: OK restarts the sync through the preferences, and Cancel closes
     * the screen.
     */
    private void showSyncErrorDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.notice)
                .setMessage("通讯录同步异常，是否重试")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ContactsPreferences.getInstance(PublicContactsCategoryActivity.this)
                                .startSync();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    // -1 signals a failed sync, values below 100 are percentages, 1000 means the sync is done
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublicContactsProgressEvent event) {
        // A value of exactly 100 shows a fixed status text. Any value above 100 other than 1000
        // matches no branch and is ignored.
        if (event.progress == -1) {
            showSyncErrorDialog();
        } else if (event.progress < 100) {
            // For a progress of 42 the text is "42％": the two digits get a 35dp span and the
            // trailing full-width percent sign gets a 20dp span.
            String percentText = String.format("%d％", (int) event.progress);
            SpannableString ss = new SpannableString(percentText);
            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(35)), 0, percentText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(20)), percentText.length() - 1, percentText.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);

            progressText.setText(ss);
        } else if (event.progress == 100) {
            progressText.setText("正在同步已购项");
        } else if (event.progress == 1000) {
            // Only the 1000 signal hides the overlay and shows the grid.
            loadingIndicator.hide();
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublicContactsSyncEvent event) {
        // Reloads from the database and refreshes the grid whenever a sync event arrives.
        loadContacts();
        adapter.notifyDataSetChanged();
    }

    /**
     * A cancelled pick is ignored. On RESULT_OK the chosen city name is shown, and openSearch
     * later passes it to the search screen.
     */
    protected void handleCityResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String cityName = data.getStringExtra("city");
            cityText.setText(cityName);
        }
    }

    void openCityPicker(View view) {
        Intent cityItent = new Intent(this, CityPickerActivity_.class);
        // Request code 1 is the one onActivityResult routes back to handleCityResult.
        startActivityForResult(cityItent, 1);
    }

    void openCategoryList(PublicContacts item) {
        Intent intent = new Intent(this, PublicContactsCategoryListActivity_.class);
        // Passes the tapped entry under the same key the edit screens read it from.
        intent.putExtra("publicContacterItem", item);
        startActivity(intent);
    }

    View backButton;

    TextView titleView;

    ImageView rightImage;

    TextView rightText;

    /**
     * Hands the currently displayed city to the search screen as the "city" extra.
     */
    void openSearch() {
        String city = cityText.getText().toString();

        Intent intent = new Intent(this, ContactsSearchActivity_.class);
        intent.putExtra("city", city);
        startActivity(intent);
    }

    void navigateToLogin() {
        // Starting with an empty list means the adapter counts zero items if the query below
        // throws.
        contacts = new ArrayList<>();
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("司法通讯录");
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.mipmap.add_btn);
        // The right-hand image becomes an add button that opens the add-contact screen.
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublicContactsCategoryActivity.this,
                        PublicContacterAddActivity_.class);
                startActivity(intent);
            }
        });

        loadContacts();
        adapter = new PublicContactsGridAdapter();
        gridView.setAdapter(adapter);

        ContactsPreferences syncs = ContactsPreferences.getInstance(this);
        // When a sync is already running, the loading overlay hides the grid. The stored progress
        // is fed through onEvent so the display matches it at once.
        if (syncs.isSyncing()) {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            loadingIndicator.show();
            onEvent(new PublicContactsProgressEvent(syncs.getProgress()));
        }
    }

    void loadContacts() {
        try {
            // Loads entries with is_delete 0 and category_id 0, sorted ascending by order_id. On a
            // SQLException the previous list stays in place.
            contacts = dbHelper.publicDao.queryBuilder()
                    .orderBy("order_id", true)
                    .where()
                    .eq("is_delete", 0)
                    .and()
                    .eq("category_id", 0)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
