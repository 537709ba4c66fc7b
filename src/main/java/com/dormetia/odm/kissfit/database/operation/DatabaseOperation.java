/*
 * Serves as an abstract base for a single database operation, which subclasses tailor through
 * queryBuilder. Most methods fetch the DAO for the target class from the shared
 * AsyncDatabaseExecutor, pass its query or delete builder through queryBuilder, and hand the work
 * to the executor. The work then runs either directly or with a callback. The type code and
 * argument array given to the constructor are kept for subclasses through getType and getData.
 * useTransaction defaults to true and is passed along with every write.
 */
package com.dormetia.odm.kissfit.database.operation;

import android.content.Context;

import com.dormetia.odm.kissfit.database.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.StatementBuilder;

import java.sql.SQLException;
import java.util.List;

public abstract class DatabaseOperation {
    private Object[] args;
    public Context context;
    private AsyncDatabaseExecutor executor;
    private int type;
    /**
     * Only the boolean constructor can change this from its default of true.
     */
    private boolean useTransaction = true;

    public DatabaseOperation(Context context) {
        this.context = context;
        this.executor = AsyncDatabaseExecutor.getInstance(context);
    }

    public DatabaseOperation(Context context, int type) {
        this.context = context;
        this.type = type;
        this.executor = AsyncDatabaseExecutor.getInstance(context);
    }

    public DatabaseOperation(Context context, int type, Object[] args) {
        this.context = context;
        this.type = type;
        this.args = args;
        this.executor = AsyncDatabaseExecutor.getInstance(context);
    }

    public DatabaseOperation(Context context,
                             boolean useTransaction) {
        this.context = context;
        this.useTransaction = useTransaction;
        this.executor = AsyncDatabaseExecutor.getInstance(context);
    }

    protected int getType() {
        return this.type;
    }

    /**
     * Subclasses add their conditions to the given builder and return it. That builder can be a
     * select or a delete builder, and the methods below pass the result straight to the executor.
     */
    public abstract <T> StatementBuilder<T, ?> queryBuilder(
            StatementBuilder<T, ?> paramStatementBuilder);

    /**
     * The DAO is found from the runtime class of data, so data must not be null. If the DAO lookup
     * throws, nothing runs and the callback is given null, as for any failed async call.
     */
    public <T> void asyncCreateOrUpdate(T data, OperationCallback callback) {
        try {
            Dao<T, Integer> dao = this.executor.getDao(data.getClass());
            this.executor.asyncCreateOrUpdate(data, callback,
                    queryBuilder(dao.queryBuilder()), this.useTransaction);
        } catch (SQLException e) {
            callback.onResult(null);
        }
    }

    /**
     * If the DAO lookup throws, the callback still fires, with null, so callers must treat null as
     * failure.
     */
    public <T> void asyncCreateOrUpdate(List<T> list,
                                        OperationCallback callback, Class<T> clazz) {
        try {
            Dao<T, Integer> dao = this.executor.getDao(clazz);
            this.executor.asyncCreateOrUpdate(list, callback, clazz,
                    queryBuilder(dao.queryBuilder()), this.useTransaction);
        } catch (SQLException e) {
            callback.onResult(null);
        }
    }

    public <T> void asyncQueryAll(Class<T> clazz, OperationCallback callback) {
        try {
            Dao<T, Integer> dao = this.executor.getDao(clazz);
            this.executor.asyncQueryAll(clazz, callback,
                    queryBuilder(dao.queryBuilder()));
        } catch (SQLException e) {
            callback.onResult(null);
        }
    }

    public <T> void asyncQueryLast(Class<T> clazz, OperationCallback callback) {
        try {
            Dao<T, Integer> dao = this.executor.getDao(clazz);
            this.executor.asyncQueryLast(clazz, callback,
                    queryBuilder(dao.queryBuilder()));
        } catch (SQLException e) {
            callback.onResult(null);
        }
    }

    public <T> void asyncQueryOne(Class<T> clazz, OperationCallback callback) {
        try {
            Dao<T, Integer> dao = this.executor.getDao(clazz);
            this.executor.asyncQueryOne(clazz, callback,
                    queryBuilder(dao.queryBuilder()));
        } catch (SQLException e) {
            callback.onResult(null);
        }
    }

