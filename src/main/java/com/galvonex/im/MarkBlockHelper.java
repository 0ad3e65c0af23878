/*
 * Tracks @mention ranges ("mark blocks") inside a chat EditText and keeps them in step with every
 * edit. A MarkBlockHost owns all shared state: the block list, the persons just picked for
 * mentioning, and a name-to-id map that collectPersons builds. insertAtMentions stores the picked
 * persons on the host and then replaces the selection with "@name " text, which fires
 * MarkBlockWatcher. onTextChanged shifts, splits or adds blocks, and afterTextChanged deletes the
 * leftovers of broken mentions and recolors every block. The JSON helpers turn a block list into a
 * JSON array and back.
 */
package com.galvonex.im;

import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.EditText;

import com.TLEDU.yzj.R;
import com.melvenix.android.util.AtPatterns;
import com.melvenix.android.util.ContactCache;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.log.AppLogger;
import com.galvonex.utils.GroupIdUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MarkBlockHelper，用于辅助编辑页的显示
 *
 */

public class MarkBlockHelper {

    public static Map<String, String> collectPersons(String groupId, List<PersonDetail> persons, Map<String, PersonDetail> outReplyIdMap) {
        Map<String, String> nameToIdMap = new HashMap<>();
        Set<String> duplicateNames = new HashSet<>();
        for (int i = 0; i < persons.size(); i++) {
            PersonDetail psd = persons.get(i);
            if (psd != null
                    && !TextUtils.isEmpty(psd.name)
                    && !TextUtils.isEmpty(psd.wbUserId)) {
                // The later put still overwrites the earlier id; the name is removed after the
                // loop, so the overwrite never matters.
                if (nameToIdMap.containsKey(psd.name)) {
                    duplicateNames.add(psd.name);
                }
                nameToIdMap.put(psd.name, psd.wbUserId);
            }
            // This check is separate from the one above, so a person with an id and a name but no
            // wbUserId still enters outReplyIdMap.
            if (outReplyIdMap != null
                    && psd != null
                    && !TextUtils.isEmpty(psd.id)
                    && !TextUtils.isEmpty(psd.name)) {
                outReplyIdMap.put(psd.id, psd);
            }
        }

        // The current user is added under the person id or ext id, chosen by whether the group is
        // a public-account group. The group nickname, if any, is written into the name field of
        // the object that getMe returned.
        if(outReplyIdMap != null) {
            boolean isPubAcc = GroupIdUtils.isPubAccGroup(groupId);
            PersonDetail psd = Me.get().getMe();
            String personId = Me.get().getPersonIdOrExtId(isPubAcc);
            String name = GroupNicknameStore.getNicknameByGroupIdPersonId(groupId, personId);
            if(!TextUtils.isEmpty(name)) {
                psd.name = name;
            }
            outReplyIdMap.put(personId, psd);
        }

        // Names are removed after the loop, so a name seen three times is still removed exactly
        // once.
        for (String name: duplicateNames) {
            nameToIdMap.remove(name);
        }
        return nameToIdMap;
    }

