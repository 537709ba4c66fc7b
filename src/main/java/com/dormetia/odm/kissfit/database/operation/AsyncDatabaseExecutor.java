/*
 * A process-wide singleton that runs creates, updates, deletes and queries against ORMLite DAOs
 * from DatabaseHelper, using builders that DatabaseOperation subclasses have narrowed. Every write
 * goes through write, which can wrap the work in a transaction on the DAO's connection source.
 * Newly inserted rows are then announced to the helper's ChangeListeners, with a WeightType chosen
 * from their class; updates and deletes are never announced. The async forms wrap the matching
 * sync method in answer, so their failures also arrive as -1 or null.
 */
package com.dormetia.odm.kissfit.database.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dormetia.odm.kissfit.common.WeightType;
import com.dormetia.odm.kissfit.database.DatabaseHelper;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightChart;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.schedulers.Schedulers;

/**
 * Runs DatabaseOperation's calls on the DatabaseHelper's DAOs. Writes run in one transaction when
 * asked; a failed call is logged and returns -1 (writes) or null (queries). The async forms do
 * the work on RxJava's io scheduler and answer the callback through a Handler on the main looper.
 */
public class AsyncDatabaseExecutor {
    private static final String TAG = AsyncDatabaseExecutor.class.getSimpleName();
    /**
     * Built by the first getInstance; later context arguments are ignored.
     */
    private static AsyncDatabaseExecutor instance;
    private DatabaseHelper helper;
    /**
     * Bound to the main looper when the executor is built, so callbacks run on the UI thread
     * whatever thread created it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private AsyncDatabaseExecutor(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    public static synchronized AsyncDatabaseExecutor getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncDatabaseExecutor(context);
        }
        return instance;
    }

    /**
     * The DAO comes from DatabaseHelper.getDao; D is whatever DAO type the caller assigns.
     */
    public <D extends Dao<?, ?>> D getDao(Class<?> clazz) throws SQLException {
        // The cast is unchecked: a wrong D shows up as a ClassCastException where the caller
        // assigns the result, not here.
        Dao dao = helper.getDao(clazz);
        return (D) dao;
    }

    private <T> Dao<T, Object> dao(Class<?> clazz) throws SQLException {
        // Fixes the id type to Object, so one path can create, update and delete any entity
        // without naming its id type.
        return getDao(clazz);
    }

    private <V> V write(Class<?> clazz, Callable<V> work, boolean useTransaction) throws Exception {
        if (useTransaction) {
            // callInTransaction commits when work returns and rolls back if it throws. Without a
            // transaction each DAO call stands alone, so a list write that fails partway keeps the
            // rows already written.
            return TransactionManager.callInTransaction(dao(clazz).getConnectionSource(), work);
        }
        return work.call();
    }

    /**
     * Tells the listeners registered for clazz about the created rows.
     */
    private <T> void notifyCreate(Class<?> clazz, List<T> data) {
        // An empty list returns early, so listeners never get an empty create.
        if (data.isEmpty()) {
            return;
        }
        WeightType weightType = WeightType.OTHER;
        // The class is compared exactly, so a subclass of WeightInfo or WeightChart gets OTHER.
        if (clazz == WeightInfo.class) {
            weightType = WeightType.WEIGHT_INFO;
        } else if (clazz == WeightChart.class) {
            weightType = WeightType.WEIGHT_CHART;
        }
        // Runs on the caller's thread. From the async methods that is an io thread, so a listener
        // that touches views must move to the main thread itself.
        for (ChangeListener listener : helper.getChangeListenerList()) {
            // Only listeners whose data class equals clazz exactly are told.
            if (listener.getDataClass() == clazz) {
                listener.onCreate(data, weightType);
            }
        }
    }

