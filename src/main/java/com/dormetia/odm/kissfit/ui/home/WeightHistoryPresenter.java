/*
 * Shows the current user's weight history as a list grouped by day, and deletes entries both on
 * the server and locally. onCreate loads all of the user's WeightInfo rows asynchronously.
 * buildItems walks those rows from last to first: it adds a date header item (type 1) whenever the
 * day changes, then a weight item (type 2), and gives the list to an ItemDecorations adapter.
 * deleteItem sends a network delete. When the server confirms it, the presenter removes the local
 * row, fixes that day's WeightChart entry, removes items, notifies the adapter and posts a
 * FirstWeightFlag. The items list is shared with the adapter, so list positions and adapter
 * positions must stay in step.
 */
package com.dormetia.odm.kissfit.ui.home;

import android.os.Bundle;

import com.dormetia.odm.kissfit.common.ApiClientManager;
import com.dormetia.odm.kissfit.common.DateUtil;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.common.CommonTypes.FirstWeightFlag;
import com.dormetia.odm.kissfit.database.DataQuery;
import com.dormetia.odm.kissfit.database.DbWriter;
import com.dormetia.odm.kissfit.database.operation.OperationCallback;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.logic.bean.WeightListItem;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightChart;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightInfo;
import com.dormetia.odm.kissfit.logic.net.ApiResponse;
import com.dormetia.odm.kissfit.logic.net.service.WeightService;
import com.dormetia.odm.kissfit.ui.adapter.weight.ItemDecorations;
import com.dormetia.odm.kissfit.ui.basic.BasePresenter;
import com.dormetia.odm.kissfit.ui.view.ListAdapterView;
import com.dormetia.odm.kissfit.ui.widget.widget.ToastUtil;
import com.dormetia.qingling.R;

import org.apache.commons.lang.time.DateUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * 体重历史列表Presenter
 */
public class WeightHistoryPresenter extends BasePresenter<ListAdapterView> {

    /**
     * Positions match adapter positions: type 1 is a date header and type 2 is a weight row.
     * buildItems adds to this list and deleteItem removes from it.
     */
    private List<WeightListItem> items = new ArrayList<>();
    private ListAdapterView view;
    private ItemDecorations adapter;
    private WeightService weightService;

    /**
     * 构造函数
     */
    public WeightHistoryPresenter(ListAdapterView view) {
        super(view);
        this.view = view;
        weightService = ApiClientManager.getInstance().createService(WeightService.class);
    }

    /**
     * Rows appear in the reverse of the order the query returned them. Worked example: walking
     * back from the end, rows r2 (day B), r1 (day A) and r0 (day A) give header B, r2, header A,
     * r1, r0.
     */
    private void buildItems(List<WeightInfo> data) {
        int size = data.size();

        if (size > 0) {
            Calendar nextCal = Calendar.getInstance();
            // Timestamps are in seconds. Multiplying by 1000L makes the product long, because
            // 1,600,000,000 × 1000 would overflow int. The first loop pass always adds a header
            // through the i == size - 1 test, so this starting value does not decide that header.
            nextCal.setTimeInMillis(data.get(0).getTimeStamp() * 1000L);

            Calendar curCal = Calendar.getInstance();
            WeightInfo weightInfo = null;

            for (int i = size - 1; i >= 0; i--) {
                weightInfo = data.get(i);
                curCal.setTimeInMillis(weightInfo.getTimeStamp() * 1000L);

                // A header is added before the first row and whenever a row falls on a different
                // calendar day from the row handled just before it.
                if (i == size - 1 || !DateUtils.isSameDay(nextCal, curCal)) {
                    // 类型1: 日期分组标题
                    WeightListItem item = new WeightListItem();
                    item.setViewType(1);
                    item.setDate(curCal.getTimeInMillis());
                    item.setTitle(DateUtil.getListItemDate(getContext(), curCal.getTime()));
                    items.add(item);
                }

                // 类型2: 体重记录
                WeightListItem weightItem = new WeightListItem();
                weightItem.setViewType(2);
                weightItem.setWeight(weightInfo.getWeight());
                // The row's id is its timestamp. deleteItem uses it as the server delete key and
                // as the local lookup value.
                weightItem.setId(weightInfo.getTimeStamp());
                weightItem.setDate(curCal.getTimeInMillis());
                items.add(weightItem);

                // Keeps this row's time so that the next, earlier-indexed row is compared against
                // it.
                nextCal.setTimeInMillis(curCal.getTimeInMillis());
            }

            // The adapter is only created when there is data; with an empty result it stays null
            // and no adapter is set.
            adapter = new ItemDecorations(view.getContent(), items);
            view.setAdapter(adapter);
        }
    }

