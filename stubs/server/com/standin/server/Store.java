/*
 * Part of the stand-in server: its in-memory store, seeded at start with one team and two users.
 */
package com.standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    /** An uploaded file. */
    public static class StoredFile {
        public final String fileId;
        public final String fileName;
        public final byte[] bytes;
        public final String uploadDate;
        /** Set by a test: a download of the file sends its first bytes, then waits for the count-down. */
        public volatile CountDownLatch hold;

        StoredFile(String fileId, String fileName, byte[] bytes, String uploadDate) {
            this.fileId = fileId;
            this.fileName = fileName;
            this.bytes = bytes;
            this.uploadDate = uploadDate;
        }
    }

    public final JSONObject team = new JSONObject();
    /** Users by id, in the shape sign-in hands out. */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** Session token → user id. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    /** User id → the enrolled face image. */
    public final Map<String, byte[]> faces = new ConcurrentHashMap<>();
    /** Users who are the main user of a linked space. */
    public final Set<String> spaceMainUsers = ConcurrentHashMap.newKeySet();
    /** User id → the user's to-dos (todosourceid, appid, appname, tagId, tagName, title, content, url, sourcetype, todotype, read, deal, delete, later, time, buttonInfo). */
    public final Map<String, List<JSONObject>> todos = new ConcurrentHashMap<>();
    /** User id → the user's strong reminder of to-dos, "on" or "off". */
    public final Map<String, String> todoReminders = new ConcurrentHashMap<>();
    /** The team's departments: {id, name, longName}. */
    public final JSONArray departments = new JSONArray();
    /** User id → the profile fields the user may edit (field → true); admins edit all. */
    public final Map<String, JSONObject> editPermissions = new ConcurrentHashMap<>();
    /** User id → the user's pending department move {status 1, newDeptName, orgId, operator…}. */
    public final Map<String, JSONObject> deptMoves = new ConcurrentHashMap<>();
    /** Ref id → the file id it stands for (docrest). */
    public final Map<String, String> refIds = new ConcurrentHashMap<>();
    /** "fileId|applicationId" → the ref id made for that pair. */
    public final Map<String, String> refIdsByFile = new ConcurrentHashMap<>();
    /** Group id → {groupId, groupName, members: [user id]}; an id ending in "_ext" is an external group. */
    public final Map<String, JSONObject> groups = new ConcurrentHashMap<>();
    /** Group id → its messages, oldest first ({msgId, clientMsgId, groupId, fromUserId, msgType, content, msgLen, param, sendTime, updateTime (arrival), readBy [user id], readTime}, plus the change state: quickExpr [{expr, personId}], replyCount, solitaire [{order, content, personId, userCount}], chgTime). */
    public final Map<String, List<JSONObject>> messages = new ConcurrentHashMap<>();
    /** Light app id → the URL of its page. */
    public final Map<String, String> lightAppUrls = new ConcurrentHashMap<>();
    /** Page errors the web screens recorded: {code, appId, openId, url}. */
    public final List<JSONObject> webErrors = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Members of cooperative (linked) spaces: {spaceId, eid (their team), userType, id, name, photoUrl, jobTitle}. */
    public final List<JSONObject> spaceMembers = new CopyOnWriteArrayList<>();
    /** The app center's apps: AppEntity's keys and the team (eid) that has them. */
    public final List<JSONObject> apps = new CopyOnWriteArrayList<>();
    /** User id → the user's approvals {flowInstId, title, url, createTime}. */
    public final Map<String, List<JSONObject>> approvals = new ConcurrentHashMap<>();
    /** Documents {docId, fileName, fileExt, sendPersonId, createTimeStamp, updateDate}. */
    public final List<JSONObject> docs = new CopyOnWriteArrayList<>();
    /** Public accounts in Group's shape {groupId, groupName, headerUrl}. */
    public final List<JSONObject> publicAccounts = new CopyOnWriteArrayList<>();
    /** Robots {robotId, robotName, photoUrl}. */
    public final List<JSONObject> robots = new CopyOnWriteArrayList<>();
    /** User id → the push frames queued for the user, oldest first (a poll's cursor is an index here). */
    public final Map<String, List<JSONObject>> pushFrames = new ConcurrentHashMap<>();
    /** User id → how many push connections the user opened. */
    public final Map<String, Integer> pushConnections = new ConcurrentHashMap<>();
    /** External persons {id, name, photoUrl…, updateTime (their change time)}. */
    public final List<JSONObject> extPersons = new CopyOnWriteArrayList<>();
    /** User id → the groups the user left {groupId, time}. */
    public final Map<String, List<JSONObject>> groupExits = new ConcurrentHashMap<>();
    /** Meetings by room id: {roomId, meetingName, hostUserId, ended, users {userId → member}}. */
    public final Map<String, JSONObject> rooms = new ConcurrentHashMap<>();
    /** Meeting invitations: {roomId, calleeId, callerId, state ringing | refused | accepted}. */
    public final List<JSONObject> invitations = new CopyOnWriteArrayList<>();
    /** App id → who may see the app: {openType, persons [{id, name}], depts [{id, name}]}. */
    public final Map<String, JSONObject> appPermissions = new ConcurrentHashMap<>();
    /** The team's workbench greeting of the day: {content: {content}, highlightKey, bgUrl, soulUrl, targetBgImg, customImg}. */
    public JSONObject headCase;
    /** User id → the user's common apps on the workbench: {singleLine, apps: [{appId, appName, appLogo}]}. */
    public final Map<String, JSONObject> commonApps = new ConcurrentHashMap<>();
    /** The team's workbench portal: {showHeader, refreshDisabled, uniformTextStyle, appId, thirdUrl}. */
    public JSONObject portal;
    /** User id (the userId field) → the user's counts {news, energy, medal, redPacket}; none = all 0. */
    public final Map<String, JSONObject> snsData = new ConcurrentHashMap<>();
    /** User id → the user's work status {status, emoji}. */
    public final Map<String, JSONObject> workStatus = new ConcurrentHashMap<>();
    /** Service accounts by id, as /person/detail gives them: the support account XT-10000. */
    public final Map<String, JSONObject> servicePersons = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private long lastChgTime;

    Store() {
        try {
            team.put("eid", "10109").put("name", "Stand-in Team")
                    .put("config", new JSONObject().put("contactStyle", "A").put("enterVerified", "1").put("cloudLab", 1))
                    .put("featureConfigs", new JSONObject().put("specialAttention", "0").put("workbenchIsShowAppList", "1"));
            addUser("u-1", "张三", "zhangsan", "13800000001", "研发部", "工程师", true);
            addUser("u-2", "李四", "lisi", "13800000002", "市场部", "经理", false);
            headCase = new JSONObject().put("content", new JSONObject().put("content", "早上好XX\n今天也要加油")).put("highlightKey", "加油");
            portal = new JSONObject().put("showHeader", true).put("refreshDisabled", false);
            for (String appId : new String[]{"10171", "10801", "101091520"}) {
                lightAppUrls.put(appId, "https://lightapp.example.com/" + appId + "/index.html");
            }
            addGroup("g-team", "项目组", "u-1", "u-2");
            messages.get("g-team").add(new JSONObject().put("msgId", "msg-seed-1").put("groupId", "g-team").put("fromUserId", "u-2")
                    .put("msgType", 2).put("content", "欢迎加入项目组").put("param", "").put("sendTime", "2026-12-12 09:00:00"));
            messages.get("g-team").add(new JSONObject().put("msgId", "msg-seed-2").put("groupId", "g-team").put("fromUserId", "u-2")
                    .put("msgType", 16).put("content", "[接龙] 周五聚餐")
                    .put("param", new JSONObject().put("solitaireSubject", "周五聚餐").put("organizerPersonId", "u-2").put("appId", "solitaire").toString())
                    .put("sendTime", "2026-12-12 09:05:00"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void addUser(String id, String name, String userName, String phone, String department, String jobTitle, boolean admin) throws Exception {
        users.put(id, new JSONObject().put("id", id).put("userId", "user-" + id).put("networkId", "net-10109")
                .put("eid", team.getString("eid")).put("name", name).put("userName", userName).put("photoUrl", "")
                .put("defaultPhone", phone).put("openId", "open-" + id).put("oId", "o-" + id).put("open_eid", team.getString("eid"))
                .put("department", department).put("jobNo", "J" + id).put("jobTitle", jobTitle).put("gender", 1)
                .put("admin", admin).put("companyName", team.getString("name")).put("phones", phone)
                .put("extId", "ext-" + id));
    }

    public String newId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    public JSONObject addGroup(String groupId, String groupName, String... memberIds) throws Exception {
        JSONObject group = new JSONObject().put("groupId", groupId).put("groupName", groupName)
                .put("members", new JSONArray(Arrays.asList(memberIds)));
        groups.put(groupId, group);
        messages.put(groupId, new CopyOnWriteArrayList<>());
        return group;
    }

    /** The time of a message change: the clock, always later than the last one. */
    public synchronized long newChgTime() {
        lastChgTime = Math.max(System.currentTimeMillis(), lastChgTime + 1);
        return lastChgTime;
    }

    public StoredFile addFile(String fileName, byte[] bytes) {
        String id = newId("file-");
        StoredFile file = new StoredFile(id, fileName, bytes, "2026-12-12 10:00:00");
        files.put(id, file);
        return file;
    }

    static boolean isMember(JSONObject group, String userId) {
        JSONArray members = group.optJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.optString(i).equals(userId)) {
                return true;
            }
        }
        return false;
    }
}
