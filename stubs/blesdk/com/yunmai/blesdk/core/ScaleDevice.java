// Stand-in for the body scale and its Bluetooth link; no device is rebuilt here. It answers a
// connect, delivers the packets a run or a test hands it, keeps a user list and records every
// command it is sent.
package com.yunmai.blesdk.core;

import com.yunmai.blesdk.bluetooh.BleBusinessListener;
import com.yunmai.blesdk.bluetooh.BleCommandSender;
import com.yunmai.blesdk.common.EnumBleUserOpt;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ScaleDevice {
    /**
     * Users the scale holds at most; a new user beyond that is answered with a 1015 packet.
     */
    public static final int MAX_USERS = 8;
    private static final int SMART_TYPE_SCALE = 1;
    private static final ScaleDevice instance = new ScaleDevice();

    private final String name = "BODY-SCALE-01";
    private final String address = "C8:80:00:00:00:01";
    private final ArrayList<Integer> userIds = new ArrayList<>();
    private final ArrayList<Command> commands = new ArrayList<>();
    private BleBusinessListener link = null;

    /**
     * One command as the scale received it.
     */
    public static class Command {
        public final int type;
        public final byte[] data;

        Command(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    public static ScaleDevice getInstance() {
        return instance;
    }

    /**
     * The scan finds this scale unless models is non-empty and lacks its name; then it fails.
     */
    public void connect(BleBusinessListener link, List<String> models) {
        link.onResponse(new BleResponse(BleResponse.BleResponseCode.BLEON, null));
        link.onResponse(new BleResponse(BleResponse.BleResponseCode.STARTSCAN, null));
        if (models.size() > 0 && !models.contains(name)) {
            link.onResponse(new BleResponse(BleResponse.BleResponseCode.FAIL, null));
            return;
        }
        link.onResponse(new BleResponse(BleResponse.BleResponseCode.CONNECTING, null));
        this.link = link;
        report(BleResponse.BleResponseCode.CONNECTED, "");
        report(BleResponse.BleResponseCode.SUCCESS, "");
    }

    public void disconnect() {
        if (link != null) {
            report(BleResponse.BleResponseCode.DISCONNECT, "");
            link = null;
        }
    }

    public boolean isConnected() {
        return link != null;
    }

    /**
     * Sends a packet (hex string, e.g. "0d..." live weight, "0e..." stable reading) as a SUCCESS
     * response. Only a connected scale can send.
     */
    public void deliver(String hex) {
        if (link != null) {
            report(BleResponse.BleResponseCode.SUCCESS, hex);
        }
    }

    /**
     * Sends the 1015 packet: the user list is full. Its second byte is the user count.
     */
    public void reportListFull() {
        deliver(String.format("0f%02x", userIds.size()));
    }

    /**
     * Called by BleCommandSender. A user-list request is answered with one 1005 packet per user:
     * count at hex [8,10), 1-based position at [10,12), id at [12,20).
     */
    public void receive(int type, byte[] data, String bleAddr) {
        if (link == null || (bleAddr != null && !bleAddr.equals(address))) {
            return;
        }
        commands.add(new Command(type, data));
        if (type == BleCommandSender.CMD_USER_LIST) {
            for (int i = 0; i < userIds.size(); i++) {
                deliver(String.format("05000000%02x%02x%08x", userIds.size(), i + 1, userIds.get(i)));
            }
        } else if (type == BleCommandSender.CMD_USER_INFO) {
            Integer userId = ByteBuffer.wrap(data, 1, 4).getInt();
            if (data[0] == EnumBleUserOpt.USER_DELETE.getVal()) {
                userIds.remove(userId);
            } else if (!userIds.contains(userId)) {
                if (userIds.size() < MAX_USERS) {
                    userIds.add(userId);
                } else {
                    reportListFull();
                }
            }
        }
    }

    public void addUser(int userId) {
        userIds.add(userId);
    }

    public List<Integer> getUserIds() {
        return userIds;
    }

    /**
     * Every command received while connected, oldest first.
     */
    public List<Command> getCommands() {
        return commands;
    }

    public String getName() {
        return name;
    }

    /**
     * Disconnects without a report and forgets users and commands, for a fresh run.
     */
    public void reset() {
        link = null;
        userIds.clear();
        commands.clear();
    }

    private void report(BleResponse.BleResponseCode code, String result) {
        link.onResponse(new BleResponse(code, new BleDeviceBean(name, address, SMART_TYPE_SCALE, result)));
    }
}
