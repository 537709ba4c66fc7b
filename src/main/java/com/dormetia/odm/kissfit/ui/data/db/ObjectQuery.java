/*
 * Narrows a database query for DatabaseOperation. When the operation type is 1, the select builder
 * gets a where clause matching the user id in the first data argument. Any other type leaves the
 * builder unchanged.
 */
package com.dormetia.odm.kissfit.ui.data.db;

import android.util.Log;

import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.database.operation.DatabaseOperation;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.StatementBuilder;

import java.sql.SQLException;

/**
 * Operations on the stored users (T is the row class, UserBase). Type 1 = [userId] that user;
 * without a type the whole table.
 */
public class ObjectQuery<T> extends DatabaseOperation {

    public ObjectQuery() {
        super(MainApplication.mContext);
    }

    public ObjectQuery(int ope, Object[] args) {
        super(MainApplication.mContext, ope, args);
    }

    @Override
    public <E> StatementBuilder<E, ?> queryBuilder(StatementBuilder<E, ?> builder) {
        if (getType() == 1) {
            try {
                // SelectArg binds the id as a statement argument instead of writing it into the
                // SQL text.
                builder.where().eq(UserBase.CN_USER_ID, new SelectArg(getData()[0]));
            } catch (SQLException e) {
                // A failure is only logged, and the builder is returned as it stands.
                Log.e(ObjectQuery.class.getSimpleName(), "queryBuilder failed", e);
            }
        }
        return builder;
    }
}