    /**
     * 显示 @mark 效果
     */
    public static void applyMarkColors(Resources res, Spannable ss, List<MarkBlock> mbs) {
        if (mbs != null) {
            for (int i = 0; i < mbs.size(); i++) {
                MarkBlock mb = mbs.get(i);
                if (mb != null) {
                    // A new span object is made for each block, because Spannable gives a span
                    // object only one range; reusing one object would move it from block to block.
                    ForegroundColorSpan fcs = new ForegroundColorSpan(
                            res.getColor(R.color.fc32));
                    try {
                        ss.setSpan(fcs, mb.getStart(), mb.getStart() + mb.getLength(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.error("yzj-im", Log.getStackTraceString(e), true);
                        // When the plain setSpan call throws, for example because the range runs
                        // past the text, the same range is retried with clamping.
                        safeSetSpan(ss, fcs, mb.getStart(), mb.getStart() + mb.getLength(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    /**
     * Rejects a null target, a null span or an inverted range first, and only then clamps both
     * ends into [0, length]. For example, start 12 and end 15 on text of length 10 become a
     * zero-width span at 10, and start -3 with end 2 becomes 0..2. An exception from setSpan is
     * logged, not rethrown.
     */
    public static void safeSetSpan(Spannable ss, Object span, int start, int end, int flags) {
        if (ss == null) {
            AppLogger.warn("yzj-im", "MBH, safeSetSpan, ss is null, return");
            return;
        }
        if (span == null) {
            AppLogger.warn("yzj-im", "MBH, safeSetSpan, span is null, return");
            return;
        }
        if (end < start) {
            AppLogger.warn("yzj-im", "MBH, safeSetSpan, end < start, return");
            return;
        }
        int len = ss.length();
        if (start > len) {
            AppLogger.warn("yzj-im", "MBH, safeSetSpan, start > len, let start = len");
            start = len;
        }
        if (end > len) {
            AppLogger.warn("yzj-im", "MBH, safeSetSpan, end > len, let end = len");
            end = len;
        }
        if (start < 0) {
            AppLogger.warn("yzj-im", "MBH, safeSetSpan, start < 0, let start = 0");
            start = 0;
        }
        if (end < 0) {
            AppLogger.warn("yzj-im", "MBH, safeSetSpan, end < 0, let end = 0");
            end = 0;
        }
        try {
            ss.setSpan(span, start, end, flags);
        } catch (Exception e) {
            AppLogger.warn("yzj-im", "MBH, safeSetSpan, exception: " + e.getMessage());
        }
    }

    public interface MarkBlockHost {
        Resources getResources();
        boolean isAtAllEnabled();
        List<PersonDetail> getAtPersons();
        void setAtPersons(List<PersonDetail> atPerson);
        List<MarkBlock> getMarkBlocks();
        void setMarkBlocks(List<MarkBlock> mbs);
        Map<String, String> getNameToIdMap();
    }

    /**
     * Keeps host.getMarkBlocks() in step with the text. A mention that an edit touches is
     * destroyed as a whole: the surviving pieces of its text are queued in pendingDeleteBlocks and
     * deleted in afterTextChanged.
     */
    public static class MarkBlockWatcher implements TextWatcher {
        private static final String PARENT_LOG_TAG = "MarkBlockHelper";
        /**
         * True while afterTextChanged deletes text, so the nested afterTextChanged returns at
         * once. The nested onTextChanged still runs, and it shifts the remaining blocks for those
         * deletions.
         */
        private boolean selfCall;
        private MarkBlockHost host;
        /**
         * Holds at most a prefix piece and then a suffix piece, both in coordinates of the text
         * after the current edit.
         */
        private List<MarkBlock> pendingDeleteBlocks;

        MarkBlockWatcher(MarkBlockHost host) {
            this.host = host;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppLogger.debug(PARENT_LOG_TAG, String.format(Locale.US, "oTC, selfCall = %s, start = %d, before = %d, count = %d", String.valueOf(selfCall), start, before, count));

            // 处理 host.getMarkBlocks()，目前要删除的内容，放在 pendingDeleteBlocks 中，所以先不用删除或调整长度
            int firstDestroyed = -1;
            int lastDestroyed = -1;
            int firstOffset = -1;
            // A block is destroyed when it overlaps the replaced range [start, start+before).
            // Inserting inside a block also destroys it: with a block at 5..9, start 7 and before
            // 0, 9>7 and 5<7 hold. Inserting exactly at 5 does not, because 5<5 fails, and the
            // block is shifted instead.
            if (host.getMarkBlocks() != null && host.getMarkBlocks().size() > 0) {
                // 先对所有的 MarkBlock 排序，方便后续操作
                Collections.sort(host.getMarkBlocks());

                for (int i = 0; i < host.getMarkBlocks().size(); i++) {
                    MarkBlock mb = host.getMarkBlocks().get(i);

                    // 需要销毁：
                    // 第一个 mb:mb.start+mb.length>start
                    // 最后一个 mb:mb.start<start+before

                    if (mb.getStart() + mb.getLength() > start && mb.getStart() < start + before) {
                        if (firstDestroyed == -1) {
                            firstDestroyed = i;
                        }
                        lastDestroyed = i;
                    }

                    // mb 需要移动：
                    // 第一个 mb:mb.start>=start+before

                    if (mb.getStart() >= start + before && firstOffset == -1) {
                        firstOffset = i;
                    }
                }
            }

            AppLogger.debug(PARENT_LOG_TAG, String.format(Locale.US, "oTC, firstDestroyed = %d, lastDestroyed = %d, firstOffset = %d", firstDestroyed, lastDestroyed, firstOffset));

            // Blocks from firstOffset onward move by count-before; replacing 2 characters with 5
            // moves them by +3.
            if (firstOffset != -1) {
                int offset = count - before;
                for (int i = firstOffset; i < host.getMarkBlocks().size(); i++) {
                    MarkBlock mb = host.getMarkBlocks().get(i);
                    mb.setStart(mb.getStart()+offset);
                }
            }

            if (firstDestroyed != -1) {
                MarkBlock first = host.getMarkBlocks().get(firstDestroyed);

                // 处理 firstDestroyed 的前缀
                if (first.getStart() < start) {
                    MarkBlock textSegment = new MarkBlock();
                    textSegment.setStart(first.getStart());
                    textSegment.setLength(start - first.getStart());
                    textSegment.setType("cut tail remaining");
                    if (pendingDeleteBlocks == null) {
                        pendingDeleteBlocks = new ArrayList<>();
                    }
                    pendingDeleteBlocks.add(textSegment);
                }
            }

            if (lastDestroyed != -1) {
                // 处理 lastDestroyed 的后缀
                MarkBlock last = host.getMarkBlocks().get(lastDestroyed);
                // The part of the last destroyed block that lies after the replaced range now
                // starts at start+count. For example, block 5..9 with start 7, before 1 and count
                // 0 gives a piece at 7 of length 9-8=1.
                if ((last.getStart()+last.getLength()) > (start+before)) {
                    MarkBlock textSegment = new MarkBlock();
                    textSegment.setStart(start + count);
                    textSegment.setLength(last.getStart() + last.getLength() - start - before);
                    textSegment.setType("cut head remaining");
                    if (pendingDeleteBlocks == null) {
                        pendingDeleteBlocks = new ArrayList<>();
                    }
                    pendingDeleteBlocks.add(textSegment);
                }
            }

            // 删除 firstDestroyed、lastDestroyed 之间的 MarkBlock
            if (firstDestroyed != -1) {
                // Destroyed blocks are removed only after their pieces are read, since the pieces
                // are built from those blocks.
                host.getMarkBlocks().subList(firstDestroyed, lastDestroyed + 1).clear();
            }

            // 至此，要删除的内容都在 pendingDeleteBlocks 中，而且 host.getMarkBlocks() 也已经是调整后的状态


            AppLogger.debug(PARENT_LOG_TAG, "oTC, pendingDeleteTexts = " + (pendingDeleteBlocks == null ? "null" : Arrays.toString(pendingDeleteBlocks.toArray())));

            AppLogger.debug(PARENT_LOG_TAG, "oTC, destroyed blocks deleted, dp.getMarkBlocks = " + (host.getMarkBlocks() == null ? "null" : Arrays.toString(host.getMarkBlocks().toArray())));

            // 至此，只剩下插入内容
            // 从 getAtPersons() 中获取的就加入 MarkBlock

            if (host.getAtPersons() != null && host.getAtPersons().size() > 0) {
                if (host.getMarkBlocks() == null) {
                    host.setMarkBlocks(new ArrayList<MarkBlock>());
                }
                int offset = 0;
                for (int i = 0; i < host.getAtPersons().size(); i++) {
                    PersonDetail psd = host.getAtPersons().get(i);
                    if (psd != null) {
                        String name = psd.name;
                        if (TextUtils.isEmpty(name)) {
                            name = "null";
                        }
                        int len = name.length() + 2;
                        MarkBlock mb = new MarkBlock();
                        mb.setStart(start + offset);
                        mb.setLength(len);
                        mb.setType("at");
                        mb.setData(psd.wbUserId);
                        host.getMarkBlocks().add(mb);
                        offset += len;
                    }
                }
                // Clearing the persons makes them apply to this one edit only.
                host.setAtPersons(null);
                AppLogger.debug(PARENT_LOG_TAG, "oTC, new mark blocks added, dp.getMarkBlocks = " + (host.getMarkBlocks() == null ? "null" : Arrays.toString(host.getMarkBlocks().toArray())));

            } else if (count > 1 && host.getNameToIdMap() != null && !host.getNameToIdMap().isEmpty()) {
                String delta = s.toString().substring(start, start + count);
                Matcher m = AtPatterns.AT_PERSON_PATTERN.matcher(delta);
                while (m.find()) {
                    String match = m.group(1);
                    int matchStart = m.start(1);
                    int matchEnd = m.end(1);
                    int matchLength = matchEnd - matchStart;
                    AppLogger.debug(PARENT_LOG_TAG, String.format(Locale.US, "oTC, found regex match, match=%s, start=%d, end=%d, length=%d", match, matchStart, matchEnd, matchLength));
                    if (!TextUtils.isEmpty(match)) {
                        // "all" becomes a block only when the host allows it; any other name needs
                        // a non-empty id in the map, so names that are unknown or were dropped as
                        // duplicates stay plain text.
                        if ("all".equalsIgnoreCase(match)) {
                            if (host.isAtAllEnabled()) {
                                MarkBlock mb = new MarkBlock();
                                mb.setStart(matchStart + start - 1);
                                mb.setLength(matchLength + 1);
                                mb.setType("at");
                                mb.setData("all");
                                if (host.getMarkBlocks() == null) {
                                    host.setMarkBlocks(new ArrayList<MarkBlock>());
                                }
                                host.getMarkBlocks().add(mb);
                                AppLogger.debug(PARENT_LOG_TAG, "oTC, found regex match, added MB:" + mb);
                            }
                        } else {
                            String id = host.getNameToIdMap().get(match);
                            if (!TextUtils.isEmpty(id)) {
                                MarkBlock mb = new MarkBlock();
                                mb.setStart(matchStart + start - 1);
                                mb.setLength(matchLength + 1);
                                mb.setType("at");
                                mb.setData(id);
                                if (host.getMarkBlocks() == null) {
                                    host.setMarkBlocks(new ArrayList<MarkBlock>());
                                }
                                host.getMarkBlocks().add(mb);
                                AppLogger.debug(PARENT_LOG_TAG, "oTC, found regex match, added MB:" + mb);
                            }
                        }

                    }
                }

            }
        }

        /**
         * Deletes the queued pieces, then rebuilds all coloring from the block list. For block
         * 5..9 cut at 7 by deleting one character: the prefix 5..7 is deleted first, then the
         * suffix, queued at 7, moves back by 2 to 5..6.
         */
        @Override
        public void afterTextChanged(Editable s) {
            AppLogger.debug(PARENT_LOG_TAG, "aTC start, selfCall = " + selfCall);
            if (selfCall) {
                AppLogger.debug(PARENT_LOG_TAG, "aTC is selfCall, return");
                return;
            }
            selfCall = true;
            //  对要销毁的 mark 进行最终处置
            if (pendingDeleteBlocks != null && pendingDeleteBlocks.size() > 0) {
                MarkBlock first = pendingDeleteBlocks.get(0);
                s.delete(first.getStart(), first.getStart() + first.getLength());
                if (pendingDeleteBlocks.size() > 1) {
                    MarkBlock last = pendingDeleteBlocks.get(1);
                    // 在 first 删除后，last 的坐标偏移了 first.length 个单位
                    s.delete(last.getStart() - first.getLength(), last.getStart() - first.getLength() + last.getLength());
                }
                pendingDeleteBlocks.clear();
            }

            AppLogger.debug(PARENT_LOG_TAG, "aTC 1");

            // The flag is reset before recoloring, since span changes do not alter the text or
            // fire these callbacks.
            selfCall = false;

            // Every ForegroundColorSpan in the text is removed, not only those set here, so the
            // colors always match the current block list exactly.
            ForegroundColorSpan[] subSpans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
            if (subSpans != null) {
                for (ForegroundColorSpan span : subSpans) {
                    if (span != null) {
                        try {
                            s.removeSpan(span);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger.error("yzj-im", Log.getStackTraceString(e), true);
                        }
                    }
                }
            }

            applyMarkColors(host.getResources(), s, host.getMarkBlocks());

            AppLogger.debug(PARENT_LOG_TAG, "aTC 2");
        }
    }

    public static void bindMarkBlockWatcher(EditText et, MarkBlockHost host) {
        et.addTextChangedListener(new MarkBlockWatcher(host));
    }

    public static void applyIntentAtMentions(EditText et, MarkBlockHost host, Intent data) {
        // When the user typed the trigger character by hand, the one character before the cursor
        // is removed first, so the inserted "@name " text does not double it.
        if (data.getBooleanExtra("isEnterAtByHand", false)) {
            et.getText().replace(et.getSelectionEnd() - 1, et.getSelectionEnd(), "");
        }
        boolean isAtAll = data.getBooleanExtra("at_all", false);

        @SuppressWarnings("unchecked")
        List<PersonDetail> replyPersons = (List<PersonDetail>) data.getSerializableExtra("reply_contact_result");
        // When the intent carries no persons, the list is taken from ContactCache and the cache is
        // cleared, so the same list is not used twice.
        if (replyPersons == null) {
            replyPersons = (List<PersonDetail>) ContactCache.getInstance().getData();
            ContactCache.getInstance().setData(null);
        }
        // At-all inserts an "all" person first, followed only by the chosen persons whose
        // sortLetter equals the robot label.
        if (isAtAll) {
            PersonDetail psd = new PersonDetail();
            psd.name = "all";
            psd.wbUserId = "all";
            List<PersonDetail> persons = new ArrayList<>();
            persons.add(psd);

            if (replyPersons != null && replyPersons.size() > 0) {
                String robotSelectText = et.getContext().getString(R.string.robot);
                for (int i = 0; i < replyPersons.size(); i++) {
                    PersonDetail p = replyPersons.get(i);
                    if (robotSelectText.equals(p.sortLetter)) {
                        persons.add(p);
                    }
                }
            }
            insertAtMentions(et, host, persons);

        } else if (replyPersons != null && replyPersons.size() > 0) {
            insertAtMentions(et, host, replyPersons);
        }
    }

    public static void insertAtMentions(EditText et, MarkBlockHost host, List<PersonDetail> replyPersons) {
        if (replyPersons != null && replyPersons.size() != 0) {
            host.setAtPersons(replyPersons);

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < replyPersons.size(); i++) {
                PersonDetail person = replyPersons.get(i);
                if (person != null) {
                    sb.append("@");
                    String name = person.name;
                    if (TextUtils.isEmpty(name)) {
                        name = "null";
                    }
                    sb.append(name);
                    sb.append(" ");
                }
            }

            int st = et.getSelectionStart();
            int ed = et.getSelectionEnd();
            et.getText().replace(st, ed, sb.toString());
        }
    }

    /**
     * Returns null, not an empty array, for a null or empty list, and skips null entries.
     */
    public static JSONArray toJsonArray(List<MarkBlock> markBlocks) {
        if (markBlocks == null || markBlocks.size() == 0) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (MarkBlock mb : markBlocks) {
            if (mb != null) {
                array.put(mb.toJSONObject());
            }
        }
        return array;
    }

    public static String toJsonString(List<MarkBlock> markBlocks) {
        JSONArray array = toJsonArray(markBlocks);
        return array == null ? null : array.toString();
    }

    /**
     * Returns null for a null or empty array. An entry that is not an object is skipped; missing
     * keys read as "" for strings and 0 for numbers.
     */
    public static List<MarkBlock> fromJsonArray(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        List<MarkBlock> markBlocks = new ArrayList<MarkBlock>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = null;
            try {
                obj = array.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (obj != null) {
                MarkBlock mb = new MarkBlock();
                mb.setType(obj.optString("type"));
                mb.setData(obj.optString("data"));
                mb.setStart(obj.optInt("start"));
                mb.setLength(obj.optInt("length"));
                mb.setWidth(obj.optInt("w"));
                mb.setHeight(obj.optInt("h"));
                markBlocks.add(mb);
            }
        }
        return markBlocks;
    }

    /**
     * Returns null for empty input and also for JSON that fails to parse, since the array then
     * stays null.
     */
    public static List<MarkBlock> fromJsonString(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONArray array = null;
        try {
            array = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fromJsonArray(array);
    }
}
