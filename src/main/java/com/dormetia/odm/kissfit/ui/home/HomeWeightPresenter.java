/*
 * Drives the home screen's weight card by loading the current user's latest stored weight chart
 * and showing the weight, how long ago it was taken, and either a score or a BMI label. It also
 * listens to BLE business responses to animate the connection status and to show live and stable
 * readings from a smart scale. Connection status is drawn by Runnables posted on the shared
 * UiHandler handler, and connectingAnimTask reposts itself every second until a connected,
 * disconnected or BLE-off state removes it. onCreate registers with EventBus and BleManager,
 * onDestroy unregisters, and onResume reloads from the database. saveWeight stores a reading
 * locally, hands it to WeightSyncManager and posts WeightSavedEvent, while updateUserInfo sends
 * profile edits to the server through Retrofit and RxJava.
 */
package com.dormetia.odm.kissfit.ui.home;

import android.os.Bundle;

import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.common.AnalyticsReporter;
import com.dormetia.odm.kissfit.common.ApiClientManager;
import com.dormetia.odm.kissfit.common.BleDataHelper;
import com.dormetia.odm.kissfit.common.BodyFormula;
import com.dormetia.odm.kissfit.common.DateUtil;
import com.dormetia.odm.kissfit.common.EnumFormulaFromType;
import com.dormetia.odm.kissfit.common.EnumStandardDateType;
import com.dormetia.odm.kissfit.common.EnumWeightUnit;
import com.dormetia.odm.kissfit.common.NumberUtil;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.common.CommonTypes.ChangeCounter;
import com.dormetia.odm.kissfit.common.CommonTypes.FirstWeightFlag;
import com.dormetia.odm.kissfit.common.event.StartConnectBleEvent;
import com.dormetia.odm.kissfit.common.event.SyncServerDataEvent;
import com.dormetia.odm.kissfit.common.event.UnitChangeEvent;
import com.dormetia.odm.kissfit.common.CommonTypes.UserPair;
import com.dormetia.odm.kissfit.common.event.WeightSavedEvent;
import com.dormetia.odm.kissfit.database.DataQuery;
import com.dormetia.odm.kissfit.database.DbWriter;
import com.dormetia.odm.kissfit.logic.ble.BleManager;
import com.dormetia.odm.kissfit.logic.net.ApiResponse;
import com.dormetia.odm.kissfit.logic.net.api.UserInfoService;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightChart;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightData;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightInfo;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightStandard;
import com.dormetia.odm.kissfit.logic.ble.WeightScoreCalculator;
import com.dormetia.odm.kissfit.logic.ble.WeightSyncManager;
import com.dormetia.odm.kissfit.logic.standard.WeightStandardHelper;
import com.dormetia.odm.kissfit.ui.basic.BasePresenter;
import com.dormetia.odm.kissfit.ui.basic.UiHandler;
import com.dormetia.odm.kissfit.ui.data.db.ObjectQuery;
import com.dormetia.odm.kissfit.ui.view.BodyReportView;
import com.dormetia.odm.kissfit.ui.widget.widget.ToastUtil;
import com.dormetia.qingling.R;
import com.yunmai.blesdk.log.BleLogger;
import com.yunmai.blesdk.bluetooh.BleBusinessListener;
import com.yunmai.blesdk.bluetooh.BleCommandSender;
import com.yunmai.blesdk.bluetooh.BleUtils;
import com.yunmai.blesdk.bluetooh.bean.ConnType;
import com.yunmai.blesdk.core.BleDeviceBean;
import com.yunmai.blesdk.core.BleResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;
import retrofit2.Response;

/**
 * Implements BleBusinessListener so that BleManager delivers every BLE status and data packet to
 * onResponse while the presenter is registered. Most methods that touch the view check it for null
 * first.
 */
public class HomeWeightPresenter extends BasePresenter implements BleBusinessListener {
    private static final String TAG = HomeWeightPresenter.class.getName();

    private BodyReportView view;
    /**
     * Frame counter for the connecting animation. It grows by one per frame and is never reset, so
     * a restarted animation picks up where the last one stopped.
     */
    private int dotStep = 0;
    /**
     * Cached by getDbWeightInfo and reused by onUnitChangeEvent to redraw without a new query. It
     * is null when the current user has no stored chart.
     */
    private WeightChart lastWeightChart = null;
    /**
     * Created in the constructor. saveWeight uses it to push new readings, and onUserChangeEvent
     * uses it for a full sync.
     */
    WeightSyncManager weightManager;
    /**
     * Holds the bean of the last stable, current reading that was shown, so that repeated packets
     * with the same result string can be dropped.
     */
    private BleDeviceBean lastBleBean = null;