    /**
     * Plain create, createOrUpdate, update, list delete and deleteById go straight to the executor
     * without queryBuilder, so subclass conditions do not apply to them.
     */
    public <T> int create(T data) {
        return this.executor.create(data, this.useTransaction);
    }

    public <T> void create(List<T> list, Class<T> clazz) {
        this.executor.create(list, clazz, this.useTransaction);
    }

    public <T> int createOrUpdate(T data) {
        return this.executor.createOrUpdate(data, this.useTransaction);
    }

    public <T> void createOrUpdate(List<T> list, Class<?> clazz) {
        this.executor.createOrUpdate(list, clazz, this.useTransaction);
    }

    public <T> int delete(Class<T> clazz) {
        // -1 is returned when the DAO lookup or the delete throws. Otherwise the executor's result
        // is returned.
        int rtnValue = -1;
        try {
            Dao<T, ?> dao = this.executor.getDao(clazz);
            rtnValue = this.executor.delete(clazz,
                    queryBuilder(dao.deleteBuilder()), this.useTransaction);
        } catch (SQLException e) {
        }
        return rtnValue;
    }

    public <T> int delete(T data) {
        int rtnValue = -1;
        try {
            // The DAO is looked up by the runtime class of data, so data must not be null.
            Dao<T, ?> dao = this.executor.getDao(data.getClass());
            rtnValue = this.executor.delete(
                    data,
                    queryBuilder(dao.deleteBuilder()),
                    this.useTransaction);
        } catch (SQLException e) {
        }
        return rtnValue;
    }

    public <T> void delete(List<T> list, Class<T> clazz) {
        this.executor.delete(list, clazz, this.useTransaction);
    }

    public <T> int deleteById(Class<T> clazz, int id) {
        return this.executor.deleteById(clazz, id, this.useTransaction);
    }

    /**
     * Returns -1 when the count fails, which isExist reads as present.
     */
    public <T> long getCount(Class<T> clazz) {
        long result = -1;
        try {
            Dao<T, Integer> dao = this.executor.getDao(clazz);
            result = this.executor.getCount(clazz,
                    queryBuilder(dao.queryBuilder()));
        } catch (SQLException e) {
        }
        return result;
    }

    public Object[] getData() {
        return this.args;
    }

    public DatabaseHelper getHelper() {
        return DatabaseHelper.getInstance(this.context);
    }

    public <T> boolean isExist(Class<T> clazz) {
        boolean isExist = true;
        // The count uses the subclass's conditions. For example, conditions that match no rows
        // give 0, and so false.
        if (getCount(clazz) == 0) {
            isExist = false;
        }
        return isExist;
    }

    public void onDestroy() {
        // Releases one use of the helper counted by ORMLite's OpenHelperManager.
        OpenHelperManager.releaseHelper();
    }

    public <T> List<T> query(Class<T> clazz) {
        // null, not an empty list, is returned when the DAO lookup or the query throws.
        List<T> list = null;
        try {
            Dao<T, Integer> dao = this.executor.getDao(clazz);
            list = this.executor.query(clazz,
                    queryBuilder(dao.queryBuilder()));
        } catch (SQLException e) {
        }
        return list;
    }


    public <T> T queryLast(Class<T> clazz) {
        // As with query, null means either that no row matched or that the lookup threw.
        T result = null;
        try {
            Dao<T, Integer> dao = this.executor.getDao(clazz);
            result = this.executor.queryLast(clazz,
                    queryBuilder(dao.queryBuilder()));
        } catch (SQLException e) {
        }
        return result;
    }

    public <T> T queryOne(Class<T> clazz) {
        T result = null;
        try {
            Dao<T, Integer> dao = this.executor.getDao(clazz);
            result = this.executor.queryOne(clazz,
                    queryBuilder(dao.queryBuilder()));
        } catch (SQLException e) {
        }

        return result;
    }

    public <T> int saveIsNotExist(T data) {
        // data is created only when isExist finds no row of its class under this operation's
        // conditions. A failed count of -1 reads as present, so nothing is saved and -1 is
        // returned.
        int result = -1;
        if (!isExist(data.getClass())) {
            result = create(data);
        }
        return result;
    }

    public <T> int update(T data) {
        return this.executor.update(data, this.useTransaction);
    }

    public <T> void update(List<T> list, Class<T> clazz) {
        this.executor.update(list, clazz, this.useTransaction);
    }
}
