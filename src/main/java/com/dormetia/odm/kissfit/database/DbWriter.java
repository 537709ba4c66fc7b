/*
 * Narrows an ORMLite statement builder for WeightInfo records, using the type and arguments held
 * by DatabaseOperation; the executor runs the result. Types that call orderBy need a QueryBuilder.
 * Type 6 adds conditions only, so it also serves a DeleteBuilder. An unknown type, including 0,
 * adds nothing and selects the whole table.
 */
package com.dormetia.odm.kissfit.database;

import android.content.Context;
import android.util.Log;

import com.dormetia.odm.kissfit.database.operation.DatabaseOperation;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightInfo;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.StatementBuilder;

import org.apache.commons.lang.time.DateUtils;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

/**
 * Operations on the WeightInfo records; timestamps are seconds. Types: 1 and 2 = [userId] the
 * user's weights, oldest first; 3 = [userId, timeStamp, 0] the user's other weights of that
 * timestamp's day, oldest first; 5 = [userId] those not yet synced to the cloud; 6 = [userId,
 * timeStamp] that one record. Without a type the whole table.
 */
public class DbWriter extends DatabaseOperation {

    public DbWriter(Context context) {
        super(context);
    }

    public DbWriter(Context context, int type, Object[] args) {
        super(context, type, args);
    }

    @Override
    public <T> StatementBuilder<T, ?> queryBuilder(StatementBuilder<T, ?> builder) {
        Object[] args = getData();
        try {
            switch (getType()) {
                case 1:
                case 2:
                    builder.where().eq(WeightInfo.CN_USER_ID, new SelectArg(args[0]));
                    ((QueryBuilder<T, ?>) builder).orderBy(WeightInfo.CN_TIMESTAMP, true);
                    break;
                case 3: {
                    // args[1] may be any Number holding seconds, such as an Integer or a Long.
                    long timeStamp = ((Number) args[1]).longValue();
                    // truncate drops the time of day in the default time zone, so a reading at
                    // 14:30 gives 00:00 that day.
                    Date day = DateUtils.truncate(new Date(timeStamp * 1000L), Calendar.DATE);
                    long dayStart = day.getTime() / 1000L;
                    // addDays steps one calendar day, so on a daylight-saving day the range still
                    // ends at the next local midnight, 23 or 25 hours later.
                    long dayEnd = DateUtils.addDays(day, 1).getTime() / 1000L;
                    // The range includes the start and excludes the end, so a reading exactly at
                    // the next midnight belongs to the next day; the ne leaves out the record that
                    // supplied the timestamp.
                    builder.where().eq(WeightInfo.CN_USER_ID, new SelectArg(args[0]))
                            .and().ge(WeightInfo.CN_TIMESTAMP, new SelectArg(dayStart))
                            .and().lt(WeightInfo.CN_TIMESTAMP, new SelectArg(dayEnd))
                            .and().ne(WeightInfo.CN_TIMESTAMP, new SelectArg(timeStamp));
                    ((QueryBuilder<T, ?>) builder).orderBy(WeightInfo.CN_TIMESTAMP, true);
                    break;
                }
                case 5:
                    builder.where().eq(WeightInfo.CN_USER_ID, new SelectArg(args[0]))
                            .and().eq(WeightInfo.CN_IS_CLOUD, new SelectArg(false));
                    ((QueryBuilder<T, ?>) builder).orderBy(WeightInfo.CN_TIMESTAMP, true);
                    break;
                case 6:
                    builder.where().eq(WeightInfo.CN_USER_ID, new SelectArg(args[0]))
                            .and().eq(WeightInfo.CN_TIMESTAMP, new SelectArg(args[1]));
                    break;
            }
        } catch (SQLException e) {
            // As in DataQuery, the builder comes back with the conditions added before the
            // failure.
            Log.e(DbWriter.class.getSimpleName(), "queryBuilder failed", e);
        }
        return builder;
    }
}
