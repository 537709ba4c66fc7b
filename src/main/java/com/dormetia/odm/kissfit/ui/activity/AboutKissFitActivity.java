/*
 * Shows the about page: setupViews styles the top bar, finds the four text views and then asks an
 * AboutPresenter for the texts. Its callback either fills the views through showAboutKissFitInfo
 * or shows the no-network toast. The views must be found before the request is made, because the
 * callback writes into them.
 */
package com.dormetia.odm.kissfit.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dormetia.odm.kissfit.logic.bean.AboutInfo;
import com.dormetia.odm.kissfit.ui.account.AboutContract;
import com.dormetia.odm.kissfit.ui.account.impl.AboutPresenter;
import com.dormetia.odm.kissfit.ui.basic.BasePresenter;
import com.dormetia.odm.kissfit.ui.basic.BasicActivity;
import com.dormetia.odm.kissfit.ui.callback.AboutInfoCallback;
import com.dormetia.odm.kissfit.ui.view.AboutKissFitView;
import com.dormetia.odm.kissfit.ui.widget.widget.ToastUtil;
import com.dormetia.odm.kissfit.ui.widget.widget.TopNavigation;
import com.dormetia.qingling.R;

/**
 * About page: the company texts loaded from the cloud.
 */
public class AboutKissFitActivity extends BasicActivity implements AboutKissFitView {

    private TopNavigation topNavigation = null;
    private TextView corporationText = null;
    private TextView descriptionText = null;
    private TextView nameText = null;
    private TextView telNoText = null;

    /**
     * Starts this activity.
     */
    public static void startActivity(Context context) {
        // Plain launch without extras or flags.
        context.startActivity(new Intent(context, AboutKissFitActivity.class));
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_about;
    }

    @Override
    public BasePresenter setupPresenter() {
        // AboutPresenter is not a BasePresenter; it is used directly in setupViews.
        return null;
    }

    @Override
    public void setupViews() {
        topNavigation = getTopNavigation();
        topNavigation.onTitleShowMode(1);
        topNavigation.setBackground(getResources().getColor(R.color.main_bg_color));
        topNavigation.onShowBackWord(getString(R.string.more_about_title));
        corporationText = findViewById(R.id.about_corporation_tv);
        descriptionText = findViewById(R.id.about_description_tv);
        nameText = findViewById(R.id.about_name_tv);
        telNoText = findViewById(R.id.about_tel_no_tv);

        // Not kept in a field; the result comes back only through aboutInfoCallback, which is an
        // instance field initializer and so is already set when setupViews runs.
        AboutContract aboutContract = new AboutPresenter();
        aboutContract.getAboutKissFitInfo(aboutInfoCallback);
    }

    @Override
    public void showAboutKissFitInfo(AboutInfo mAboutInfo) {
        // A null value from any getter leaves that TextView empty, since setText treats null as
        // empty text.
        corporationText.setText(mAboutInfo.getCorporation());
        descriptionText.setText(mAboutInfo.getDescription());
        nameText.setText(mAboutInfo.getName());
        telNoText.setText(mAboutInfo.getTelNo());
    }

    private AboutInfoCallback aboutInfoCallback = new AboutInfoCallback() {
        @Override
        public void aboutKissFitInfo(AboutInfo mAboutInfo) {
            showAboutKissFitInfo(mAboutInfo);
        }

        @Override
        public void onAboutKissFitError(int code) {
            // Every error code gets the same no-network message; the code itself is not shown.
            ToastUtil.showToast(getString(R.string.noNetwork));
        }
    };
}
