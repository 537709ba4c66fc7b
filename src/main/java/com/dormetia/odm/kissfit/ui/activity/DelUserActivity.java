/*
 * Lists the scale user ids passed in the intent, shows each with the matching local user's name in
 * a multiple-choice list, and on the delete button sends a delete command to the scale for every
 * checked row before closing. Rows are built in the order of userIds, so a list position is also
 * an index into userIds, and deleteCheckedUsers relies on that to map checked positions back to
 * ids.
 */
package com.dormetia.odm.kissfit.ui.activity;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.ui.basic.BasePresenter;
import com.dormetia.odm.kissfit.ui.basic.BasicActivity;
import com.dormetia.odm.kissfit.ui.data.db.ObjectQuery;
import com.dormetia.odm.kissfit.ui.widget.widget.ToastUtil;
import com.dormetia.odm.kissfit.ui.widget.widget.TopNavigation;
import com.dormetia.qingling.R;
import com.yunmai.blesdk.bluetooh.BleCommandSender;

import java.util.ArrayList;

/**
 * Opened when the scale's user list is full: lists the scale's users and deletes the chosen ones.
 */
public class DelUserActivity extends BasicActivity {

    private TopNavigation topNavigation = null;
    private ListView userList = null;
    private TextView deleteButton = null;
    /**
     * Filled once in setupViews and only read afterwards, so its order stays in step with the list
     * rows.
     */
    private ArrayList<Integer> userIds = new ArrayList<>();

    @Override
    public int getRootViewId() {
        return R.layout.activity_del_user;
    }

    @Override
    public BasePresenter setupPresenter() {
        return null;
    }

    @Override
    public void setupViews() {
        topNavigation = getTopNavigation();
        topNavigation.onTitleShowMode(1);
        topNavigation.setBackground(getResources().getColor(R.color.main_bg_color));
        topNavigation.onShowBackWord(getString(R.string.more_del_user_title));
        userList = findViewById(R.id.del_user_lv);
        deleteButton = findViewById(R.id.del_user_delete_btn);

        // The scale user ids collected by DelUserManager.
        ArrayList<Integer> ids = getIntent().getIntegerArrayListExtra("userlist_key");
        // A missing extra leaves the list empty, so no rows show and the delete button only shows
        // the none-chosen toast.
        if (ids != null) {
            userIds.addAll(ids);
        }
        ArrayList<String> rows = new ArrayList<>();
        for (Integer userId : userIds) {
            // The local user is looked up by the id as text; an id without a match is shown with
            // the unknown label rather than skipped, which keeps the rows aligned with userIds.
            UserBase user = new ObjectQuery<UserBase>(1, new Object[]{String.valueOf(userId)}).queryOne(UserBase.class);
            String name = user != null ? user.getRealName() : getString(R.string.more_del_user_unknown);
            rows.add(getString(R.string.more_del_user_item, name, userId));
        }
        // The row layout draws a check mark per row; which rows are ticked is read back through
        // getCheckedItemPositions.
        userList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCheckedUsers();
            }
        });
    }

    /**
     * Deletes the chosen users from the scale, then closes the page.
     */
    private void deleteCheckedUsers() {
        // getCheckedItemPositions returns null when the ListView has no choice mode set, so the
        // list must be in multiple-choice mode.
        SparseBooleanArray checked = userList.getCheckedItemPositions();
        ArrayList<Integer> chosen = new ArrayList<>();
        for (int i = 0; i < userIds.size(); i++) {
            // Positions that were never checked read as false, so only rows ticked now are
            // collected.
            if (checked.get(i)) {
                chosen.add(userIds.get(i));
            }
        }
        // Nothing is sent and the page stays open when no row is checked.
        if (chosen.isEmpty()) {
            ToastUtil.showToast(getString(R.string.more_del_user_none));
            return;
        }
        // One sender issues all deletes in list order; finish is called as soon as the calls
        // return, without this page waiting for any reply from the scale.
        BleCommandSender sender = new BleCommandSender(this);
        for (Integer userId : chosen) {
            sender.deleteUser(userId);
        }
        finish();
    }
}
