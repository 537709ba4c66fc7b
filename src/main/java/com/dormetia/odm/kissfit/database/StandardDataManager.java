/*
 * Opens a separate standard-data database as a singleton and lazily builds DAOs for its weight
 * standard, document, score and new-standard tables. On construction, a version string stored in
 * preferences is compared with the one coded here. On a mismatch, the existing database file under
 * the app's databases directory is deleted before the database is fetched from DatabaseManager.
 * setDbSource wraps that SQLiteDatabase in an ORMLite connection source, which getOrCreateDao and
 * the four getters share.
 */
package com.dormetia.odm.kissfit.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.common.DatabaseManager;
import com.dormetia.odm.kissfit.common.util.PreferenceUtils;
import com.dormetia.odm.kissfit.common.util.ScalingUtilities;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightDocument;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightScore;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightStandard;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightStandardNew;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.DatabaseTableConfigUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.io.File;
import java.sql.SQLException;

public class StandardDataManager {
    private static StandardDataManager instance = null;
    private Dao<WeightStandard, Integer> weightStandardDao = null;
    private Dao<WeightDocument, Integer> weightDocumentDao = null;
    private Dao<WeightScore, Integer> scoreDao = null;
    private Dao<WeightStandardNew, Integer>weightStandardNewDao=null;
    private String dbName = "xmstandarddata.db";
    private AndroidConnectionSource connectionSource;
    private SQLiteDatabase database = null;

    public StandardDataManager(Context context) {
    	
    	checkDbVersion(context);
    }

    /**
     * Synchronized so the DaoManager lookup and any creation run as one step under this instance's
     * lock. Two threads therefore cannot both miss the cache for the same class.
     */
    private synchronized <D extends Dao<T, ?>, T> D getOrCreateDao(Class<T> clazz) throws SQLException {
        Dao dao = DaoManager.lookupDao(connectionSource, clazz);
        if (dao == null) {
            DatabaseTableConfig<T> databaseTableConfig =
                    DatabaseTableConfigUtil.fromClass(connectionSource, clazz);
            if (databaseTableConfig == null) {
                dao = DaoManager.createDao(connectionSource, clazz);
            } else {
                dao = DaoManager.createDao(connectionSource, databaseTableConfig);
            }

        }
        return (D) dao;
    }
    
    private void checkDbVersion(Context context){
    	// Changing this string makes the next start delete the old database file.
    	String dbVersion="20160813";
    	Object version=PreferenceUtils.get(context, "yunmai", "static_db_version_key");
    	// The stored value can be null on first run. equals on the literal then returns false, so
    	// any existing file is removed.
    	if(!dbVersion.equals(version)){//版本变更，删除老版本
    		String path=context.getFilesDir().getPath();
    		// Cutting the last path segment from the files folder gives the app data root, for
    		// example /data/data/pkg/files becomes /data/data/pkg. The databases folder and file
    		// name are then appended to it.
    		path=path.substring(0, path.lastIndexOf("/"));
    		String dbPath=path+"/databases/"+dbName;
    		File delFile=new File(dbPath);
        	if(delFile.exists()){
        		ScalingUtilities.deleteFile(delFile);
        	}
        	
    	}
    	// Saved on every start, whether or not it matched, so the file is deleted only once per
    	// version change.
    	PreferenceUtils.save(context, "yunmai", "static_db_version_key", dbVersion);
    	// The database is opened only after any deletion, so it sees the current file state.
    	setDbSource(context);
    	
    }



    public static synchronized StandardDataManager getInstance(Context context) {
        if (instance == null) {
            // The context argument is not used; MainApplication.mContext is passed instead. This
            // must therefore not run before MainApplication.onCreate assigns that field.
            instance = new StandardDataManager(MainApplication.mContext);
        }
        return instance;
    }

    public Dao<WeightScore, Integer> getScoreDao() throws SQLException {
        // Each DAO is built once and then kept. setDbSource does not reset these fields, so a DAO
        // made before a source change keeps the earlier connection source.
        if (scoreDao == null) {
            scoreDao = getOrCreateDao(WeightScore.class);
        }
        return scoreDao;
    }

    public Dao<WeightDocument, Integer> getWeightDocumentDao() throws SQLException {
        if (weightDocumentDao == null) {
            weightDocumentDao = getOrCreateDao(WeightDocument.class);
        }
        return weightDocumentDao;
    }

    public Dao<WeightStandard, Integer> getWeightStandardDao() throws SQLException {
        if (weightStandardDao == null) {
            weightStandardDao = getOrCreateDao(WeightStandard.class);
        }
        return weightStandardDao;
    }
    public Dao<WeightStandardNew, Integer> getWeightStandardNewDao() throws SQLException {
        if (weightStandardNewDao == null) {
            weightStandardNewDao = getOrCreateDao(WeightStandardNew.class);
        }
        return weightStandardNewDao;
    }

    public void setDbSource(Context context) {
        database= DatabaseManager.getManager(context).getDatabase(dbName);
        if (this.connectionSource != null) {
            this.connectionSource = null;
        }
        // DaoManager caches by connection source, so DAOs requested after this point are built
        // against the new source.
        this.connectionSource = new AndroidConnectionSource(this.database);
    }
}