    public HomeWeightPresenter(BodyReportView view) {
        super(view);
        this.weightManager = new WeightSyncManager();
        this.view = view;
    }

    /**
     * Takes a timestamp in seconds, since the current time is divided by 1000, and names the
     * largest nonzero unit among years, months, days, hours and minutes. Example: a difference of
     * 90000 s gives days = 1 (hours = 25), so the text is "1" plus day_ago. Gaps under a minute,
     * and timestamps in the future (a negative difference), fall through to "1" plus min_ago.
     */
    private String formatTimeAgo(long timeStamp) {
        long timeNow = System.currentTimeMillis() / 1000;
        long diffTime = timeNow - timeStamp;
        // Months count as 30 days and years as 12 such months, so a year is 360 days. A 400-day
        // gap gives years = 1, and years always take the singular year_ago text.
        int years = (int) (diffTime / 60 / 60 / 24 / 30 / 12);
        int months = (int) (diffTime / 60 / 60 / 24 / 30);
        int days = (int) (diffTime / 60 / 60 / 24);
        int hours = (int) (diffTime / 60 / 60);
        int mins = (int) (diffTime / 60);

        StringBuilder timeStringBuilder = new StringBuilder();

        if (years > 0) {
            timeStringBuilder.append(String.valueOf(years));
            timeStringBuilder.append(getResString(R.string.year_ago));
        } else {
            if (months > 0) {
                timeStringBuilder.append(String.valueOf(months));
                if (months == 1) {
                    timeStringBuilder.append(getResString(R.string.month_ago));
                } else {
                    timeStringBuilder.append(getResString(R.string.month_agos));
                }
            } else {
                if (days > 0) {
                    timeStringBuilder.append(String.valueOf(days));
                    if (days == 1) {
                        timeStringBuilder.append(getResString(R.string.day_ago));
                    } else {
                        timeStringBuilder.append(getResString(R.string.day_agos));
                    }
                } else {
                    if (hours > 0) {
                        timeStringBuilder.append(String.valueOf(hours));
                        if (hours == 1) {
                            timeStringBuilder.append(getResString(R.string.hour_ago));
                        } else {
                            timeStringBuilder.append(getResString(R.string.hour_agos));
                        }
                    } else {
                        if (mins > 0) {
                            timeStringBuilder.append(String.valueOf(mins));
                            if (mins == 1) {
                                timeStringBuilder.append(getResString(R.string.min_ago));
                            } else {
                                timeStringBuilder.append(getResString(R.string.min_agos));
                            }
                        } else {
                            // Reached when mins is 0 or negative, so the shortest text shown is
                            // one minute ago.
                            timeStringBuilder.append(String.valueOf(1));
                            timeStringBuilder.append(getResString(R.string.min_ago));
                        }
                    }
                }
            }
        }

        return timeStringBuilder.toString();
    }

    // state: 0 = bluetooth off, 1 = connecting, 2 = connected, 3 = disconnected
    private void showConnectState(int state) {
        if (view != null) {
            String connectText = "";
            switch (state) {
                case 2:
                    UiHandler.getInstance().getHandler().removeCallbacks(connectingAnimTask);
                    connectText = view.getContent().getResources().getString(R.string.ym_connected);
                    view.showConnectWord(connectText);
                    break;
                case 3:
                    UiHandler.getInstance().getHandler().removeCallbacks(connectingAnimTask);
                    connectText = view.getContent().getResources().getString(R.string.ym_disconnected);
                    view.showConnectWord(connectText);
                    break;
                case 1:
                    String dotStr = "";
                    // Cycles through zero to three dots. Example: dotStep 5 gives 5 % 4 = 1, so
                    // one dot is shown.
                    switch (dotStep % 4) {
                        case 0:
                            dotStr = "";
                            break;
                        case 1:
                            dotStr = ".";
                            break;
                        case 2:
                            dotStr = "..";
                            break;
                        case 3:
                            dotStr = "...";
                            break;
                    }
                    dotStep++;

                    // The ym_connecting resource is a format pattern, and the dot string fills its
                    // placeholder.
                    connectText = String.format(view.getContent().getResources().getString(R.string.ym_connecting), dotStr);
                    view.showConnectWord(connectText);
                    break;
                case 0:
                    UiHandler.getInstance().getHandler().removeCallbacks(connectingAnimTask);
                    connectText = view.getContent().getResources().getString(R.string.ym_ble_no_open);
                    view.showConnectWord(connectText);
                    break;
            }
        }
    }

