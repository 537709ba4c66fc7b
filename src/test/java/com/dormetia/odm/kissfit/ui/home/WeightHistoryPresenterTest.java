/*
 * Stores weights through DbWriter for two users, out of order and across midnight. Then it starts
 * HistoryWeightActivity under Robolectric and binds every row of its RecyclerView by hand. The
 * list must show only the current user's days, newest first, each header followed by that day's
 * weights, newest first.
 */
package com.dormetia.odm.kissfit.ui.home;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dormetia.odm.kissfit.AppTestBase;
import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.common.DateUtil;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.database.DbWriter;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightInfo;
import com.dormetia.odm.kissfit.ui.activity.HistoryWeightActivity;
import com.dormetia.qingling.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The history list groups the user's weights by local day, newest first, one header per day. */
public class WeightHistoryPresenterTest extends AppTestBase {

    /**
     * Returns seconds since the epoch for a day, hour and minute of the fixed month, in the JVM's
     * default zone. clear() zeroes the seconds and milliseconds left over from now.
     */
    private static int at(int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2024, Calendar.MARCH, day, hour, minute);
        return (int) (cal.getTimeInMillis() / 1000L);
    }

    private static void store(int userId, float kg, int seconds) {
        WeightInfo info = new WeightInfo();
        info.setUserId(userId);
        info.setWeight(kg);
        info.setTimeStamp(seconds);
        new DbWriter(MainApplication.mContext).create(info);
    }

    @Test
    public void oneHeaderPerDayNewestFirst() throws Exception {
        UserBase user = new UserBase();
        user.setUserId(11);
        user.setHeight(170);
        user.setUnit((short) 1);
        // The list is expected to show only the current user's records, so the user must be set
        // before the activity starts.
        UserManager.getInstance().setCurrentUser(user);
        // Stored out of order; 23:30 and 00:30 the next day are different days.
        store(11, 61.0f, at(11, 0, 30));
        store(11, 60.0f, at(10, 8, 0));
        store(11, 61.5f, at(13, 7, 0));
        store(11, 60.5f, at(10, 23, 30));
        store(12, 99.0f, at(12, 9, 0));   // another user's

        HistoryWeightActivity activity = Robolectric.buildActivity(HistoryWeightActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.history_recyclerview);
        waitFor(() -> list.getAdapter() != null);

        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Holders are created and bound directly rather than laid out, so every row is read
            // whatever fits on screen. A row holding the title view counts as a header.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.weight_history_title_tv);
            TextView weight = holder.itemView.findViewById(R.id.weight_history_weight_tv);
            rows.add(title != null ? title.getText().toString() : weight.getText().toString());
        }
        List<String> expected = new ArrayList<>();
        expected.add(header(13));
        expected.add("61.5kg");
        expected.add(header(11));
        expected.add("61.0kg");
        // Day 10 keeps both its weights under one header, with 23:30 before 08:00.
        expected.add(header(10));
        expected.add("60.5kg");
        expected.add("60.0kg");
        assertEquals(expected, rows);
    }

    /**
     * Noon keeps the stamp well inside the day, so the header matches the one built for any record
     * of that day, provided getListItemDate prints only the date.
     */
    private static String header(int day) {
        return DateUtil.getListItemDate(MainApplication.mContext, DateUtil.timeStampToDate(at(day, 12, 0)));
    }
}
