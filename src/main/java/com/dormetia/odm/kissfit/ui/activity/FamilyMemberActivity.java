/*
 * Lists the family members of the signed-in account. On creation it reads every stored user row
 * and keeps those whose parent id equals the main user's id. Each kept user becomes a two-line
 * row, with the real name over the relation text. The list is built once in setupViews from local
 * storage and no presenter is used, so it does not change while the screen stays open.
 */
package com.dormetia.odm.kissfit.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dormetia.odm.kissfit.common.RelationUtil;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.ui.basic.BasePresenter;
import com.dormetia.odm.kissfit.ui.basic.BasicActivity;
import com.dormetia.odm.kissfit.ui.data.db.ObjectQuery;
import com.dormetia.odm.kissfit.ui.widget.widget.TopNavigation;
import com.dormetia.qingling.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Family members: the users under the main account, each with its relation.
 */
public class FamilyMemberActivity extends BasicActivity {

    /**
     * These map keys are shared by each row and by the SimpleAdapter's from-array; the two must
     * match or that line of the row stays blank.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_RELATION = "relation";

    private TopNavigation topNavigation = null;
    private ListView memberList = null;

    /**
     * Starts this activity.
     */
    public static void goActivity(Context context) {
        context.startActivity(new Intent(context, FamilyMemberActivity.class));
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_family_member;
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
        topNavigation.onShowBackWord(getString(R.string.more_family_member_title));
        memberList = findViewById(R.id.family_member_lv);

        // The members are the login's nodes, stored locally with puId set to the main user's id.
        int mainUserId = UserManager.getInstance().getMainUserId();
        List<Map<String, String>> rows = new ArrayList<>();
        // The whole table is loaded and filtered in memory. A null result leaves the list empty
        // instead of failing.
        List<UserBase> users = new ObjectQuery<UserBase>().query(UserBase.class);
        if (users != null) {
            for (UserBase user : users) {
                if (user.getPUId() == mainUserId) {
                    Map<String, String> row = new HashMap<>();
                    row.put(KEY_NAME, user.getRealName());
                    // The stored short relation code is turned into display text, with this
                    // activity as the context for resources.
                    row.put(KEY_RELATION, RelationUtil.shortToRelationDesc(user.getRelation(), this));
                    rows.add(row);
                }
            }
        }
        // android.R.layout.simple_list_item_2 holds text1 and text2, so the name fills the first
        // line and the relation the second.
        memberList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{KEY_NAME, KEY_RELATION}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
