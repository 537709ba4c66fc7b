/*
 * Runs the login screen. login() passes the credentials and loginCallback to the repository, then
 * shows progress. On error, the callback shows the server message and a network message for code
 * -2, then hides progress. On success, it hides progress, tells the view to move on, and then
 * fetches the BLE device list in the background. The returned productList replaces the stored
 * ScalesBean rows. Every view call is guarded, because the loading view may be null.
 */
package com.dormetia.odm.kissfit.ui.home;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dormetia.odm.kissfit.common.ApiClientManager;
import com.dormetia.odm.kissfit.common.util.StringUtil;
import com.dormetia.odm.kissfit.database.ListWriter;
import com.dormetia.odm.kissfit.logic.bean.ScalesBean;
import com.dormetia.odm.kissfit.logic.net.ApiResponse;
import com.dormetia.odm.kissfit.logic.net.api.UserInfoService;
import com.dormetia.odm.kissfit.ui.basic.BasePresenter;
import com.dormetia.odm.kissfit.ui.basic.BaseView;
import com.dormetia.odm.kissfit.ui.callback.StringCallback;
import com.dormetia.odm.kissfit.ui.account.LoginContract;
import com.dormetia.odm.kissfit.ui.account.impl.LoginRepository;
import com.dormetia.odm.kissfit.ui.view.LoadingView;
import com.dormetia.odm.kissfit.ui.widget.widget.ToastUtil;
import com.dormetia.qingling.R;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * 登陆界面Presenter
 */
public class LoginPresenter extends BasePresenter {
    /**
     * The full class name is appended to the prefix, so the tag holds the package path.
     */
    private static final String TAG = "TrueLies" + LoginPresenter.class.getName();

    private LoadingView view = null;
    private LoginContract loginRepository = null;

    public LoginPresenter(BaseView mainView, LoadingView view) {
        super(mainView);
        this.view = view;
        loginRepository = new LoginRepository();
    }

    /**
     * 网络请求回调
     */
    public StringCallback loginCallback = new StringCallback() {
        @Override
        public void onError(int errorCode, String msg) {
            // The server message is shown first. Code -2 then adds a second toast from the
            // noNetwork resource, so one error can show two toasts.
            if (StringUtil.isNotNull(msg)) {
                ToastUtil.showToast(msg);
            }

            switch (errorCode) {
                case -2:
                    ToastUtil.showToast(getContext().getString(R.string.noNetwork));
                    break;
                default:
            }

            if (view != null) {
                // 关闭加载界面
                view.onHideProgress();
            }
        }

        @Override
        public void onSuccess(String userInfo) {
            Log.e(TAG, userInfo);

            if (view != null) {
                // 关闭加载界面
                view.onHideProgress();
                view.onIntent();
            }
            //登陆成功后，需要获取体重界面蓝牙数据列表
            Log.d("kai","AccountNetService success.....");
            // The request is made on the io scheduler and delivered on the main thread. It starts
            // only after the view has been told to navigate.
            ApiClientManager.getInstance().createService(UserInfoService.class)
                .getBleDeviceList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Response<ApiResponse>>() {
                    // Completion needs no action; all the work happens in onNext.
                    @Override
                    public void onComplete() {

                    }

                    // Failures are ignored, so the stored scale list stays as it was.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Response<ApiResponse> response) {
                        Log.d("kai","AccountNetService getdevlice:");
                        // Data is used only for an HTTP success whose result is present and has
                        // code 0.
                        if (response.isSuccessful()
                            && response.body().getResult() != null
                            && response.body().getResult().getCode() == 0) {
                            // The concatenation turns the data object into its string form so that
                            // fastjson can parse it again as a JSONObject.
                            String strData = ""+response.body().getData();
                            Log.d("kai","AccountNetService getdevlice:"+strData);
                            JSONObject data = JSON.parseObject(strData);
                            // A response without productList leaves the stored scales untouched.
                            if(data.containsKey("productList")){
                                List<ScalesBean> beans = JSON.parseArray(data.getJSONArray("productList").toJSONString(), ScalesBean.class);
                                if(beans != null){
                                    ListWriter writer = new ListWriter();
                                    // Existing ScalesBean rows are deleted before the new list is
                                    // written, so the table follows the server list. When parsing
                                    // gives null, neither step runs.
                                    writer.delete(ScalesBean.class);
                                    writer.create(beans,ScalesBean.class);
                                }
                            }
                        }
                    }
                });
            }
    };

    /**
     * 登陆请求
     */
    public void login(String email, String pwd) {
        // The repository is set in the constructor, so this check passes for any constructed
        // presenter. Progress is shown after the request has been handed off.
        if (loginRepository != null) {
            loginRepository.login(email, pwd, loginCallback);
            if (view != null) {
                // 显示加载界面
                view.onShowProgress();
            }
        }
    }
}
