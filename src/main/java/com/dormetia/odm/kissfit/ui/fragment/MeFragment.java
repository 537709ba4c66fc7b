/*
 * Shows the user's profile settings: avatar, name, sex icon and weight unit, plus entries for
 * editing, family members, about and logout. The view hierarchy is built once and kept in
 * rootView. Because of that, initViews and then bindListeners run only on the first onCreateView,
 * and the logout dialog must exist before its listener is bound. MePresenter fills the screen
 * through the UserInfoView methods and is asked to refresh on onResumeLoad. Click handling hands
 * off to activities, the photo picker, the logout dialog or the unit wheel. A changed unit is
 * written to the current user, the local database and UserManager, then broadcast and sent to the
 * presenter and the BLE helper.
 */
package com.dormetia.odm.kissfit.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.common.AnalyticsReporter;
import com.dormetia.odm.kissfit.common.CommonTypes;
import com.dormetia.odm.kissfit.common.EnumWeightUnit;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.common.event.UnitChangeEvent;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.ui.activity.AboutKissFitActivity;
import com.dormetia.odm.kissfit.ui.activity.EditInformationActivity;
import com.dormetia.odm.kissfit.ui.activity.FamilyMemberActivity;
import com.dormetia.odm.kissfit.ui.activity.LoginActivity;
import com.dormetia.odm.kissfit.ui.basic.BaseFragment;
import com.dormetia.odm.kissfit.ui.basic.BasePresenter;
import com.dormetia.odm.kissfit.ui.home.MePresenter;
import com.dormetia.odm.kissfit.ui.data.db.ObjectQuery;
import com.dormetia.odm.kissfit.ui.view.UserInfoView;
import com.dormetia.odm.kissfit.ui.widget.widget.LoadingUtil;
import com.dormetia.odm.kissfit.ui.widget.widget.ToastUtil;
import com.dormetia.odm.kissfit.ui.widget.widget.YunmaiDraweeView;
import com.dormetia.odm.kissfit.ui.widget.widget.dialog.ConfirmDialog;
import com.dormetia.odm.kissfit.ui.widget.widget.wheel.picker.popup.WheelPickerDialog;
import com.dormetia.photopicker.PhotoPicker;
import com.dormetia.photopicker.component.TakePhotoComponent;
import com.dormetia.qingling.R;
import com.yunmai.blesdk.bluetooh.BleUserHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MeFragment extends BaseFragment implements View.OnClickListener, UserInfoView {

    protected FrameLayout avatarLayout;
    protected TextView nameText;
    protected TextView unitText;
    protected LinearLayout weightUnitsLayout;
    protected LinearLayout familyMembersLayout;
    protected LinearLayout aboutUsLayout;
    protected LinearLayout logoutLayout;
    protected YunmaiDraweeView avatarView;
    protected YunmaiDraweeView sexView;
    protected YunmaiDraweeView editView;

    private MePresenter presenter;
    private long lastClickTime = 0;
    /**
     * Created and configured in initViews. bindListeners attaches its result listener, so the two
     * must run in that order.
     */
    private ConfirmDialog logoutDialog = null;

    /**
     * Only some click listeners are set here. The edit, family and unit rows are wired in
     * initViews.
     */
    private void bindListeners() {
        logoutLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        logoutDialog.setOnBtnClickResultListener(new ConfirmDialog.OnBtnClickResultListener() {
            @Override
            public void onNotarize(boolean ok, Object data) {
                // Confirming reports two click events, deletes the current user, closes activities
                // through the application and opens login. Cancelling does nothing.
                if (ok) {
                    AnalyticsReporter.umengClickReport(MainApplication.mContext, "c_set_logout");
                    AnalyticsReporter.umengClickReport(MainApplication.mContext, "c_set_logout_sure");
                    UserManager.getInstance().deleteCurrentUser();
                    MainApplication.closeProgressActivity(false);
                    LoginActivity.startActivity(MeFragment.this.getContext());
                }
            }
        });
    }

    private void initViews(final View parent) {
        avatarLayout = parent.findViewById(R.id.avatar_fl);
        nameText = parent.findViewById(R.id.name_tv);
        unitText = parent.findViewById(R.id.unit_tv);
        weightUnitsLayout = parent.findViewById(R.id.weight_units_ll);
        familyMembersLayout = parent.findViewById(R.id.family_members_ll);
        aboutUsLayout = parent.findViewById(R.id.about_us_ll);
        logoutLayout = parent.findViewById(R.id.logout_ll);
        avatarView = parent.findViewById(R.id.avatar_iv);
        sexView = parent.findViewById(R.id.sex_iv);
        editView = parent.findViewById(R.id.edit_iv);
        // Configures the dialog to show no image and a divider line, with tip, exit and confirm
        // texts taken from resources.
        logoutDialog = new ConfirmDialog(this.getContext());
        logoutDialog.setIvShowing(false);
        logoutDialog.setLineShowing(true);
        logoutDialog.setTopText(getContext().getString(R.string.tip));
        logoutDialog.setTv(getContext().getString(R.string.exit_login));
        logoutDialog.setOkTv(getContext().getString(R.string.sure));
        editView.setOnClickListener(this);
        familyMembersLayout.setOnClickListener(this);
        weightUnitsLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Ids that match no case are ignored.
        switch (v.getId()) {
            case R.id.edit_iv:{
                EditInformationActivity.goActivity(getContext());
            } break;
            case R.id.family_members_ll: {
                FamilyMemberActivity.goActivity(getContext());
            } break;
            case R.id.weight_units_ll: {
                showUnitDialog();
            } break;
            case R.id.about_us_ll: {
                AboutKissFitActivity.startActivity(getContext());
            } break;
            case R.id.logout_ll: {
                logoutDialog.show();
            } break;
            case R.id.avatar_iv: {
                showPhotoPicker();
            } break;
            default:
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The hierarchy is reused when the fragment's view is created again, so views and
        // listeners are looked up and bound only once. Because the inflate has no parent, layout
        // parameters declared on the root element are not applied.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_me, null);
            initViews(rootView);
            bindListeners();
        }
        return rootView;
    }

    @Override
    public void onResumeLoad() {
        // When no presenter has been created yet, the refresh is skipped.
        if(presenter != null) {
            presenter.refreshUserInfo();
        }
    }

    @Override
    public BasePresenter setupPresenter() {
        presenter = new MePresenter(this);
        return presenter;
    }

    @Override
    public void setupViews() {
    }

    @Override
    public void showAvatar(int avatarRes) {
        avatarView.displayImage(avatarRes);
    }

    @Override
    public void showAvatar(String avatarUrl, int placeholderRes, int failureRes) {
        avatarView.setPlaceholderImage(placeholderRes);
        avatarView.setFailureImage(failureRes);
        avatarView.displayImage(avatarUrl);
    }

    @Override
    public void showAvatarWithListener(String avatarUrl, int placeholderRes, int failureRes) {
        // A null URL only ends the loading state. Otherwise loading ends after the download
        // completes whether or not it succeeds, and the toast appears only on success.
        if(avatarUrl == null) {
            LoadingUtil.hideLoading();
        } else {
            avatarView.displayImage(avatarUrl, placeholderRes, failureRes, new YunmaiDraweeView.ImageDownloadCallback() {
                @Override
                public void onImageDownloadComplete(boolean ok) {
                    if(ok) {
                        ToastUtil.showToast(MeFragment.this.getContent().getString(R.string.ym_tip_photo_is_uploaded));
                    }
                    LoadingUtil.hideLoading();
                }
            });
        }
    }

    public void showPhotoPicker() {
        // Limits the picker to one photo in a 4-column grid and passes the size and height limits
        // on. Only the first returned path is used, and a null or empty result changes nothing.
        PhotoPicker.builder().
                setPhotoCount(1)
                .setGridColumnCount(4)
                .setMaxSize(25600)
                .setMaxHeight(320)
                .setTakePhotoComponent(new TakePhotoComponent() {
                    @Override
                    public void onTakeResult(ArrayList<String> paths) {
                        if (paths != null) {
                            if (paths.size() > 0){
                                presenter.updateAvatar(paths.get(0));
                            }
                        }
                    }
                }).start(getActivity());
    }

    @Override
    public void showSexIcon(int resId) {
        sexView.displayImage(resId);
    }

    public void showUnitDialog() {
        List<WheelPickerDialog.PickerItem> items = new ArrayList<>();
        WheelPickerDialog.PickerItem kgItem = new WheelPickerDialog.PickerItem();
        kgItem.setId(EnumWeightUnit.UNIT_KG.getVal());
        kgItem.setText(EnumWeightUnit.UNIT_KG.getName());
        items.add(kgItem);

        WheelPickerDialog.PickerItem jingItem = new WheelPickerDialog.PickerItem();
        jingItem.setId(EnumWeightUnit.UNIT_JING.getVal());
        jingItem.setText(EnumWeightUnit.UNIT_JING.getName());
        items.add(jingItem);

        UserBase user = UserManager.getInstance().getCurrentUser();

        // Row selection relies on kg being item 0 and jing item 1. Any stored unit other than the
        // kg id selects row 1.
        int selectedRow = user.getUnit() == kgItem.getId() ? 0 : 1;

        WheelPickerDialog wheel = new WheelPickerDialog(this.getContent(), items, selectedRow);
        // The popup layout is measured first so that its height can be passed as a negative
        // vertical offset to showBottom.
        wheel.getPopupWindow().getLayout().measure(0, 0);
        int height = wheel.getPopupWindow().getLayout().getMeasuredHeight();
        wheel.getPopupWindow().showBottom(this.getContentView(), 0, -height);
        wheel.setTitle(this.getString(R.string.ym_setting_unit));
        wheel.setValueText(EnumWeightUnit.get(user.getUnit()).getName());

        wheel.setInputListener(new WheelPickerDialog.OnPickerSelectListener() {
            @Override
            public void selectedItem(WheelPickerDialog.PickerItem item) {
                // The label is updated even when the same unit is picked again. Persistence and
                // notifications happen only when the unit actually changes.
                unitText.setText(item.getText());
                UserBase user = UserManager.getInstance().getCurrentUser();
                if (user.getUnit() != item.getId()) {
                    // The user is marked as not synced, gets the new unit as a short, is written
                    // to the local database and is stored back in UserManager. Then
                    // UnitChangeEvent is posted through EventBus, the presenter is told and the
                    // unit is pushed over BLE using the current user's BLE record.
                    user.setSyncCloud(false);
                    user.setUnit((short) item.getId());
                    new ObjectQuery().update(user);
                    UserManager.getInstance().setCurrentUser(user);

                    EventBus.getDefault().post(new UnitChangeEvent());
                    presenter.updateUserInfo(user);
                    BleUserHelper.setUserUnitByBle(MeFragment.this.getContext(), null,
                            UserManager.getInstance().getCurrentUser().getBleUserbase());
                }
            }
        });
    }

    @Override
    public void showUnitText(String unit) {
        unitText.setText(unit);
    }

    @Override
    public void showUserName(String name) {
        nameText.setText(name);
    }
}
