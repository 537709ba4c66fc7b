/*
 * Lets the signed-in user edit name, height and birthday: setupViews pre-fills the fields from the
 * current UserBase, and save checks name, then height, then birthday, then age, stopping at the
 * first failure with a toast. A valid edit is written into the current user object, stored locally
 * as unsynced, set as the current user again and handed to UserInfoRepository for upload before
 * the page closes.
 */
package com.dormetia.odm.kissfit.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormetia.odm.kissfit.common.DateUtil;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.common.util.StringUtil;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.ui.account.impl.UserInfoRepository;
import com.dormetia.odm.kissfit.ui.basic.BasePresenter;
import com.dormetia.odm.kissfit.ui.basic.BasicActivity;
import com.dormetia.odm.kissfit.ui.data.db.ObjectQuery;
import com.dormetia.odm.kissfit.ui.widget.widget.ToastUtil;
import com.dormetia.odm.kissfit.ui.widget.widget.TopNavigation;
import com.dormetia.qingling.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Edits the signed-in user's name, height and birthday; saves them locally and to the cloud.
 */
public class EditInformationActivity extends BasicActivity {

    /**
     * Accepted height range, inclusive at both ends: 100 and 220 pass, 99 and 221 are refused.
     */
    private static final int MIN_HEIGHT = 100;
    private static final int MAX_HEIGHT = 220;
    /**
     * Accepted age range in full years, also inclusive.
     */
    private static final int MIN_AGE = 10;
    private static final int MAX_AGE = 100;

    private TopNavigation topNavigation = null;
    private EditText nameInput = null;
    private EditText heightInput = null;
    private EditText birthdayInput = null;
    private TextView saveButton = null;

    /**
     * Starts this activity.
     */
    public static void goActivity(Context context) {
        context.startActivity(new Intent(context, EditInformationActivity.class));
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_edit_information;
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
        topNavigation.onShowBackWord(getString(R.string.more_edit_info_title));
        nameInput = findViewById(R.id.edit_info_name_et);
        heightInput = findViewById(R.id.edit_info_height_et);
        birthdayInput = findViewById(R.id.edit_info_birthday_et);
        saveButton = findViewById(R.id.edit_info_save_btn);

        UserBase user = UserManager.getInstance().getCurrentUser();
        nameInput.setText(user.getRealName());
        // A height of 0 or below is left blank instead of showing 0.
        if (user.getHeight() > 0) {
            heightInput.setText(String.valueOf(user.getHeight()));
        }
        // The birthday is stored as yyyyMMdd and shown as yyyy-MM-dd.
        int birthday = user.getBirthday();
        if (birthday > 0) {
            // Integer division splits the number: / 10000 gives the year, / 100 % 100 the month
            // and % 100 the day, each zero-padded.
            birthdayInput.setText(String.format(Locale.US, "%04d-%02d-%02d", birthday / 10000, birthday / 100 % 100, birthday % 100));
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Checks the input, saves the user locally, then uploads it.
     */
    private void save() {
        String realName = nameInput.getText().toString().trim();
        if (StringUtil.isNull(realName)) {
            ToastUtil.showToast(getString(R.string.more_edit_name_empty));
            return;
        }
        // An empty or unreadable height counts as 0 and is refused as out of range.
        int height = StringUtil.shortValue(heightInput.getText().toString().trim(), (short) 0);
        if (height < MIN_HEIGHT || height > MAX_HEIGHT) {
            ToastUtil.showToast(getString(R.string.more_edit_height_range, MIN_HEIGHT, MAX_HEIGHT));
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Non-lenient parsing refuses impossible values such as month 13 or day 32 instead of
        // rolling them over into the next year or month.
        format.setLenient(false);
        Date date;
        try {
            // Empty text also throws ParseException, so a missing birthday gets the
            // invalid-birthday toast.
            date = format.parse(birthdayInput.getText().toString().trim());
        } catch (ParseException e) {
            ToastUtil.showToast(getString(R.string.more_edit_birthday_invalid));
            return;
        }
        int birthday = DateUtil.getDateNum(date);
        // Full years, counted as UserBase.getAge does.
        int age = (DateUtil.getDateNum(new Date()) - birthday) / 10000;
        // Both numbers are yyyyMMdd, so dividing the difference by 10000 drops the current year
        // when today's month and day come before the birthday's: a difference of 349,900 counts as
        // 34 years, 350,000 as 35.
        if (age < MIN_AGE || age > MAX_AGE) {
            ToastUtil.showToast(getString(R.string.more_edit_age_range, MIN_AGE, MAX_AGE));
            return;
        }

        // The shared current user object is changed in place; nothing here copies it first.
        UserBase user = UserManager.getInstance().getCurrentUser();
        user.setRealName(realName);
        user.setHeight(height);
        user.setBirthday(birthday);
        // Stored unsynced first, so the edit is pushed again later if the upload fails.
        user.setSyncCloud(false);
        // Written locally before the upload starts, so the edit is kept even if the upload never
        // completes.
        new ObjectQuery().update(user);
        UserManager.getInstance().setCurrentUser(user);
        // The repository marks the user synced once the cloud has it.
        new UserInfoRepository().updateUserInfo(user);
        // Closes at once; this page does not wait for the upload's result.
        finish();
    }
}
