/*
 * Keeps per-message change data (quick expressions, reply counts and solitaire lists) in step
 * between the server and local stores. User actions send a request, and on success a MsgChangeData
 * is built and passed to applyMessageChange. That method posts a MessageChangeEvent on the
 * EventBus, then writes to the store on the store executor. updateMessageChanges compares each
 * group's remote and local change times from MsgChgTimeStore and fetches changes since the local
 * time on the network executor. It stores them and posts MsgChangeNotice only for the group
 * currently open.
 */
package com.galvonex.im;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.service.AppSession;
import com.dornemex.eas.eclite.cache.GeneralMsgChgStore;
import com.dornemex.eas.eclite.cache.QuickExprStore;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.event.MessageChangeEvent;
import com.galvonex.im.event.MsgChangeNotice;
import com.galvonex.im.chat.entity.SolitaireMsgEntity;
import com.galvonex.imsdk.util.BackgroundExecutors;
import com.galvonex.imsdk.util.MsgChgTimeStore;
import com.galvonex.imsdk.entity.MsgChangeData;
import com.galvonex.log.AppLogger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.galvonex.utils.GroupIdUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgChangeHelper {

	/**
	 * Sends one content string as a single-element "conts" array with action "add"; null content
	 * is sent as an empty string. The lastNData array in the response, not the local content,
	 * becomes the message's stored solitaire JSON.
	 */
	public static void addSolitaire(final String groupId, final String msgId, String content) {
		JSONObject params = new JSONObject();
		try {
			params.put("groupId", groupId);
			params.put("msgId", msgId);
			params.put("action", "add");
			List<String> conts = new ArrayList<>(1);
			conts.add(content == null ? "" : content);
			params.put("conts", new JSONArray(conts));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkClient.getInstance().enqueue(new JSONRequest("xuntong/ecLite/convers/chg/solitaire.action", params.toString(), new Response.ResponseCallback() {
			@Override
			protected void onFail(NetworkException error) {
				// only error codes in the 1900000-1999999 range are shown to the user
				if(error != null && error.getErrorCode() >= 1900000 && error.getErrorCode() <= 1999999) {
					Toast.makeText(MelvenixApplication.getContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onSuccess(Object o) {
				handleResult((String) o);
			}

			// A null or unparsable body, or one without a lastNData array, changes nothing locally
			// and shows no toast.
			private void handleResult(String data) {
				JSONObject responseObj = null;
				if(data != null) {
					try {
						responseObj = new JSONObject(data);
					} catch (JSONException e) {
						responseObj = null;
					}
				}
				JSONArray lastNData = responseObj == null ? null : responseObj.optJSONArray("lastNData");
				if(lastNData != null) {
					MsgChangeData changeData = new MsgChangeData();
					changeData.groupId = groupId;
					changeData.msgId = msgId;
					changeData.dataType = "solitaire";
					changeData.solitaireJSON = lastNData.toString();
					applyMessageChange(changeData, "solitaire add 1 succ");
				}
			}
		}));
	}

	/**
	 * Null data or an empty groupId returns before anything is posted. The event is posted on the
	 * calling thread before the store write is queued, so subscribers can see a change before it
	 * is persisted. A dataType other than the three handled types is still posted but never
	 * stored.
	 */
	public static void applyMessageChange(final MsgChangeData changeData, String reason) {
		AppLogger.log("yzj-im", "MessageChangeDataHelper handleOneMessageChangeDataFlow, reason: " + reason);
		if(changeData == null || TextUtils.isEmpty(changeData.groupId)) {
			return;
		}
		EventBus.getDefault().post(new MessageChangeEvent(changeData));
		BackgroundExecutors.getStoreExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if("quickExpr".equals(changeData.dataType)) {
					QuickExprStore.saveOneAction(changeData);
				} else if("replyCount".equals(changeData.dataType)) {
					// The count is stored as text, e.g. 5 becomes "5".
					GeneralMsgChgStore.upsert(null, changeData.groupId, changeData.msgId, "replyCount", changeData.replyCount + "");
				} else if("solitaire".equals(changeData.dataType)) {
					GeneralMsgChgStore.upsert(null, changeData.groupId, changeData.msgId, "solitaire", changeData.solitaireJSON);
				}
			}
		});
	}


	/**
	 * The lookup relies on MsgQuickExpr equality over the expression and the current user's id. If
	 * the item already holds a matching entry, the request is "del"; otherwise it is "add".
	 * Nothing changes locally until setQuickExpr's request succeeds.
	 */
	public static void toggleQuickExpr(final RecMessageItem recMessageItem, final String expr) {
		if(recMessageItem == null || TextUtils.isEmpty(expr)) {
			return;
		}
		String meid = Me.get().getPersonIdOrExtId(GroupIdUtils.isExtGroup(recMessageItem.groupId));
		MsgQuickExpr msgQuickExpr = new MsgQuickExpr(expr, meid);
		String action;
		if(recMessageItem.quickExprs != null && recMessageItem.quickExprs.contains(msgQuickExpr)) {
			action = "del";
		} else {
			action = "add";
		}
		setQuickExpr(recMessageItem.groupId, recMessageItem.msgId, expr, action);
	}

	/**
	 * Entries lacking expr or personId are skipped. The store is swapped even when quickExprChgObj
	 * is null, so the message's stored expressions are replaced with an empty list in that case.
	 */
	private static List<MsgQuickExpr> parseQuickExprs(String groupId, String msgId, JSONObject quickExprChgObj) {
		List<MsgQuickExpr> quickExprs = new ArrayList<>();
		if(quickExprChgObj != null) { //有该类型的消息变更
			JSONArray exprArr = quickExprChgObj.optJSONArray("data");
			if(exprArr != null) {
				for(int i = 0; i < exprArr.length(); i += 1) {
					JSONObject exprObj = exprArr.optJSONObject(i);
					if(exprObj != null) {
						String expr = exprObj.optString("expr");
						String personId = exprObj.optString("personId");
						if(!TextUtils.isEmpty(expr) && !TextUtils.isEmpty(personId)) {
							MsgQuickExpr msgQuickExpr = new MsgQuickExpr(expr, personId);
							quickExprs.add(msgQuickExpr);
						}
					}
				}

			}
		}
		QuickExprStore.swapAllByMsgId(null, groupId, msgId, quickExprs);
		return quickExprs;
	}

	/**
	 * Only the last three array entries are kept: 5 entries give indices 2, 3 and 4, and 2 entries
	 * give 0 and 1. Null or invalid JSON returns null, as does a kept range with no object
	 * entries, so callers get null rather than an empty list.
	 */
	public static List<SolitaireMsgEntity.SolitaireItem> parseSolitaireMsgs(String solitaireMsgsJSON) {
		JSONArray solitaireMsgArr = null;
		try {
			solitaireMsgArr = solitaireMsgsJSON == null? null: new JSONArray(solitaireMsgsJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(solitaireMsgArr == null) {
			return null;
		}
		List<SolitaireMsgEntity.SolitaireItem> solitaireItems = null;
		for(int i = Math.max(0, solitaireMsgArr.length() - 3); i < solitaireMsgArr.length(); i += 1) {
			JSONObject solitaireMsgObj = solitaireMsgArr.optJSONObject(i);
			if(solitaireMsgObj != null) {
				SolitaireMsgEntity.SolitaireItem solitaireItem = new SolitaireMsgEntity.SolitaireItem(solitaireMsgObj);
				if(solitaireItems == null) {
					solitaireItems = new ArrayList<>();
				}
				solitaireItems.add(solitaireItem);
			}
		}
		return solitaireItems;
	}


	public static void updateMessageChanges(final Set<String> groupIdSet) {
		AppLogger.log("yzj-im", "MessageChangeDataHelper updateMessageChange");
		if(groupIdSet == null || groupIdSet.size() == 0) {
			AppLogger.log("yzj-im", "MessageChangeDataHelper updateMessageChange, groupIdSet is null or empty, return");
			return;
		}
		Context context = MelvenixApplication.getContext();
		for(final String groupId: groupIdSet) {
			if(TextUtils.isEmpty(groupId)) {
				continue;
			}
			// A remote time of 0 means no pending change is recorded for the group.
			long remoteMsgChgUpdateTime= MsgChgTimeStore.getRemoteMsgChgTime(context, groupId);
			if(remoteMsgChgUpdateTime == 0) {  //没有远端的变更时间, 跳过
				continue;
			}
			long localMsgChgTs = MsgChgTimeStore.getLocalMsgChgTime(context, groupId);
			// With no local time, the start is set one second before the remote time, so only that
			// last second is fetched. For example, a remote time of 1,700,000 gives a start of
			// 1,699,000.
			if(localMsgChgTs == 0) {  //没有拿过全量的消息变更数据
				AppLogger.log("yzj-im", "MessageChangeDataHelper updateMessageChange, localMsgChgTs of " + groupId + " is 0, use remoteMsgChgUpdateTime minus 1s as local ts");
				localMsgChgTs = remoteMsgChgUpdateTime - 1000;
			}
			if(localMsgChgTs >= remoteMsgChgUpdateTime) {  //本地已是最新, 跳过
				continue;
			}
			// A final copy is needed because localMsgChgTs is reassigned above and cannot be
			// captured by the runnable.
			final long startTime = localMsgChgTs;
			BackgroundExecutors.getNetworkExecutor().execute(new Runnable() {
				@Override
				public void run() {
					JSONObject params = new JSONObject();
					try {
						params.put("groupId", groupId);
						params.put("startTime", startTime);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONRequest request = new JSONRequest("xuntong/ecLite/convers/chg/queryMsgChgDetails.action", params.toString(), null);
					Response response = NetworkClient.getInstance().executeSync(request);
					NetworkClient.handleResponse(request, response, true);
					// A ServerException clears the remote time, so the group is skipped on later
					// calls until a new remote time is set. Other failures keep it, so the next
					// call retries.
					if(!response.isSuccess()) {
						Object error = response.getError();
						if(error instanceof ServerException) {
							MsgChgTimeStore.clearRemoteMsgChgTime(context, groupId);
						}
						return;
					}
					JSONObject responseObj = null;
					try {
						responseObj = new JSONObject((String) response.getResult());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(responseObj == null) {
						return;
					}
					// The local time takes the server's value, or 0 if the field is missing. The
					// remote time is re-read, and it is cleared only when caught up; otherwise the
					// next call fetches again from the new local time.
					long msgChgUpdateTime = responseObj.optLong("msgChgUpdateTime");
					MsgChgTimeStore.setLocalMsgChgTime(context, groupId, msgChgUpdateTime);
					 if(msgChgUpdateTime >= MsgChgTimeStore.getRemoteMsgChgTime(context, groupId)) {
						 MsgChgTimeStore.clearRemoteMsgChgTime(context, groupId);
					 }
					JSONObject msgChgData = responseObj.optJSONObject("msgChgData");
					if(msgChgData == null) {
						return;
					}
					Iterator<String> msgIdIterator = msgChgData.keys();
					while(msgIdIterator.hasNext()) {
						String msgId = msgIdIterator.next();
						if(TextUtils.isEmpty(msgId)) {
							continue;
						}
						JSONArray msgChgArray = msgChgData.optJSONArray(msgId);
						JSONObject qeObj = null;
						// These defaults are upserted even when the message had no such change. A
						// message with only a quickExpr change therefore writes replyCount "0" and
						// a null solitaire value.
						int replyCount = 0;
						String solitaireJSON = null;
						if(msgChgArray != null) {
							for(int i = 0; i < msgChgArray.length(); i += 1) {
								JSONObject msgChgObj = msgChgArray.optJSONObject(i);
								if(msgChgObj != null) {
									// When the array holds several entries with the same dataKey,
									// the last one wins.
									String dataKey = msgChgObj.optString("dataKey");
									if("quickExpr".equals(dataKey)) { //若key是该类型, 则先获取原始数据
										qeObj = msgChgObj;
									} else if("replyCount".equals(dataKey)) {
										replyCount = msgChgObj.optInt("data");
										AppLogger.debug("yzj-im", "SOURCE of replyCount chg: queryMsgChg, rc=" + replyCount);
									} else if("solitaire".equals(dataKey)) {
										JSONArray data = msgChgObj.optJSONArray("data");
										if(data != null) {
											solitaireJSON = data.toString();
										}
									}
								}
							}
						}
						// Always called, so a message without a quickExpr entry has its stored
						// expressions cleared here on the network thread.
						List<MsgQuickExpr> quickExprs = parseQuickExprs(groupId, msgId, qeObj);
						GeneralMsgChgStore.upsert(null, groupId, msgId, "replyCount", replyCount + "");
						GeneralMsgChgStore.upsert(null, groupId, msgId, "solitaire", solitaireJSON);
						// Only the open group gets a notice; other groups see the change through
						// the stores when next read.
						if(groupId.equals(AppSession.getInstance().getCurrentGroupId())) {
							EventBus.getDefault().post(new MsgChangeNotice(groupId, msgId, quickExprs, replyCount, solitaireJSON));
						}
					}
				}
			});

		}
	}

	/**
	 * The external-group check here is a plain "_ext" suffix test rather than GroupIdUtils. The
	 * person id is read before the request, so the callback records the id current at call time.
	 */
	private static void setQuickExpr(final String groupId, final String msgId, final String expr, final String action) {
		boolean isPublicAccountGroup = groupId != null && groupId.endsWith("_ext");
		final String personId = Me.get().getPersonIdOrExtId(isPublicAccountGroup);
		JSONObject params = new JSONObject();
		try {
			params.put("groupId", groupId);
			params.put("msgId", msgId);
			params.put("expr", expr);
			params.put("action", action);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkClient.getInstance().enqueue(new JSONRequest("xuntong/ecLite/convers/chg/setQuickExpr.action", params.toString(), new Response.ResponseCallback() {
            // Failures are ignored: no local change and no message to the user.
            @Override
            protected void onFail(NetworkException error) {
            }

            @Override
            protected void onSuccess(Object o) {
                handleResult((String) o);
            }

            private void handleResult(String data) {
				// The response body is not examined; any success applies the requested add or del
				// locally through applyMessageChange.
				MsgChangeData changeData = new MsgChangeData();
				changeData.groupId = groupId;
				changeData.msgId = msgId;
				changeData.dataType = "quickExpr";
				changeData.quickExprData = new MsgChangeData.QuickExprChangeData();
				changeData.quickExprData.expr = expr;
				changeData.quickExprData.action = action;
				changeData.quickExprData.personId = personId;
				applyMessageChange(changeData, "set quick expr succ");
            }
        }));
	}
}