    private void loadWeights() {
        UserBase userBase = UserManager.getInstance().getCurrentUser();
        // Queries with selector 2 and the current user's id; the rows arrive later in onResult.
        DbWriter dbWriter = new DbWriter(getContext(), 2, new Object[]{userBase.getUserId()});
        dbWriter.asyncQueryAll(WeightInfo.class, new OperationCallback() {
            @Override
            public void onResult(Object data) {
                // A null result leaves the list empty and sets no adapter.
                if (data != null) {
                    buildItems((List<WeightInfo>) data);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadWeights();
    }

    /**
     * 删除处理
     */
    public void deleteItem(final int position) {
        // Header rows cannot be deleted; only weight rows start a request.
        final WeightListItem item = items.get(position);
        if (item.getViewType() != 1) {
            DisposableObserver<Boolean> observer = new DisposableObserver<Boolean>() {

                @Override
                public void onNext(Boolean isSuccess) {
                    // Local changes happen only after the server has confirmed the delete.
                    if (isSuccess) {
                        boolean onlyRowOfDay = false;

                        // 上一个为分组线
                        if (position > 0 && items.get(position - 1).getViewType() == 1) {
                            // A row is the only one of its day when the item above it is a header
                            // and the item below it is a header or the end of the list. Example:
                            // in [H, w1, H, w2], deleting position 1 sees H on both sides.
                            int itemCount = items.size();
                            // 最后一个删除，或侧后一个为分割线
                            if (position >= itemCount - 1 ||
                                    items.get(position + 1).getViewType() == 1) {
                                onlyRowOfDay = true;
                            }
                        }

                        // 数据库删除
                        WeightInfo dbItem = new DbWriter(getContext(), 6,
                                new Object[]{UserManager.getInstance().getCurrentUId(),
                                        item.getId()}).queryLast(WeightInfo.class);
                        // When no matching local row is found, the method returns before touching
                        // charts or items, so the list still shows the row.
                        if (dbItem != null) {
                            new DbWriter(getContext()).delete(dbItem);
                        } else {
                            return;
                        }

                        // 同时删除统计项目
                        int date = DateUtil.getDateNum(new Date(dbItem.getTimeStamp() * 1000L));

                        // The day has no weights left, so its chart entry is deleted outright.
                        if(onlyRowOfDay){
                            new DataQuery(getContext(), 5,
                                    new Object[]{UserManager.getInstance().getCurrentUId(),
                                            date}).delete(WeightChart.class);
                        }else{

                            // The deleted row was the first row under its header but the day keeps
                            // other rows. The chart entry is deleted and rebuilt from the
                            // WeightInfo row that selector 3 returns for this timestamp. A deeper
                            // row leaves the chart as it is.
                            if(position > 0 && items.get(position-1).getViewType()==1){
                                new DataQuery(getContext(), 5,
                                        new Object[]{UserManager.getInstance().getCurrentUId(),
                                                date}).delete(WeightChart.class);

                                WeightInfo nextItem = new DbWriter(getContext(), 3,
                                        new Object[]{UserManager.getInstance().getCurrentUId(),
                                                dbItem.getTimeStamp(),
                                                0}).queryLast(WeightInfo.class);
                                // When that query finds nothing, no chart entry is recreated.
                                if(nextItem != null){
                                    new DataQuery(getContext()).create(nextItem.entityToWeightChart());
                                }
                            }
                        }

                        // UI显示
                        if (onlyRowOfDay) {
                            // The record at position is removed before the header at position - 1,
                            // so the header's index is not shifted. One range notification then
                            // covers both items.
                            items.remove(position);
                            items.remove(position - 1);
                            adapter.notifyItemRangeRemoved(position - 1, 2);
                        } else {
                            items.remove(position);
                            adapter.notifyItemRemoved(position);
                        }

                        // 通知其他界面
                        EventBus.getDefault().post(new FirstWeightFlag(position == 1));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.showToast(getContext().getString(R.string.noNetwork));
                }

                @Override
                public void onComplete() {
                }
            };

            // 网络删除
            weightService.delete(item.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<Response<ApiResponse>, Boolean>() {

                        @Override
                        public Boolean apply(Response<ApiResponse> response) {
                            boolean success = false;
                            // Success needs an HTTP success with a present result whose code is 0;
                            // anything else maps to false and shows a toast.
                            if (response.isSuccessful()
                                    && response.body().getResult() != null
                                    && response.body().getResult().getCode() == 0) {
                                success = true;
                            } else {
                                if (response.body() != null && response.body().getResult() != null) {
                                    // When the server sent a result, its getMsgcn text is shown;
                                    // otherwise the noNetwork string is used.
                                    ToastUtil.showToast(response.body().getResult().getMsgcn());
                                } else {
                                    ToastUtil.showToast(getContext().getString(R.string.noNetwork));
                                }
                            }
                            return success;
                        }
                    })
                    .subscribe(observer);
            // The observer is kept in the inherited disposables collection together with the
            // presenter's other subscriptions.
            disposables.add(observer);
        }
    }
}
