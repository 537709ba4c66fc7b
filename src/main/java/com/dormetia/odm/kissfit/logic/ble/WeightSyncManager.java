/*
 * Moves weight records and weight charts between the local database and the server through one
 * WeightService created in the constructor. uploadLocalWeight selects the current user's local
 * records and hands them to saveWeight. saveWeight posts them as a JSON array and, when the server
 * answers code 0, marks them synced and updates them locally. syncAll starts both downloads. Each
 * download sends its stored sync tick, saves the server's new tick, writes the rows it needs, and
 * posts an EventBus event with the row count on the main thread. All calls return at once, and the
 * two downloads finish in no set order.
 */
package com.dormetia.odm.kissfit.logic.ble;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.common.ApiClientManager;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.common.CommonTypes.ChangeCounter;
import com.dormetia.odm.kissfit.common.event.WeightChartSyncEvent;
import com.dormetia.odm.kissfit.common.log.AppLog;
import com.dormetia.odm.kissfit.common.util.StringUtil;
import com.dormetia.odm.kissfit.database.DataQuery;
import com.dormetia.odm.kissfit.database.DbWriter;
import com.dormetia.odm.kissfit.database.SyncPreferences;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightChart;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightInfo;
import com.dormetia.odm.kissfit.logic.net.ApiResponse;
import com.dormetia.odm.kissfit.logic.net.service.WeightService;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * Each instance builds its own service and keeps no other state between calls.
 */
public class WeightSyncManager {

    private WeightService weightService;
    public WeightSyncManager() {
        initService();
    }
    private void initService() {
        weightService = ApiClientManager.getInstance().createService(WeightService.class);
    }


