/*
 * Narrows an ORMLite statement builder for WeightChart rows, using the type and arguments held by
 * DatabaseOperation; the executor then runs the builder. SelectArg binds each value as a statement
 * parameter instead of writing it into the SQL text. Any other type, including 0, adds no
 * condition, so the statement covers the whole table.
 */
package com.dormetia.odm.kissfit.database;

import android.content.Context;
import android.util.Log;

import com.dormetia.odm.kissfit.database.operation.DatabaseOperation;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightChart;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.StatementBuilder;

import java.sql.SQLException;

/**
 * Operations on the daily WeightChart rows. Types: 1 = [dateNum, userId] that day's chart;
 * 2 = [userId] the user's charts, oldest first; 5 = [userId, dateNum] that day's chart (for
 * delete). Without a type the whole table.
 */
public class DataQuery extends DatabaseOperation {

    public DataQuery(Context context) {
        super(context);
    }

    public DataQuery(Context context, int type, Object[] args) {
        super(context, type, args);
    }

    @Override
    public <T> StatementBuilder<T, ?> queryBuilder(StatementBuilder<T, ?> builder) {
        Object[] args = getData();
        try {
            // orderBy needs a QueryBuilder, so types 1 and 2 work only with queries; type 5 adds
            // conditions only, so it also serves a DeleteBuilder.
            switch (getType()) {
                case 1:
                    builder.where().eq(WeightChart.CN_DATE_NUM, new SelectArg(args[0]))
                            .and().eq(WeightChart.CN_USER_ID, new SelectArg(args[1]));
                    ((QueryBuilder<T, ?>) builder).orderBy(WeightChart.CN_TIMESTAMP, true);
                    break;
                case 2:
                    builder.where().eq(WeightChart.CN_USER_ID, new SelectArg(args[0]));
                    ((QueryBuilder<T, ?>) builder).orderBy(WeightChart.CN_TIMESTAMP, true);
                    break;
                case 5:
                    // Same rows as type 1, with the arguments swapped: userId first, then dateNum.
                    builder.where().eq(WeightChart.CN_USER_ID, new SelectArg(args[0]))
                            .and().eq(WeightChart.CN_DATE_NUM, new SelectArg(args[1]));
                    break;
            }
        } catch (SQLException e) {
            // The builder comes back with whatever conditions were added before the failure.
            Log.e(DataQuery.class.getSimpleName(), "queryBuilder failed", e);
        }
        return builder;
    }
}