    private void answer(final OperationCallback callback, final Callable<?> work) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    // Exceptions are logged and replaced by null, so the callback still runs once.
                    result = work.call();
                } catch (Exception e) {
                    Log.e(TAG, "async database call failed", e);
                }
                final Object data = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(data);
                    }
                });
            }
        });
    }

    public <T> int create(final T data, boolean useTransaction) {
        try {
            // Returns the rows inserted (1 for one object) or -1 on failure.
            int rows = write(data.getClass(), new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // The explicit <T> is needed because data.getClass() does not carry T, so it
                    // can't be inferred.
                    return AsyncDatabaseExecutor.this.<T>dao(data.getClass()).create(data);
                }
            }, useTransaction);
            // Listeners are told only after the write, which is committed when it runs in a
            // transaction; a failed write skips this.
            notifyCreate(data.getClass(), Collections.singletonList(data));
            return rows;
        } catch (Exception e) {
            Log.e(TAG, "create failed", e);
            return -1;
        }
    }

    public <T> void create(final List<T> list, final Class<T> clazz, boolean useTransaction) {
        try {
            // Failures are only logged, so the caller can't tell whether the list was stored.
            write(clazz, new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Dao<T, Object> dao = dao(clazz);
                    for (T data : list) {
                        dao.create(data);
                    }
                    return null;
                }
            }, useTransaction);
            // The whole list is announced after the write, and none of it if the write threw.
            notifyCreate(clazz, list);
        } catch (Exception e) {
            Log.e(TAG, "create list failed", e);
        }
    }

    public <T> int createOrUpdate(final T data, boolean useTransaction) {
        try {
            Dao.CreateOrUpdateStatus status = write(data.getClass(), new Callable<Dao.CreateOrUpdateStatus>() {
                @Override
                public Dao.CreateOrUpdateStatus call() throws Exception {
                    // createOrUpdate updates when a row with data's id exists and inserts
                    // otherwise.
                    return AsyncDatabaseExecutor.this.<T>dao(data.getClass()).createOrUpdate(data);
                }
            }, useTransaction);
            // Only an insert is announced; an update is not.
            if (status.isCreated()) {
                notifyCreate(data.getClass(), Collections.singletonList(data));
            }
            return status.getNumLinesChanged();
        } catch (Exception e) {
            Log.e(TAG, "createOrUpdate failed", e);
            return -1;
        }
    }

    /**
     * Returns the number of rows changed, or -1 when it fails.
     */
    public <T> int createOrUpdate(final List<T> list, final Class<?> clazz, boolean useTransaction) {
        // created is declared outside the Callable so it can be filled inside and read after. For
        // example, with three items of which one already exists, rows is 3 and the two new ones
        // are announced. If the write throws, created is never announced.
        final List<T> created = new ArrayList<>();
        try {
            int rows = write(clazz, new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    Dao<T, Object> dao = dao(clazz);
                    int rows = 0;
                    for (T data : list) {
                        Dao.CreateOrUpdateStatus status = dao.createOrUpdate(data);
                        if (status.isCreated()) {
                            created.add(data);
                        }
                        rows += status.getNumLinesChanged();
                    }
                    return rows;
                }
            }, useTransaction);
            notifyCreate(clazz, created);
            return rows;
        } catch (Exception e) {
            Log.e(TAG, "createOrUpdate list failed", e);
            return -1;
        }
    }

    public <T> int update(final T data, boolean useTransaction) {
        try {
            // Finds the row by data's id and returns the rows updated, 0 if none; no listener is
            // told.
            return write(data.getClass(), new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return AsyncDatabaseExecutor.this.<T>dao(data.getClass()).update(data);
                }
            }, useTransaction);
        } catch (Exception e) {
            Log.e(TAG, "update failed", e);
            return -1;
        }
    }

    public <T> void update(final List<T> list, final Class<T> clazz, boolean useTransaction) {
        try {
            // Failures are only logged; with a transaction, one failing item undoes all of the
            // list's updates.
            write(clazz, new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Dao<T, Object> dao = dao(clazz);
                    for (T data : list) {
                        dao.update(data);
                    }
                    return null;
                }
            }, useTransaction);
        } catch (Exception e) {
            Log.e(TAG, "update list failed", e);
        }
    }

    /**
     * Deletes the rows the builder's conditions select; with none, the whole table.
     */
    public <T> int delete(Class<T> clazz, final StatementBuilder<T, ?> builder, boolean useTransaction) {
        // builder must be a DeleteBuilder; anything else throws ClassCastException inside the
        // work, which is logged and returned as -1. clazz only chooses the connection source for a
        // transaction.
        try {
            return write(clazz, new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return ((DeleteBuilder<T, ?>) builder).delete();
                }
            }, useTransaction);
        } catch (Exception e) {
            Log.e(TAG, "delete failed", e);
            return -1;
        }
    }

    /**
     * Deletes data's own row, found by its id.
     */
    public <T> int delete(final T data, StatementBuilder<T, ?> builder, boolean useTransaction) {
        try {
            // Returns the rows deleted, 0 when no row has data's id.
            return write(data.getClass(), new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return AsyncDatabaseExecutor.this.<T>dao(data.getClass()).delete(data);
                }
            }, useTransaction);
        } catch (Exception e) {
            Log.e(TAG, "delete failed", e);
            return -1;
        }
    }

    public <T> void delete(final List<T> list, final Class<T> clazz, boolean useTransaction) {
        try {
            write(clazz, new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // Deletes by the ids of the list items; the count is not returned.
                    return AsyncDatabaseExecutor.this.<T>dao(clazz).delete(list);
                }
            }, useTransaction);
        } catch (Exception e) {
            Log.e(TAG, "delete list failed", e);
        }
    }

    public <T> int deleteById(final Class<T> clazz, final int id, boolean useTransaction) {
        try {
            return write(clazz, new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // Returns the rows deleted, 0 when no row has that id.
                    return dao(clazz).deleteById(id);
                }
            }, useTransaction);
        } catch (Exception e) {
            Log.e(TAG, "deleteById failed", e);
            return -1;
        }
    }

    public <T> long getCount(Class<T> clazz, StatementBuilder<T, ?> builder) {
        try {
            // builder must be a QueryBuilder; returning -1 on failure keeps an error apart from
            // zero rows.
            return ((QueryBuilder<T, ?>) builder).countOf();
        } catch (SQLException e) {
            Log.e(TAG, "count failed", e);
            return -1;
        }
    }

    public <T> List<T> query(Class<T> clazz, StatementBuilder<T, ?> builder) {
        try {
            // Returns an empty list when nothing matches and null only on an SQL error.
            return ((QueryBuilder<T, ?>) builder).query();
        } catch (SQLException e) {
            Log.e(TAG, "query failed", e);
            return null;
        }
    }

    /**
     * The last row in the builder's order.
     */
    public <T> T queryLast(Class<T> clazz, StatementBuilder<T, ?> builder) {
        // All matching rows are loaded to take the last one; with the ascending timestamp order
        // that DataQuery and DbWriter set, that is the newest. An empty or failed query gives
        // null.
        List<T> list = query(clazz, builder);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(list.size() - 1);
    }

    public <T> T queryOne(Class<T> clazz, StatementBuilder<T, ?> builder) {
        try {
            // queryForFirst gives the first row in the builder's order, or null when none matches
            // or the query fails.
            return ((QueryBuilder<T, ?>) builder).queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "queryOne failed", e);
            return null;
        }
    }

    public <T> void asyncCreateOrUpdate(final T data, OperationCallback callback,
                                        StatementBuilder<T, ?> builder, final boolean useTransaction) {
        // The callback gets the Integer from createOrUpdate, which is the rows changed or -1;
        // listeners are told on the io thread.
        answer(callback, new Callable<Integer>() {
            @Override
            public Integer call() {
                return createOrUpdate(data, useTransaction);
            }
        });
    }

    public <T> void asyncCreateOrUpdate(final List<T> list, OperationCallback callback, final Class<T> clazz,
                                        StatementBuilder<T, ?> builder, final boolean useTransaction) {
        // Same as the single form, for a list; the callback gets the summed rows or -1.
        answer(callback, new Callable<Integer>() {
            @Override
            public Integer call() {
                return createOrUpdate(list, clazz, useTransaction);
            }
        });
    }

    public <T> void asyncQueryAll(final Class<T> clazz, OperationCallback callback,
                                  final StatementBuilder<T, ?> builder) {
        // The callback gets the list, empty when nothing matches, or null on error.
        answer(callback, new Callable<List<T>>() {
            @Override
            public List<T> call() {
                return query(clazz, builder);
            }
        });
    }

    public <T> void asyncQueryLast(final Class<T> clazz, OperationCallback callback,
                                   final StatementBuilder<T, ?> builder) {
        // The callback gets the last row, or null.
        answer(callback, new Callable<T>() {
            @Override
            public T call() {
                return queryLast(clazz, builder);
            }
        });
    }

    public <T> void asyncQueryOne(final Class<T> clazz, OperationCallback callback,
                                  final StatementBuilder<T, ?> builder) {
        // The callback gets the first row, or null.
        answer(callback, new Callable<T>() {
            @Override
            public T call() {
                return queryOne(clazz, builder);
            }
        });
    }
}