    /**
     * 上传数据
     */
    public void saveWeight(final ArrayList<WeightInfo> arrayList, final boolean deleteDirty) {
        // A null or empty list makes no request.
        if (arrayList == null || arrayList.size() == 0) {
            return;
        }
        AppLog.debug("dev", "saveWeight:" + arrayList.size());
        //创建单个接口回调监听
        DisposableObserver<Response<ApiResponse>> observer = new DisposableObserver<Response<ApiResponse>>() {
            @Override
            public void onComplete() {
                AppLog.debug("dev", "上传成功咯 onComplete onComplete！");
            }

            @Override
            public void onError(Throwable throwable) {
                AppLog.debug("dev", "Throwable Throwable Throwable！");
            }

            @Override
            public void onNext(Response<ApiResponse> resultEntityResponse) {
                // This observer only logs; the synced flags are set earlier, in doOnNext.
                if (resultEntityResponse.isSuccessful() && resultEntityResponse.body() != null && resultEntityResponse.body().getResult().getCode() == 0) {
                    AppLog.debug("dev","上传成功咯！更改标志位....");
                }

            }
        };
        JSONArray jsonArray = new JSONArray();
        Iterator<WeightInfo> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            WeightInfo weightInfo = iterator.next();
            // Each record's upload form from getUploadWeightinfo(true) is turned into JSON and
            // parsed back, so the array holds JSONObject entries and serializes as an array of
            // objects.
            jsonArray.add(JSON.parseObject(JSON.toJSON(weightInfo.getUploadWeightinfo(true)).toString()));
        }
        AppLog.debug("dev", "saveWeight jsonarray:" + jsonArray.toString() + "      " + jsonArray.toJSONString());
        // observeOn comes before doOnNext, so the flag update and database write in doOnNext run
        // on the main thread, while the request itself is subscribed on the io scheduler.
        weightService.save(jsonArray.toJSONString(),//转换成json字符串
                StringUtil.getCountry()).observeOn(AndroidSchedulers.mainThread())//指定主线程回调
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<Response<ApiResponse>>() {
                    @Override
                    public void accept(Response<ApiResponse> resultEntityResponse) {
                        // On code 0, every record in the passed list is flagged, so the caller's
                        // objects change too, and all of them are written back in one
                        // DataQuery.update call. Any other code leaves them unsynced for a later
                        // upload.
                        if (resultEntityResponse.body().getResult().getCode() == 0) {
                            for (WeightInfo item : arrayList) {
                                item.setSyncCloud(true);
                                AppLog.debug("dev", "accept  accept ！更改标志位....");
                            }
                            //更新数据库状态
                            DataQuery dw = new DataQuery(MainApplication.mContext);
                            dw.update(arrayList, WeightInfo.class);
                        }
                    }
                })
                .subscribe(observer);
    }

    /**
     * Both calls only start requests; the chart sync does not wait for the record sync to finish.
     */
    public void syncAll(){
        syncWeightInfoWoLocal();
        syncWeightChartToLocal();
    }

    public void syncWeightChartToLocal() {
        DisposableObserver<Integer> observer = new DisposableObserver<Integer>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Integer count) {
                // Posted for every result, including 0 from an unsuccessful response or a reply
                // without a rows key; exceptions go to onError instead, which posts nothing.
                EventBus.getDefault().post(new WeightChartSyncEvent());
            }
        };
        // The stored tick is sent as a decimal string, and the reply's syncTime replaces it.
        long syncTick = SyncPreferences.getWeightChartSyncTime();
        weightService.getWeightCharts(syncTick + "")
                .subscribeOn(Schedulers.io())
                .map(new Function<Response<ApiResponse>, Integer>() {
                    @Override
                    public Integer apply(Response<ApiResponse> resultEntityResponse) {
                        if (resultEntityResponse.isSuccessful() && resultEntityResponse.body() != null) {
                            AppLog.debug("dev", "resultEntityResponse success.....");
                            Object data = resultEntityResponse.body().getData();
                            // data is turned into text so that fastjson can parse it as an object.
                            String jsonStr = "" + data;
                            AppLog.debug("dev", "resultEntityResponse success.....");
                            JSONObject jsonObject = JSON.parseObject(jsonStr);
                            if (jsonObject != null && jsonObject.containsKey("rows")) {
                                String rowList = jsonObject.getString("rows");
                                List<WeightChart> weightChartList = JSON.parseArray(rowList, WeightChart.class);
                                long lastSyncTime = jsonObject.getLongValue("syncTime");
                                // The new tick is saved before any row is written, so the next
                                // request starts from it even if writing these rows throws.
                                SyncPreferences.saveWeightChartSyncTime(lastSyncTime);
                                long lastLocalTick = 0L;
                                DataQuery query = new DataQuery(MainApplication.mContext, 2, new Object[]{UserManager.getInstance().getCurrentUId()});
                                // With no local chart, lastLocalTick stays 0, so every downloaded
                                // row with a timestamp above 0 is created.
                                WeightChart lastWeightChart = query.queryLast(WeightChart.class);
                                if (lastWeightChart != null) {
                                    lastLocalTick = lastWeightChart.getTimeStamp();
                                }
                                // The returned count is the number of downloaded rows, including
                                // rows the loop neither creates nor updates.
                                int count = weightChartList.size();
                                for (int i = 0; i < count; i++) {
                                    WeightChart info = weightChartList.get(i);
                                    // A row newer than the latest local chart is created, a row
                                    // equal to it overwrites that record by taking its id, and an
                                    // older row is created only when its day has no local chart.
                                    // With local latest 1000: 1000 updates and 1001 creates.
                                    if (info.getTimeStamp() > lastLocalTick || !new DataQuery(MainApplication.mContext, 1,
                                            new Object[]{info.getDateNum(), info.getUserId()}).isExist(WeightChart.class)) {
                                        DataQuery dw = new DataQuery(MainApplication.mContext);
                                        dw.create(info);
                                    } else if (info.getTimeStamp() == lastLocalTick && lastWeightChart != null) {
                                        info.setId(lastWeightChart.getId());
                                        DataQuery dw = new DataQuery(MainApplication.mContext);
                                        dw.update(info);
                                    }
                                }
                                return count;
                            }
                        } else {
                            AppLog.debug("dev", "resultEntityResponse error:" + resultEntityResponse.code());
                        }
                        return 0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 同步未记录在本地的体重记录
     */
    public void syncWeightInfoWoLocal() {
        DisposableObserver<Integer> observer = new DisposableObserver<Integer>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Integer count) {
                // Listeners receive the downloaded row count in a ChangeCounter: 0 when the
                // response was unsuccessful or had no rows key.
                EventBus.getDefault().post(new ChangeCounter(count));
            }
        };
        long syncTick = SyncPreferences.getWeightInfoSyncTime();
        weightService.getWeightInfos(syncTick + "")
                .subscribeOn(Schedulers.io())
                .map(new Function<Response<ApiResponse>, Integer>() {
                    @Override
                    public Integer apply(Response<ApiResponse> resultEntityResponse) {
                        if (resultEntityResponse.isSuccessful() && resultEntityResponse.body() != null) {
                            AppLog.debug("dev", "syncWeightInfoWoLocal resultEntityResponse success.....");
                            Object data = resultEntityResponse.body().getData();
                            String jsonStr = "" + data;
                            JSONObject jsonObject = JSON.parseObject(jsonStr);
                            if (jsonObject != null && jsonObject.containsKey("rows")) {
                                String rowList = jsonObject.getString("rows");
                                List<WeightInfo> weightInfoList = JSON.parseArray(rowList, WeightInfo.class);
                                long lastSyncTime = jsonObject.getLongValue("syncTime");
                                // As with charts, the tick is stored before the rows are written.
                                SyncPreferences.saveWeightInfoSyncTime(lastSyncTime);
                                long lastLocalTick = 0;
                                DbWriter query = new DbWriter(MainApplication.mContext, 1, new Object[]{UserManager.getInstance().getCurrentUId()});
                                // lastLocalTick becomes the timestamp of the current user's last
                                // local record from queryLast, or 0 when there is none, in which
                                // case every record with a later timestamp is created.
                                WeightInfo lastWi = query.queryLast(WeightInfo.class);
                                if (lastWi != null) {
                                    lastLocalTick = lastWi.getTimeStamp();
                                }
                                int count = weightInfoList.size();
                                for (int i = 0; i < count; i++) {
                                    WeightInfo info = weightInfoList.get(i);
                                    // Null entries are skipped. An older record is created only
                                    // when no local one has its timestamp; unlike charts, a
                                    // record already stored is not updated.
                                    if (info != null && (info.getTimeStamp() > lastLocalTick || !new DbWriter(MainApplication.mContext,
                                            6, new Object[]{info.getUserId(), info.getTimeStamp()}).isExist(WeightInfo.class))) {
                                        DbWriter dw = new DbWriter(MainApplication.mContext);
                                        dw.create(info);
                                    }
                                }
                                // As with charts, the count includes null and skipped entries.
                                return count;
                            }
                        } else {
                            AppLog.debug("dev", "syncWeightInfoWoLocal error :" + resultEntityResponse.code());
                        }
                        return 0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 将本地数据上传到服务器
     */
    public void uploadLocalWeight() {
        // getCurrentUser is dereferenced directly, so a user must be signed in.
        int uid = UserManager.getInstance().getCurrentUser().getUserId();
        DbWriter localWeightQuery = new DbWriter(MainApplication.mContext, 5, new Object[]{uid});
        // The query result is cast to ArrayList because saveWeight takes that type; a null result
        // uploads nothing.
        ArrayList<WeightInfo> localWeightInfos = (ArrayList<WeightInfo>) localWeightQuery.query(WeightInfo.class);
        if (localWeightInfos != null) {//将本地数据上传服务器
            AppLog.debug("dev", "本地数据上传......");
            // saveWeight returns at once when the list is empty, so an empty query makes no
            // request.
            saveWeight(localWeightInfos, false);
        }
    }
}
