/*
 * Holds the signed-in user for the app. Ids, names and unit persist in the PreferencesAccount
 * shared preferences. The current user, and the user found by getMainUserId, are cached UserBase
 * objects that are reloaded through ObjectQuery when missing. MainApplication.mContext must be set
 * before the first getInstance call.
 */
package com.dormetia.odm.kissfit.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.common.util.StringUtil;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.ui.data.db.ObjectQuery;
import com.yunmai.blesdk.log.BleLogger;

public class UserManager {
	private static final String logTag = "TrueLies" + UserManager.class.getName();

	private static UserManager instance = null;

	private UserBase currentUser = null;
	private UserBase currentPUser = null;
	private Context context = null;
	private SharedPreferences preferences = null;

	private UserManager() {
		context = MainApplication.mContext;

		if (preferences == null) {
			preferences = context.getSharedPreferences(
					"PreferencesAccount", Context.MODE_PRIVATE);
		}
	}

	/**
	 * Lazily creates the instance, checking again under the class lock.
	 */
	public static UserManager getInstance() {
		if (null == instance) {
			synchronized (UserManager.class) {
				if (null == instance) {
					instance = new UserManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Clears stored ids, names and unit, the cached users and the login flag.
	 */
	public void deleteCurrentUser() {
		SharedPreferences.Editor preferenceEditor = preferences.edit();
		preferenceEditor.putInt("currentUId", 0);
		preferenceEditor.putInt("currentPUID", 0);
		preferenceEditor.putString("currentName", "");
		preferenceEditor.putString("currentRealName", "");
		preferenceEditor.putInt("currentUnit", 0);
		preferenceEditor.commit();

		// The stored id is now 0, so the next getCurrentUser returns a new empty UserBase instead
		// of querying.
		setCurrentUser(null);
		setCurrentPUser(null);

		setLoginState(false);
	}

	public UserBase getCurrentPUser() {
		// Queried by getMainUserId and cached while non-null; setCurrentPUser(null) forces a new
		// query.
		if (null == currentPUser) {
			ObjectQuery<UserBase> userQuery = new ObjectQuery<UserBase>(1,
					new Object[] { getMainUserId() });
			currentPUser = userQuery.queryOne(UserBase.class);
		}

		return currentPUser; 
	}

	public int getCurrentUId() {
		return preferences.getInt("currentUId", 0);
	}
	
	public EnumWeightUnit getCurrentUnit() {
		return EnumWeightUnit.get(getCurrentUser().getUnit());
	}

	public UserBase getCurrentUser() {
		//当前对象无效时重新查询
		if (null == currentUser || !(currentUser.getUserId() > 0) || !(currentUser.getHeight() > 0)) {

			if (getCurrentUId() > 0) {
				ObjectQuery<UserBase> userQuery = new ObjectQuery<UserBase>(1,
						new Object[] { getCurrentUId() });
				currentUser = userQuery.queryOne(UserBase.class);
			}

			if (null == currentUser) {
				currentUser = new UserBase();
				BleLogger.debug(logTag,"UserInfoUtil (currentUser null): ");
			} 
		}
		return currentUser;
	}

	public int getMainUserId() {

		// Uses getPUId() when positive, otherwise getUserId().
		return getCurrentUser().getPUId() > 0 ? getCurrentUser().getPUId() : getCurrentUser().getUserId();
	}

	public boolean isLogin() {
		boolean isLogin = false;
		// getCurrentUser never returns null, so this reduces to a positive stored id, with the
		// isLogin flag as fallback.
		if (null != getCurrentUser() && getCurrentUId() > 0) {
			isLogin = true;
		} else {
			isLogin = preferences.getBoolean("isLogin", false);
		}

		return isLogin;
	}

	public void saveCurrentUser(final UserBase user) {

		SharedPreferences.Editor preferenceEditor = preferences.edit();

		// isEditUnit is set only when the unit differs from the current user's and is never
		// cleared here. Language code 4 always stores unit 1, and other languages turn unit 0 into
		// 1 on the passed user as well. The cached user objects are left unchanged.
		if (getCurrentUnit().getVal() != user.getUnit()) {
			preferenceEditor.putBoolean("isEditUnit", true);
		}
		preferenceEditor.putInt("currentUId", user.getUserId());
		preferenceEditor.putInt("currentPUID", user.getPUId());
		preferenceEditor.putString("currentName",
				user.getUserName());
		preferenceEditor.putString("currentRealName",
				user.getRealName());
		if (StringUtil.getLanguageCode() == 4) {
			preferenceEditor.putInt("currentUnit", 1);
		} else {
			if (user.getUnit() == 0) {
				user.setUnit((short) 1);
			}
			preferenceEditor.putInt("currentUnit", user.getUnit());
		}
		preferenceEditor.commit();

	}

	public void setCurrentPUser(UserBase currentPUser) {
		this.currentPUser = currentPUser;
	}

	public void setCurrentUser(UserBase currentUser) {
		this.currentUser = currentUser;
	}

	public void setLoginState(boolean state) {
		SharedPreferences.Editor preferenceEditor = preferences.edit();
		preferenceEditor.putBoolean("isLogin", state);
		preferenceEditor.commit();
	}
}