    private String getResString(int resId) {
        return getContext().getString(resId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDbWeightInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers for EventBus and BLE callbacks before anything can arrive. The animation
        // starts only when BLE is on and the current user's status is 0.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        BleManager.getInstance().addBleBusinessListener(this);
        if (BleManager.getInstance().isBleOpen() && UserManager.getInstance().getCurrentUser().getStatus() == 0) {
            // The task reposts itself, so removing it before posting keeps a single chain running.
            // Posting it twice would create two loops, and the dots would advance twice a second.
            UiHandler.getInstance().getHandler().removeCallbacks(connectingAnimTask);
            UiHandler.getInstance().getHandler().post(connectingAnimTask);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UiHandler.getInstance().getHandler().removeCallbacks(connectTask);
        UiHandler.getInstance().getHandler().removeCallbacks(disconnTimerTask);
        UiHandler.getInstance().getHandler().postDelayed(disconnTimerTask, 60*1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiHandler.getInstance().getHandler().removeCallbacks(connectingAnimTask);
        BleManager.getInstance().removeBleBusinessListener(this);
        EventBus.getDefault().unregister(this);
        UiHandler.getInstance().getHandler().removeCallbacks(disconnTimerTask);
        UiHandler.getInstance().getHandler().postDelayed(disconnTimerTask, 60*1000);
        BleManager.getInstance().logout();
        BleManager.getInstance().startLogoutTimer();
    }

    /**
     * Reads the last weight chart for the current user id (DataQuery mode 2). If the chart has
     * body fat, a score is computed on an io thread and shown on the main thread, and errors are
     * ignored. Otherwise the BMI standard is looked up and shown with a score of 0. If no chart
     * exists, progress style 1 is shown. Returning early when no BMI standard is found also skips
     * the grid refresh at the end.
     */
    public void getDbWeightInfo() {
        if (view != null) {
            //get last data from database
            DataQuery dataQuery = new DataQuery(MainApplication.mContext, 2, new Object[]{UserManager.getInstance().getCurrentUId()});
            lastWeightChart = dataQuery.queryLast(WeightChart.class);
            if (lastWeightChart != null) {
                EnumWeightUnit unit = EnumWeightUnit.get(UserManager.getInstance().getCurrentUser().getUnit());
                showWeightInfo(formatTimeAgo(lastWeightChart.getTimeStamp()),
                        lastWeightChart.getWeight(), unit.getName(), false);
                // A fat value above zero marks a reading that has body composition, so it gets a
                // score. A weight-only reading falls back to BMI.
                if (lastWeightChart.getFat() > 0) {
                    //show score
                    new WeightScoreCalculator().getScore(getContext(), lastWeightChart)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DisposableSubscriber<Integer>() {
                                @Override
                                public void onNext(Integer score) {
                                    showScore(score);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                } else {
                    //bmi
                    WeightStandardHelper weightStandardHelper = new WeightStandardHelper(getContext());
                    WeightStandard weightStandard = weightStandardHelper.getStandard(EnumStandardDateType.TYPE_BMI, UserManager.getInstance().getCurrentUser(),
                            lastWeightChart.getBmi(), lastWeightChart.getWeight());
                    if (weightStandard == null) {
                        return;
                    }
                    // The score is forced to 0 for weight-only readings, so an older score from a
                    // full reading is not left on screen.
                    showScore(0);
                    showBmiInfo("BMI "+lastWeightChart.getBmi()+" | "+weightStandard.getName());
                }
            } else {
                // No stored chart for this user, so the empty progress style is shown instead of
                // weight text.
                view.showProgressStyle(1);
            }

            //get grid view data
            view.showGridViewData();
        }
    }

    public void showProgressViewStyle(int style) {
        if (view != null)
            view.showProgressStyle(style);
    }

    /**
     * A weight of 0 draws nothing, so zero readings never switch the card to progress style 0. The
     * displayed number is converted into the user's unit setting and rounded to one decimal by
     * NumberUtil. unitText is only the label passed in by the caller.
     */
    public void showWeightInfo(String timeAgo, float weight, String unitText, boolean isWeighting) {
        if (view != null && weight != 0) {
            view.showProgressStyle(0);
            view.showProgressData(timeAgo);
            EnumWeightUnit unit = EnumWeightUnit.get(UserManager.getInstance().getCurrentUser().getUnit());
            view.showProgressUnit(unitText);
            view.showProgressWeight(NumberUtil.showWeightByUnitFloat(unit, weight, 1), isWeighting);
        }
    }

    public void showBmiInfo(String text) {
        if (view != null)
            view.showBmiInfo(text);
    }

    public void showScore(int score) {
        if (view != null)
            view.showProgressScore(score);
    }

    /**
     * With BLE off, it shows the BLE-off state and still posts connectTask. With BLE on and the
     * user not logged out of BleManager, it cancels the pending disconnect timer, starts a connect
     * attempt and restarts the animation. With BLE on but logged out, nothing happens.
     */
    public void isConnecting() {
        //check ble is connecting
        if (!BleManager.getInstance().isBleOpen()) {
            showConnectState(0);
            UiHandler.getInstance().getHandler().post(connectTask);
        } else {
            if (!BleManager.isLogout && BleManager.getInstance().isBleOpen()) {
                UiHandler.getInstance().getHandler().removeCallbacks(disconnTimerTask);
                UiHandler.getInstance().getHandler().post(connectTask);
                UiHandler.getInstance().getHandler().removeCallbacks(connectingAnimTask);
                UiHandler.getInstance().getHandler().post(connectingAnimTask);
            }
        }
    }

    /**
     * Asks BleManager to start a disconnect countdown of 5 * 60 * 1000 = 300000 ms. It is queued
     * 60 s after onPause or onDestroy.
     */
    public Runnable disconnTimerTask = new Runnable() {
        @Override
        public void run() {
            BleManager.getInstance().startDisconnectTimer(5*60*1000);
        }
    };

    /**
     * Restarts the connecting animation and starts the connection timer for the smart scale type.
     * It needs a non-null view, because it passes view.getActivity() without a check.
     */
    public Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            UiHandler.getInstance().getHandler().removeCallbacks(connectingAnimTask);
            UiHandler.getInstance().getHandler().post(connectingAnimTask);
            BleManager.getInstance().startConnTimer(view.getActivity(), ConnType.BLESmartScale);
        }
    };

    /**
     * Posted 1 s after a DISCONNECT or FAIL response. A BLEON, STARTSCAN, CONNECTING or SUCCESS
     * response within that second cancels it, so a short drop does not flash the disconnected
     * text.
     */
    private Runnable disconnectedTask = new Runnable() {
        @Override
        public void run() {
            showConnectState(3);
        }
    };

    /**
     * Reschedules itself before drawing, so it ticks once a second until showConnectState removes
     * it for state 0, 2 or 3, or another caller removes it. Each tick advances dotStep.
     */
    private Runnable connectingAnimTask = new Runnable() {
        @Override
        public void run() {
            UiHandler.getInstance().getHandler().postDelayed(connectingAnimTask, 1000);
            showConnectState(1);
        }
    };

    /**
     * Armed for 1060 ms by each live reading. If no further live reading or stable result arrives
     * in that time, it stops the rotation animation and restores the stored data.
     */
    private Runnable weightTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (view != null)
                view.stopRotateAnim();
            getDbWeightInfo();
        }
    };

    /**
     * Called when a stable packet reports a weight of 0, and puts the last stored reading back on
     * screen.
     */
    public void bleWeightFail() {
        if (view != null) {
            getDbWeightInfo();
        }
    }

    /**
     * Cancels the live-reading timeout so the final weight is not replaced by stored data a second
     * later, then hands the stable data to the view. Nothing here saves the data.
     */
    public void bleWeightOver(WeightData weightData) {
        if (view != null) {
            UiHandler.getInstance().getHandler().removeCallbacks(weightTimeoutTask);
            view.showProgressWeightOver(weightData);
        }
    }

    /**
     * Each live reading pushes the timeout another 1060 ms ahead. For example, readings every 500
     * ms keep postponing it until they stop.
     */
    public void bleWeightReading(float weight) {
        if (view != null) {
            UiHandler.getInstance().getHandler().removeCallbacks(weightTimeoutTask);
            UiHandler.getInstance().getHandler().postDelayed(weightTimeoutTask, 1060);
            // Shows the raw value rounded to one decimal. When the weight is nonzero,
            // showWeightInfo below redraws it converted into the user's unit.
            view.showProgressWeight(NumberUtil.toFloat(weight,1), true);
            EnumWeightUnit unit = EnumWeightUnit.get(UserManager.getInstance().getCurrentUser().getUnit());
            showWeightInfo("Weighing...", weight, unit.getName(), true);
        }
    }

    @Override
    public void onResponse(BleResponse bleResponse) {
        if (bleResponse != null) {
            if (bleResponse.getCode() == BleResponse.BleResponseCode.BLEON) {
                //ble on
                UiHandler.getInstance().getHandler().removeCallbacks(disconnectedTask);
                UiHandler.getInstance().getHandler().removeCallbacks(connectingAnimTask);
                UiHandler.getInstance().getHandler().post(connectingAnimTask);
            } else if (bleResponse.getCode() == BleResponse.BleResponseCode.STARTSCAN) {
                //start scan
                UiHandler.getInstance().getHandler().removeCallbacks(disconnectedTask);
                UiHandler.getInstance().getHandler().removeCallbacks(connectingAnimTask);
                UiHandler.getInstance().getHandler().post(connectingAnimTask);
            } else if (bleResponse.getCode() == BleResponse.BleResponseCode.CONNECTING) {
                //connecting
                UiHandler.getInstance().getHandler().removeCallbacks(disconnectedTask);
            } else if (bleResponse.getCode() == BleResponse.BleResponseCode.BLEOFF) {
                //ble off
                UiHandler.getInstance().getHandler().removeCallbacks(connectingAnimTask);
                showConnectState(0);
            } else if (bleResponse.getCode() == BleResponse.BleResponseCode.DISCONNECT) {
                //ble disconnect
                if (!BleManager.isLogout && BleManager.getInstance().isBleOpen()) {
                    UiHandler.getInstance().getHandler().postDelayed(disconnectedTask, 1000);
                }
            } else if (bleResponse.getCode() == BleResponse.BleResponseCode.FAIL) {
                //connect fail
                if (!BleManager.isLogout && BleManager.getInstance().isBleOpen()) {
                    UiHandler.getInstance().getHandler().postDelayed(disconnectedTask, 1000);
                }
            } else if (bleResponse.getCode() == BleResponse.BleResponseCode.SUCCESS) {
                //connect success
                UiHandler.getInstance().getHandler().removeCallbacks(disconnectedTask);
                // Every SUCCESS response that has a bean marks the state as connected, which also
                // stops the animation, before any payload is read. The result is a hex string, and
                // BleUtils.positionToInt derives the packet type from it.
                BleDeviceBean bleBean = bleResponse.getBean();
                if (bleBean != null) {
                    showConnectState(2);
                    BleLogger.debug(TAG, "device name = " + bleBean.getBleName());
                    String result = bleBean.getResult();
                    if (result != null && result.length() > 0) {
                        int orderType = BleUtils.positionToInt(result);
                        BleLogger.debug(TAG, "result data = " + result + " orderType = " + orderType);
                        switch (orderType) {
                            case 1013:  //实时体重信息
                                // Reads characters 16–19 as one base-16 number and scales it by
                                // 0.01. Example: "1B58" is 7000, which gives 70.00. The payload
                                // must be at least 20 characters long.
                                float weight = Integer.parseInt(result.substring(16, 20), 16) * 0.01f;
                                bleWeightReading(weight);

                                BleLogger.debug(TAG, "real time result :" + result);
                                break;
                            case 1014:     //测量稳定信息
                                // The helper can return null, and then the packet is ignored.
                                WeightData weightData = BleDataHelper.getStabilityData(result, bleBean.getBleName(), bleBean.getBleAddr());

                                if (weightData != null) {
                                    BleLogger.debug(TAG, "weightble data : " + weightData.toString());
                                    //the data is current
                                    if (weightData.getHistorydata() == 0) {
                                        // Only current readings get the reply command, which is
                                        // sent before the time check and weight checks below.
                                        BleLogger.debug(TAG, "weighting over, reply the device : " + weightData.getUserId());
                                        new BleCommandSender(getContext()).startHandleData(6, null, null);
                                    } else {
                                        BleLogger.debug(TAG, "weighting over, it is history data");
                                    }

                                    // A missing create time counts as 0, so it never triggers the
                                    // reset below.
                                    Date date = weightData.getCreateTime();
                                    long createTime = 0;
                                    if (date != null) {
                                        createTime = date.getTime();
                                    }
                                    // A current reading stamped in the future is re-stamped with
                                    // the present time, and the global settings are pushed back to
                                    // the scale. History readings keep their own time.
                                    if (weightData.getHistorydata() == 0 && createTime > System.currentTimeMillis()) {
                                        weightData.setCreateTime(new Date(System.currentTimeMillis()));
                                        BleManager.getInstance().syncGlobalSettingToWeight();
                                        BleLogger.debug(TAG, "weightble check time is error, reset it");
                                    }
                                    if (weightData.getWeight() != 0) {
                                        // Readings of 150.0 or more are dropped with no view
                                        // update. Any pending weightTimeoutTask still fires and
                                        // restores the stored data.
                                        if (weightData.getWeight() >= 150.0f) {
                                            BleLogger.debug(TAG, "weight out of max value, return");
                                            return;
                                        }
                                        // Only current readings refresh the view. History readings
                                        // with a weight are only logged here.
                                        if (weightData.getHistorydata() == 0) {
                                            BleLogger.debug(TAG, "weighting over, refresh the views");
                                            //刷新页面
                                            if (lastBleBean == null) {
                                                lastBleBean = bleResponse.getBean();

                                                bleWeightOver(weightData);
                                            }
                                            if (lastBleBean.getResult().equals(bleResponse.getBean().getResult())) {
                                                return;
                                            } else {
                                                lastBleBean = bleResponse.getBean();

                                                bleWeightOver(weightData);
                                            }
                                        }
                                    } else {
                                        // A stable packet with a weight of 0 counts as a failed
                                        // measurement.
                                        bleWeightFail();
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void onStartConnectBleEvent(StartConnectBleEvent event) {
        isConnecting();
    }

    @Subscribe
    public void onWeightingCompleteEvent(FirstWeightFlag event) {
        getDbWeightInfo();
    }

    @Subscribe
    public void onUnitChangeEvent(UnitChangeEvent event) {
        if (lastWeightChart != null) {
            EnumWeightUnit unit = EnumWeightUnit.get(UserManager.getInstance().getCurrentUser().getUnit());
            showWeightInfo(formatTimeAgo(lastWeightChart.getTimeStamp()),
                    lastWeightChart.getWeight(), unit.getName(), false);

            //grid view reset data
            view.showGridViewData();
        }
    }

    @Subscribe
    public void onSyncWeightCompleteEvent(ChangeCounter count) {
        if (count.getChangeCount() > 0) {
            getDbWeightInfo();
        }
    }

    @Subscribe
    public void onSyncServerDataEvent(SyncServerDataEvent event) {
        getDbWeightInfo();
    }

    @Subscribe
    public void onUserChangeEvent(UserPair event) {
        weightManager.syncAll();
    }


    //save the weight data from ble
    public void saveWeight(WeightData weightData) {
        WeightInfo weightInfo = BodyFormula.fromWeightInfo(UserManager.getInstance().getCurrentUser(), weightData, EnumFormulaFromType.FROM_MAIN);

        // The timestamp is in seconds. Multiplying by 1000L forces long arithmetic to get
        // milliseconds for Date, and DateUtil turns that into the day number used by the chart
        // query.
        int today = DateUtil.getDateNum(new Date(weightInfo.getTimeStamp() * 1000L));
        //add to database
        new DbWriter(getContext()).create(weightInfo);

        //query today's data
        DataQuery weightInfoQuery = new DataQuery(getContext(), 1, new Object[]{today, weightInfo.getUserId()});
        // DataQuery mode 1 takes the day number and user id and returns that day's last chart, or
        // null.
        WeightChart todayInfo = weightInfoQuery.queryLast(WeightChart.class);
        if (todayInfo == null) {
            todayInfo = weightInfo.entityToWeightChart();
            new DataQuery(getContext()).create(todayInfo);
        } else {
            WeightChart newChart = weightInfo.entityToWeightChart();
            newChart.setId(todayInfo.getId());
            newChart.setSyncCloud(false);
            new DataQuery(getContext()).update(newChart);
        }

        // A second WeightInfo is built from the same inputs. This new object is the one passed to
        // weightManager and used by the fat checks below.
        weightInfo = BodyFormula.fromWeightInfo(UserManager.getInstance().getCurrentUser(), weightData, EnumFormulaFromType.FROM_MAIN);
        ArrayList<WeightInfo> weightDatas = new ArrayList<>();
        weightDatas.add(weightInfo);
        weightManager.saveWeight(weightDatas, true);

        EventBus.getDefault().post(new WeightSavedEvent());


        UserBase userBase = UserManager.getInstance().getCurrentUser();
        Calendar calendar = Calendar.getInstance();
        int yearNow = calendar.get(Calendar.YEAR);
        // The birthday is stringified and its first four digits are read as the year. Example:
        // 19950612 gives 1995, so age is the current year minus 1995, ignoring month and day.
        String birthdayStr = String.valueOf(userBase.getBirthday());
        int birthdayYear = 0;
        if (birthdayStr.length() >= 4) {
            birthdayYear = Integer.parseInt(birthdayStr.substring(0, 4));
        }
        int age = yearNow - birthdayYear;
        // With fewer than four digits, no age is computed, and the reading is handled like an
        // adult's in the else branch.
        if (birthdayStr.length() >= 4) {
            // Under 18, the reading is always reported as weight-only and the under-18 tip is
            // shown, whatever the fat value.
            if (age < 18) {
                AnalyticsReporter.umengClickReport(MainApplication.mContext, "c_home_onlyweight");
                String scrollTipStr = getContext().getResources().getString(R.string.ym_home_tips_under18);
                if (view != null)
                    view.showTisToast(scrollTipStr);
            } else {
                if (weightInfo.getFat() > 0) {
                    AnalyticsReporter.umengClickReport(MainApplication.mContext, "c_home_weightcomplete");
                } else {
                    AnalyticsReporter.umengClickReport(MainApplication.mContext, "c_home_onlyweight");
                    String scrollTipStr = getContext().getResources().getString(R.string.ym_home_tips_onlyWeight);
                    if (view != null)
                        view.showTisToast(scrollTipStr);
                }
            }
        } else {
            if (weightInfo.getFat() > 0) {
                AnalyticsReporter.umengClickReport(MainApplication.mContext, "c_home_weightcomplete");
            } else {
                AnalyticsReporter.umengClickReport(MainApplication.mContext, "c_home_onlyweight");
                String scrollTipStr = getContext().getResources().getString(R.string.ym_home_tips_onlyWeight);
                if (view != null)
                    view.showTisToast(scrollTipStr);
            }
        }
    }

    //update the user data to server
    public void updateUserInfo(final UserBase user) {
        UserInfoService service = ApiClientManager.getInstance().createService(UserInfoService.class);
        DisposableObserver<Response<ApiResponse>> subscriber = new DisposableObserver<Response<ApiResponse>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(getContext().getString(R.string.noNetwork));
                // On a network error, the edited user still becomes the current user, with its
                // sync flag left false.
                UserManager.getInstance().setCurrentUser(user);
            }

            @Override
            public void onNext(Response<ApiResponse> response) {
                if (response.isSuccessful()) {
                    // The body is assumed to be present whenever the HTTP status is successful.
                    ApiResponse.UserInfoResult result = response.body().getResult();
                    if (result.getCode() == 0) {
                        user.setSyncCloud(true);
                        new ObjectQuery().update(user);

                    } else {
                        ToastUtil.showToast(result.getMsg());
                    }
                } else {
                    ToastUtil.showToast(getContext().getString(R.string.noNetwork));
                }

                // The current user is replaced after any HTTP response, whether it succeeded or
                // not, and after a network error in onError too.
                UserManager.getInstance().setCurrentUser(user);
            }
        };

        // Set before the request, so the user stays marked unsynced unless the server answers with
        // code 0.
        user.setSyncCloud(false);

        // The request runs on an io thread because subscribeOn applies upstream wherever it sits
        // in the chain. Callbacks arrive on the main thread because of observeOn, which lets them
        // show toasts.
        service.editInfo(user.getRealName(), String.valueOf(user.getHeight()), String.valueOf(user.getBirthday()), String.valueOf(user.getAvatarUrl()), String.valueOf(user.getBasisWeight()), String.valueOf(user.getUnit()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);

        disposables.add(subscriber);
    }
}
