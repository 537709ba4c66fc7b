/*
 * Runs a BLE flow that gathers the user ids stored on a connected device and then asks, through a
 * dialog, whether to open DelUserActivity with them. A response with position code 1015 clears the
 * list, sets deleting and sends the user-list command. The replies, coded 1005, are collected
 * while deleting is set, and each one restarts a one-second delayed showDialog on the shared UI
 * handler. Pressing the dialog's Yes button passes the ids to the activity and ends the flow. init
 * registers the listener, CONNECTED responses run init again, and DISCONNECT or FAIL responses
 * call unInit.
 */
package com.dormetia.odm.kissfit.logic.ble;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dormetia.odm.kissfit.common.log.AppLog;
import com.dormetia.odm.kissfit.ui.activity.DelUserActivity;
import com.dormetia.odm.kissfit.ui.basic.UiHandler;
import com.dormetia.odm.kissfit.ui.widget.widget.MessageDialog;
import com.dormetia.qingling.R;
import com.yunmai.blesdk.bluetooh.BleBusinessListener;
import com.yunmai.blesdk.bluetooh.BleCommandSender;
import com.yunmai.blesdk.bluetooh.BleUtils;
import com.yunmai.blesdk.core.BleDeviceBean;
import com.yunmai.blesdk.core.BleResponse;

import java.util.ArrayList;

public class DelUserManager implements BleBusinessListener {
    private Context appContext;
    private final ArrayList<Integer> userIds = new ArrayList<>();
    /**
     * Set when a 1015 response starts a collection, and cleared by the Yes button and by unInit;
     * 1005 replies are ignored while it is false.
     */
    private boolean deleting = false;
    private MessageDialog delUserDialog;
    /**
     * Gate for showDialog: set by each collected reply, cleared after a dialog is shown or
     * dismissed and by unInit, so one pending post shows at most one dialog.
     */
    private boolean dialogEnabled = true;

    public DelUserManager(Context context) {
        appContext = context;
    }

    /**
     * Calling unInit first removes any earlier registration and resets the list and flags, so
     * repeated init calls leave a single registration.
     */
    public void init() {
        unInit();
        BleManager.getInstance().addBleBusinessListener(this);
    }

    @Override
    public void onResponse(BleResponse resp) {
        if (resp == null) return;
        BleDeviceBean result = resp.getBean();
        if (result == null || result.getSmartType() == 2) {
            return;
        }

        if (resp.getCode() == BleResponse.BleResponseCode.CONNECTED) {
            init();
        } else if (resp.getCode() == BleResponse.BleResponseCode.DISCONNECT || resp.getCode() == BleResponse.BleResponseCode.FAIL) {
            unInit();
        } else if (resp.getCode() == BleResponse.BleResponseCode.SUCCESS) {
            String data = result.getResult();
            if (data == null || data.length() <= 0) return;
            switch (BleUtils.positionToInt(data)) {
                case 1005:
                    try {
                        // Returning from inside the try leaves both the switch and the method at
                        // once.
                        if (!deleting) return;
                        AppLog.debug("CleanUserModel", "WHAT_BLE_GET_USER_LIST");
                        int userCount = Integer.parseInt(data.substring(8, 10), 16);
                        int curIndex = Integer.parseInt(data.substring(10, 12), 16);
                        int userId = Integer.parseInt(data.substring(12, 20), 16);
                        AppLog.debug("CleanUserModel", "用户：" + userId + "  当前为第：" + curIndex + " 个用户，用户总数：" + userCount + " 个!");
                        // Duplicate replies for the same id are stored once, but each still
                        // restarts the delay below.
                        if (!userIds.contains(userId)) {
                            userIds.add(userId);
                        }
                        if (userIds.size() > 0) {
                            dialogEnabled = true;
                            // Removing before posting debounces the dialog, so it appears one
                            // second after the last reply rather than once per reply.
                            UiHandler.getInstance().getHandler().removeCallbacks(showDialogTask);
                            UiHandler.getInstance().getHandler().postDelayed(showDialogTask, 1 * 1000);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1015:
                    responseCount++;
                    // While the dialog is on screen, a new 1015 response is counted but does not
                    // reset the list the dialog is about to hand over.
                    if (delUserDialog != null && delUserDialog.isShowing())
                        break;
                    AppLog.debug("CleanUserModel", "WHAT_BLE_GET_FULL_USER_DATA");
                    userIds.clear();
                    deleting = true;
                    // Replies to this command arrive as 1005 responses and are handled in the case
                    // above.
                    new BleCommandSender(appContext).startHandleData(BleCommandSender.CMD_USER_LIST, null, null);
                    break;
            }
        }
    }

    private int responseCount = 0;

    Runnable showDialogTask = new Runnable() {
        @Override
        public void run() {
            showDialog();
        }
    };

    private Activity topActivity;

    /**
     * Runs on the UI handler after the delay. A dialog still showing is dismissed and replaced by
     * a new one built on the current top activity. The gate is then closed, so the next dialog
     * needs a new reply first.
     */
    public void showDialog() {
        if (!dialogEnabled) return;
        if (delUserDialog != null && delUserDialog.isShowing()) {
            delUserDialog.dismiss();
            dialogEnabled = false;
        }
        // Kept in a field so the click handler below uses the same activity the dialog was built
        // on.
        topActivity = UiHandler.getInstance().getTopActivity();
        delUserDialog = new MessageDialog.Builder(topActivity,
                topActivity.getResources().getString(R.string.deluser_dialog_title),
                topActivity.getResources().getString(R.string.deluser_dialog_message)).setButtonText(topActivity.getResources().getString(R.string.btnYes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (topActivity == null) return;
                delUserDialog.dismiss();
                dialogEnabled = false;
                Intent intent = new Intent(topActivity, DelUserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The list object itself goes into the intent as a Serializable ArrayList of
                // Integer.
                intent.putExtra("userlist_key", userIds);
                topActivity.startActivity(intent);
                // Clearing deleting means later 1005 replies are ignored until another 1015
                // response arrives.
                deleting = false;
            }
        }).create();
        delUserDialog.show();
        dialogEnabled = false;
    }

    /**
     * Unregisters and resets the state; after this, responses from BleManager no longer reach this
     * object until init is called again.
     */
    public void unInit() {
        BleManager.getInstance().removeBleBusinessListener(this);
        if (userIds != null) {
            userIds.clear();
        }
        deleting = false;
        dialogEnabled = false;
    }
}
