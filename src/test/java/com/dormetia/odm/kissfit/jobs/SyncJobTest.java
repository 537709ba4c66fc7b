/*
 * Makes the cloud and the device disagree, then builds HomeActivity once and waits for its
 * start-up sync to settle everything. Before home starts, the cloud gets a new name and another
 * device's weight dated five days back. The local database gets an unsynced weight, and its chart,
 * dated two days back. The test then polls in turn that the stored user and UserManager carry the
 * new name, that no unsynced weight remains and both weights are in the cloud, and that the cloud
 * weight and its day's chart were written locally.
 */
package com.dormetia.odm.kissfit.jobs;

import com.alibaba.fastjson.JSONArray;
import com.dormetia.odm.kissfit.AppTestBase;
import com.dormetia.odm.kissfit.common.DateUtil;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.database.DataQuery;
import com.dormetia.odm.kissfit.database.DbWriter;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightChart;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightInfo;
import com.dormetia.odm.kissfit.ui.activity.HomeActivity;
import com.dormetia.odm.kissfit.ui.data.db.ObjectQuery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 5: opening home refreshes the user, uploads unsynced weights and syncs weights and charts down. */
public class SyncJobTest extends AppTestBase {

    @Test
    public void homeStartUpSyncsUserAndWeightsBothWays() throws Exception {
        signIn();
        final int uid = UserManager.getInstance().getCurrentUId();
        final String user = String.valueOf(uid);
        // Timestamps are whole seconds. 86400 is seconds per day, so the local row is two days old
        // and the cloud row five days old, and each row can be found by its own timeStamp.
        final int now = (int) (System.currentTimeMillis() / 1000);
        final int localTs = now - 2 * 86400;
        final int otherTs = now - 5 * 86400;
        // Meanwhile: a new name and another device's older weight in the cloud, an unsynced weight
        // here with no device version (not weighed on a scale).
        post("user/edit", "userId", user, "realName", "Bea");
        post("weight/save", "userId", user, "json", "[{\"userId\":" + uid + ",\"timeStamp\":" + otherTs
                + ",\"weight\":63.5,\"fat\":21.5,\"resistance\":500,\"deviceVer\":20,\"dataType\":1}]");
        WeightInfo local = new WeightInfo();
        local.setUserId(uid);
        local.setTimeStamp(localTs);
        local.setWeight(61f);
        local.setSyncCloud(false);
        new DbWriter(RuntimeEnvironment.getApplication()).create(local);
        WeightChart localChart = new WeightChart();
        localChart.setUserId(uid);
        localChart.setTimeStamp(localTs);
        // The seconds value is widened with 1000L before converting to milliseconds, because an
        // int product of about 1.7e12 would overflow.
        localChart.setDateNum(DateUtil.getDateNum(new Date(localTs * 1000L)));
        localChart.setWeight(61f);
        new DataQuery(RuntimeEnvironment.getApplication()).create(localChart);

        Robolectric.buildActivity(HomeActivity.class).setup();

        waitFor(() -> "Bea".equals(new ObjectQuery<UserBase>(1, new Object[]{user}).queryOne(UserBase.class).getRealName()));
        assertEquals("Bea", UserManager.getInstance().getCurrentUser().getRealName());
        // Uploaded and marked synced.
        waitFor(() -> new DbWriter(RuntimeEnvironment.getApplication(), 5, new Object[]{uid}).query(WeightInfo.class).isEmpty());
        JSONArray rows = post("weight/list", "userId", user, "syncTick", "0").getJSONArray("rows");
        // syncTick 0 asks for every row. Two rows means the local weight has joined the other
        // device's, and the local one is expected second.
        assertEquals(2, rows.size());
        assertEquals(localTs, rows.getJSONObject(1).getIntValue("timeStamp"));
        assertEquals(61f, rows.getJSONObject(1).getFloatValue("weight"), 0.001f);
        // The other device's weight and its day's chart are stored here.
        waitFor(() -> new DbWriter(RuntimeEnvironment.getApplication(), 6, new Object[]{uid, otherTs}).query(WeightInfo.class).size() == 1);
        List<WeightInfo> synced = new DbWriter(RuntimeEnvironment.getApplication(), 6, new Object[]{uid, otherTs}).query(WeightInfo.class);
        assertEquals(63.5f, synced.get(0).getWeight(), 0.001f);
        final int day = DateUtil.getDateNum(new Date(otherTs * 1000L));
        // The chart for that day gets its own poll because it is stored separately from the
        // weight.
        waitFor(() -> new DataQuery(RuntimeEnvironment.getApplication(), 1, new Object[]{day, uid}).queryLast(WeightChart.class) != null);
        WeightChart chart = new DataQuery(RuntimeEnvironment.getApplication(), 1, new Object[]{day, uid}).queryLast(WeightChart.class);
        assertEquals(63.5f, chart.getWeight(), 0.001f);
        assertEquals(21.5f, chart.getFat(), 0.001f);
    }
}
