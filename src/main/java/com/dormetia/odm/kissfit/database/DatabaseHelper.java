/*
 * Holds a single SQLiteOpenHelper for the app's main ORMLite database and hands out DAOs for its
 * entity classes. When Android first creates the database, onCreate builds the user, weight
 * record, weight chart and scales tables through ORMLite. That work goes through a special
 * connection bound to the database object Android passes in. getDao reuses a DAO that DaoManager
 * has already cached, or builds one from the class or its table config. A copy-on-write list of
 * change listeners is kept for other code to register with and iterate.
 */
package com.dormetia.odm.kissfit.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dormetia.odm.kissfit.database.operation.ChangeListener;
import com.dormetia.odm.kissfit.logic.bean.ScalesBean;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightChart;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightInfo;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.DatabaseTableConfigUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper instance;
	/**
	 * The source is built on this helper, so ORMLite gets its connections through
	 * getWritableDatabase unless a special connection has been saved.
	 */
	protected AndroidConnectionSource connectionSource = new AndroidConnectionSource(
			this);
	private Dao<UserBase, Integer> userBaseDao = null;
	private Dao<WeightChart, Integer> weightChartDao = null;
	private Dao<WeightInfo, Integer> weightInfoDao = null;

	/**
	 * Copy-on-write lets callers iterate the list returned by getChangeListenerList while
	 * listeners are added or removed, without a ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<ChangeListener<?>> changeListeners = new CopyOnWriteArrayList<>();

	private DatabaseHelper(Context context) {
		// Android compares this version number with the one stored in the database file. A higher
		// value here makes it call onUpgrade, and a lower one makes opening fail.
		super(context, "YUNMAI107.db", null, 20170726);
	}

	private void createTables() {
		try {
			TableUtils.createTableIfNotExists(connectionSource, UserBase.class);
			TableUtils.createTableIfNotExists(connectionSource, WeightInfo.class);
			TableUtils.createTableIfNotExists(connectionSource,
					WeightChart.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ScalesBean.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			// Rethrown unchecked so onCreate fails, and SQLiteOpenHelper does not record the new
			// version for a half-built schema.
			throw new RuntimeException(e);
		}

	}

	public static DatabaseHelper getInstance(Context context) {
		// Only the first context passed in is used; later arguments are ignored.
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	public <T> void addChangeListener(ChangeListener<T> changeListener) {
		// Null and duplicate listeners are dropped, so each listener is held at most once.
		if (changeListener != null && !changeListeners.contains(changeListener)) {
			changeListeners.add(changeListener);
		}
	}

	@Override
	public void close() {
		super.close();
		this.userBaseDao = null;
		this.weightChartDao = null;
		this.weightInfoDao = null;
	}

	public List<ChangeListener<?>> getChangeListenerList() {
		return changeListeners;
	}

	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
		// DaoManager caches DAOs per connection source and class, so repeat calls for the same
		// class return the same DAO instance.
		Dao dao = DaoManager.lookupDao(connectionSource, clazz);
		if (dao == null) {
			DatabaseTableConfig<T> databaseTableConfig = DatabaseTableConfigUtil
					.fromClass(connectionSource, clazz);
			// Without a table config the DAO is built from the class itself; with one, it is built
			// from that config.
			if (databaseTableConfig == null) {
				dao = DaoManager.createDao(connectionSource, clazz);
			} else {
				dao = DaoManager.createDao(connectionSource,
						databaseTableConfig);
			}

		}
		return (D) dao;
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		DatabaseConnection connection = this.connectionSource
				.getSpecialConnection();
		boolean clearSpecial = false;
		// During onCreate the database is still being opened, so letting ORMLite call
		// getWritableDatabase again would re-enter the open. Wrapping the given database as a
		// special connection makes TableUtils use it directly.
		if (connection == null) {
			connection = new AndroidDatabaseConnection(
					database, true);
			try {
				this.connectionSource
						.saveSpecialConnection(connection);
				// Set only when this call saved the connection, so a connection saved by an outer
				// caller is not cleared here.
				clearSpecial = true;
			} catch (SQLException e) {
				throw new IllegalStateException(
						"Could not save special connection",
						e);
			}
		}
		try {
			createTables();
		} finally {
			// Cleared in finally so later ORMLite calls return to normal connections even when
			// table creation throws.
			if (clearSpecial) {
				this.connectionSource
						.clearSpecialConnection(connection);
			}
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database,
			int oldVersion, int newVersion) {
		DatabaseConnection connection = this.connectionSource
				.getSpecialConnection();
		boolean clearSpecial = false;
		if (connection == null) {
			connection = new AndroidDatabaseConnection(
					database, true);
			try {
				this.connectionSource
						.saveSpecialConnection(connection);
				clearSpecial = true;
			} catch (SQLException e) {
				throw new IllegalStateException(
						"Could not save special connection",
						e);
			}
		}
		if (clearSpecial) {
			this.connectionSource
					.clearSpecialConnection(connection);
		}
	}

	public <T> void removeChangeListener(ChangeListener<T> changeListener) {
		if (changeListener != null && changeListeners.contains(changeListener)) {
			changeListeners.remove(changeListener);
		}
	}
}
