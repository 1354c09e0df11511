// Stand-in for the live room component of the live streaming SDK (no registry serves it). It
// pushes and plays no media: it keeps the login, the rooms created in this process and those on
// air that the SDK's room service (the stand-in API server, liveroom/get_room_list) lists, and who
// is in them, so that the app's room flow runs. Only a logged-in user can create, list or enter
// rooms; an unknown room cannot be entered.
package com.drarevel.android.presentation.liveroom;

import android.content.Context;
import android.text.TextUtils;

import com.drarevel.android.presentation.liveroom.roomutil.commondef.AnchorInfo;
import com.drarevel.android.presentation.liveroom.roomutil.commondef.LoginInfo;
import com.drarevel.android.presentation.liveroom.roomutil.commondef.MLVBCommonDef;
import com.drarevel.android.presentation.liveroom.roomutil.commondef.RoomInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MLVBLiveRoom {

    public static final int ERR_NOT_LOGIN = -1;
    public static final int ERR_ROOM_NOT_FOUND = -2;
    public static final int ERR_NOT_IN_ROOM = -3;
    public static final int ERR_ROOM_SERVICE = -4;

    private static MLVBLiveRoom instance;
    private static final Map<String, RoomInfo> ROOMS = new LinkedHashMap<>();
    private static final Map<String, Map<String, Integer>> CUSTOM_INFO = new HashMap<>();

    private IMLVBLiveRoomListener listener;
    private LoginInfo loginInfo;
    private String currentRoomId;

    public static synchronized MLVBLiveRoom sharedInstance(Context context) {
        if (instance == null) {
            instance = new MLVBLiveRoom();
        }
        return instance;
    }

    public void setListener(IMLVBLiveRoomListener listener) {
        this.listener = listener;
    }

    /**
     * Succeeds for a login info that carries a user id and signature.
     */
    public void login(LoginInfo info, IMLVBLiveRoomListener.LoginCallback callback) {
        if (info == null || TextUtils.isEmpty(info.userID) || TextUtils.isEmpty(info.userSig)) {
            loginInfo = null;
            callback.onError(ERR_NOT_LOGIN, "login info incomplete");
            return;
        }
        loginInfo = info;
        callback.onSuccess();
    }

    public void logout() {
        loginInfo = null;
    }

    public void createRoom(String roomID, String roomInfo, IMLVBLiveRoomListener.CreateRoomCallback callback) {
        if (loginInfo == null) {
            callback.onError(ERR_NOT_LOGIN, "not logged in");
            return;
        }
        RoomInfo room = new RoomInfo();
        room.roomID = roomID;
        room.roomInfo = roomInfo;
        room.roomCreator = loginInfo.userID;
        AnchorInfo anchor = new AnchorInfo();
        anchor.userID = loginInfo.userID;
        anchor.userName = loginInfo.userName;
        anchor.userAvatar = loginInfo.userAvatar;
        room.pushers.add(anchor);
        synchronized (ROOMS) {
            ROOMS.put(roomID, room);
        }
        currentRoomId = roomID;
        updateMembers(room);
        callback.onSuccess(roomID);
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
    }

    public void stopLocalPreview() {
    }

    public void getRoomList(int index, int count, IMLVBLiveRoomListener.GetRoomListCallback callback) {
        if (loginInfo == null) {
            callback.onError(ERR_NOT_LOGIN, "not logged in");
            return;
        }
        try {
            addServiceRooms();
        } catch (IOException e) {
            callback.onError(ERR_ROOM_SERVICE, e.toString());
            return;
        }
        ArrayList<RoomInfo> list = new ArrayList<>();
        synchronized (ROOMS) {
            int i = 0;
            for (RoomInfo room : ROOMS.values()) {
                if (i >= index && list.size() < count) {
                    list.add(room);
                }
                i++;
            }
        }
        callback.onSuccess(list);
    }

    public void enterRoom(String roomID, TXCloudVideoView view, IMLVBLiveRoomListener.EnterRoomCallback callback) {
        if (loginInfo == null) {
            callback.onError(ERR_NOT_LOGIN, "not logged in");
            return;
        }
        RoomInfo room;
        synchronized (ROOMS) {
            room = ROOMS.get(roomID);
        }
        if (room == null) {
            callback.onError(ERR_ROOM_NOT_FOUND, "room not found");
            return;
        }
        currentRoomId = roomID;
        room.audiencesCount++;
        updateMembers(room);
        callback.onSuccess();
    }

    public void exitRoom(IMLVBLiveRoomListener.ExitRoomCallback callback) {
        RoomInfo room;
        synchronized (ROOMS) {
            room = currentRoomId == null ? null : ROOMS.get(currentRoomId);
            if (room != null && loginInfo != null && loginInfo.userID.equals(room.roomCreator)) {
                ROOMS.remove(currentRoomId);
                room.pushers.clear();
                room.audiencesCount = 0;
            } else if (room != null && room.audiencesCount > 0) {
                room.audiencesCount--;
            }
        }
        if (room != null) {
            updateMembers(room);
        }
        currentRoomId = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void sendRoomTextMsg(String message, IMLVBLiveRoomListener.SendRoomTextMsgCallback callback) {
        if (currentRoomId == null) {
            if (callback != null) {
                callback.onError(ERR_NOT_IN_ROOM, "not in a room");
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void sendRoomCustomMsg(String cmd, String message, IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback) {
        if (currentRoomId == null) {
            if (callback != null) {
                callback.onError(ERR_NOT_IN_ROOM, "not in a room");
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Sets or changes a number kept for the current room under key (e.g. its praise count).
     */
    public void setCustomInfo(MLVBCommonDef.CustomFieldOp op, String key, Object value, IMLVBLiveRoomListener.SetCustomInfoCallback callback) {
        if (currentRoomId == null) {
            if (callback != null) {
                callback.onError(ERR_NOT_IN_ROOM, "not in a room");
            }
            return;
        }
        int number = value instanceof Number ? ((Number) value).intValue() : 0;
        synchronized (CUSTOM_INFO) {
            Map<String, Integer> info = CUSTOM_INFO.get(currentRoomId);
            if (info == null) {
                info = new HashMap<>();
                CUSTOM_INFO.put(currentRoomId, info);
            }
            Integer old = info.get(key);
            int current = old == null ? 0 : old;
            info.put(key, op == MLVBCommonDef.CustomFieldOp.SET ? number
                    : op == MLVBCommonDef.CustomFieldOp.INC ? current + number : current - number);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public int getCustomInfo(String roomID, String key) {
        synchronized (CUSTOM_INFO) {
            Map<String, Integer> info = CUSTOM_INFO.get(roomID);
            Integer value = info == null ? null : info.get(key);
            return value == null ? 0 : value;
        }
    }

    /**
     * Adds the rooms on air that the room service lists and this process does not know yet, each
     * with its anchor as pusher.
     */
    private static void addServiceRooms() throws IOException {
        URL url = new URL(System.getProperty("pipi.api.server", "") + "liveroom/get_room_list");
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("data")) {
                JsonObject served = element.getAsJsonObject();
                RoomInfo room = new RoomInfo();
                room.roomID = served.get("roomId").getAsString();
                room.roomInfo = served.get("roomTitle").getAsString();
                room.roomCreator = served.get("anchorUserId").getAsString();
                AnchorInfo anchor = new AnchorInfo();
                anchor.userID = room.roomCreator;
                anchor.userName = served.get("userName").getAsString();
                room.pushers.add(anchor);
                synchronized (ROOMS) {
                    ROOMS.putIfAbsent(room.roomID, room);
                }
            }
        }
    }

    private static void updateMembers(RoomInfo room) {
        TIMGroupManager.getInstance().setMemberNum(room.roomID, room.pushers.size() + room.audiencesCount);
    }
}
