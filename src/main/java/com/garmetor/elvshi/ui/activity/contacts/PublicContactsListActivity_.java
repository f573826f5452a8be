/*
 * Subclass that supplies the base list screen with its inputs. It copies the "publicContacterItem"
 * extra into contacts, sets the layout, looks up the view fields when the content view changes,
 * attaches the row click handler and then calls initViews. onCreate temporarily installs this
 * activity's notifier so that its listener registration lands there. It sets the layout only after
 * the base onCreate has created the database helper. Activity results are routed to onBoughtResult
 * or onPurchaseResult by the request code that openContacter used.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.dao.table.PublicContacts;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PublicContactsListActivity_
    extends PublicContactsListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Registered in initAnnotations; it calls onViewChanged each time a content view is set.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in so that registerOnViewChangedListener registers with this activity's
        // notifier, then restored afterwards.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(injector);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
        // Called after the base onCreate, so dbHelper already exists when onViewChanged runs
        // initViews.
        setContentView(R.layout.activity_public_contacts_list);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Keeps contacts in step with a replacement intent. The views are not rebuilt.
        injectExtras();
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Without the extra, contacts keeps its previous value, which is null on a fresh screen.
        if (extras_ != null) {
            if (extras_.containsKey("publicContacterItem")) {
                contacts = ((PublicContacts) extras_.getSerializable("publicContacterItem"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout = ((View) hasViews.internalFindViewById(R.id.rootLayout));
        backButton = ((View) hasViews.internalFindViewById(R.id.base_id_back));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        addButton = ((ImageView) hasViews.internalFindViewById(R.id.base_right_btn));
        rightTextView = ((TextView) hasViews.internalFindViewById(R.id.base_right_txt));
        compNameView = ((TextView) hasViews.internalFindViewById(R.id.compName));
        contactsListView = ((ListView) hasViews.internalFindViewById(android.R.id.list));
        if (contactsListView != null) {
            contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // When a header is present, the ListView wraps the adapter. Position 0 then
                    // yields the header's data object, and later positions map to contactsList
                    // rows.
                    openContacter(((PublicContacts) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // Runs only after all the view fields above have been assigned.
        initViews();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These codes match what openContacter passes: 1 for the header and 2 for a leaf row.
        switch (requestCode) {
            case  1 :
                onBoughtResult(resultCode, data);
                break;
            case  2 :
                onPurchaseResult(resultCode, data);
                break;
            default:
                break;
        }
    }

}
