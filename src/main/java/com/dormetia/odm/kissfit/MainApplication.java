/*
 * Sets up process-wide services when the app starts and keeps a static list of live activities so
 * they can all be finished together. onCreate stores the context, starts Stetho, reads the screen
 * size, sets up Fresco, creates the activity list and opens the standard-data database and Umeng
 * analytics. addActivity and delActivity keep that list and UiHandler in step, and
 * closeProgressActivity finishes every listed activity and can end the process.
 */
package com.dormetia.odm.kissfit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.stetho.Stetho;
import com.dormetia.odm.kissfit.common.AnalyticsReporter;
import com.dormetia.odm.kissfit.common.util.SystemUtil;
import com.dormetia.odm.kissfit.database.StandardDataManager;
import com.dormetia.odm.kissfit.ui.basic.UiHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainApplication extends Application {
	/**
	 * Null until onCreate runs, and the three static methods dereference it, so none of them may
	 * be called before the application is created.
	 */
	public static ArrayList<Activity> mAllTaskActivityArray = null;
	public static Context mContext;
	public static int mScreenWidth = 0;
	public static int mScreenHeight = 0;

	public static void addActivity(Activity pActivity) {
		mAllTaskActivityArray.add(pActivity);
		UiHandler.getInstance().addView(pActivity);
	}

	public static void closeProgressActivity(boolean closeProcess) {
		for (int i = 0; i < mAllTaskActivityArray.size(); i++) {
			Activity activity = mAllTaskActivityArray.get(i);
			// Activities that are already finishing are skipped so finish is not called on them
			// again. The list itself is left as it is.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}

		if (closeProcess) {
			// Umeng is notified before System.exit(0) ends the VM.
			MobclickAgent.onKillProcess(mContext);
			System.gc();
			System.exit(0);
		}
	}

	public static void delActivity(Activity pActivity) {
		UiHandler.getInstance().delView(pActivity);
		for (int i = 0; i < mAllTaskActivityArray.size(); i++) {
			if (mAllTaskActivityArray.get(i) == pActivity) {
				mAllTaskActivityArray.remove(pActivity);
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		Stetho.initialize(
				Stetho.newInitializerBuilder(this)
						.enableDumpapp(
								Stetho.defaultDumperPluginsProvider(this))
						.enableWebKitInspector(
								Stetho.defaultInspectorModulesProvider(this))
						.build());
		SystemUtil.screenSize();

		// Fresco is set up only if nothing has initialised it yet. Downsampling lets large images
		// be decoded at a reduced size.
		if (!Fresco.hasBeenInitialized()) {
			ImagePipelineConfig config = ImagePipelineConfig
					.newBuilder(getApplicationContext())
					.setDownsampleEnabled(true).build();
			Fresco.initialize(getApplicationContext(), config);
		}

		mAllTaskActivityArray = new ArrayList<Activity>();
		// Called for its side effect. Creating the singleton checks the standard-data database
		// version and opens that database.
		StandardDataManager.getInstance(this);
		AnalyticsReporter.initUMengConfig(getApplicationContext());
	}
}
