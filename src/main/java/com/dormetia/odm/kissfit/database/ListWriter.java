/*
 * Adds no condition to the builder, so an operation made with it reads or deletes every row of a
 * table; it always uses MainApplication.mContext.
 */
package com.dormetia.odm.kissfit.database;

import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.database.operation.DatabaseOperation;
import com.j256.ormlite.stmt.StatementBuilder;

/**
 * Operations on a whole table, e.g. replacing the stored scale list.
 */
public class ListWriter extends DatabaseOperation {

    public ListWriter() {
        super(MainApplication.mContext);
    }

    @Override
    public <T> StatementBuilder<T, ?> queryBuilder(StatementBuilder<T, ?> builder) {
        return builder;
    }
}
