/*
 * Supplies the workbench screen through several LiveData fields. They carry the day's greeting
 * with a background for the hour, the common apps split into pager pages, and the team's portal
 * settings. They also carry cloud-work card updates from the bus and the app's foreground and
 * background changes. start shows a greeting kept in TeamSettings and then calls refresh. refresh
 * sends independent requests for the greeting, the apps and the portal, and each answer updates
 * its own field. The constructor registers with the bus and the foreground monitor, and onCleared
 * removes both registrations.
 */
package com.galvonex.portal.vm;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.TLEDU.yzj.R;
import com.bus.annotation.Subscribe;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.galvonex.domain.HeadCaseBean;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.portal.PortalSettings;
import com.galvonex.portal.js.PortalBean;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.utils.AppForegroundMonitor;
import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamSettings;
import com.melvenix.android.util.BusHelper;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The workbench's data: the greeting of the day (kept for the next start), the user's common apps
 * in pages, the team's portal, the time-of-day backgrounds, the cloud-work cards pushed on the bus
 * and the app's return to the foreground.
 */
public class PortalViewModel extends ViewModel {
    /**
     * Gives Java callers PortalViewModel.Companion.get(fragment), which returns a model scoped to
     * that fragment.
     */
    public static final Companion Companion = new Companion();
    /**
     * TeamSettings key for the last singleLine the server sent; getSingleLine reads it with true
     * as the default.
     */
    private static final String KEY_SINGLE_LINE = "workbench_single_line";
    /**
     * A page holds APPS_PER_LINE × lines apps. For example, 9 apps make pages of 4, 4 and 1 on one
     * line, or 8 and 1 on two lines.
     */
    private static final int APPS_PER_LINE = 4;
    /**
     * Indexed by timeBand, 0 to 3, so both arrays need four entries in the same band order.
     */
    private static final int[] TIME_BGS = {R.drawable.workbench_bg_6_10, R.drawable.workbench_bg_10_14,
            R.drawable.workbench_bg_14_18, R.drawable.workbench_bg_18_6};
    private static final int[] TIME_BG_TOPS = {R.drawable.workbench_bg_top_6_10, R.drawable.workbench_bg_top_10_14,
            R.drawable.workbench_bg_top_14_18, R.drawable.workbench_bg_top_18_6};

    /** The common apps, one list per pager page (4 a line, 1 or 2 lines). */
    public static class AppListData {
        private final boolean singleLine;
        private final List<List<AppEntity>> apps;

        AppListData(boolean singleLine, List<List<AppEntity>> apps) {
            this.singleLine = singleLine;
            this.apps = apps;
        }

        public boolean getSingleLine() {
            return singleLine;
        }

        public List<List<AppEntity>> getApps() {
            return apps;
        }
    }

    /**
     * Carries the greeting together with its two backgrounds. The backgrounds are chosen from the
     * hour at which this object is built, so they change only when a new HeadData is set.
     */
    public static class HeadData {
        private final HeadCaseBean headCase;
        private final int timeBgRes;
        private final int timeBgTopRes;

        HeadData(HeadCaseBean headCase, int timeBgRes, int timeBgTopRes) {
            this.headCase = headCase;
            this.timeBgRes = timeBgRes;
            this.timeBgTopRes = timeBgTopRes;
        }

        public HeadCaseBean getHeadCase() {
            return headCase;
        }

        public int getTimeBgRes() {
            return timeBgRes;
        }

        public int getTimeBgTopRes() {
            return timeBgTopRes;
        }
    }

    public static class Companion {
        public PortalViewModel get(Fragment fragment) {
            return ViewModelProviders.of(fragment).get(PortalViewModel.class);
        }
    }

    private final ThreadMutableLiveData<AppListData> appListData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<HeadData> headCaseData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<CloudWorkUpdateEvent> cardUpdateData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<Boolean> foregroundData = new ThreadMutableLiveData<>();
    private final ThreadMutableLiveData<PortalBean> portalConfig = new ThreadMutableLiveData<>();

    /**
     * Registered with BusHelper in the constructor and unregistered in onCleared; each
     * CloudWorkUpdateEvent it receives becomes cardUpdateData's value.
     */
    private final Object busSubscriber = new Object() {
        @Subscribe
        public void onEvent(CloudWorkUpdateEvent event) {
            cardUpdateData.setValue(event);
        }
    };

    /** Set once the app went to the background; its return is told then. */
    private boolean wasInBackground;
    /**
     * The first onForeground after creation posts nothing, because wasInBackground is still false.
     * Once the app has gone to the background, every later return posts true. The flag is never
     * reset.
     */
    private final AppForegroundMonitor.Listener foregroundListener = new AppForegroundMonitor.Listener() {
        @Override
        public void onForeground(Activity activity) {
            if (wasInBackground) {
                foregroundData.setValue(true);
            }
        }

        @Override
        public void onBackground(Activity activity) {
            wasInBackground = true;
            foregroundData.setValue(false);
        }
    };

    /**
     * These two registrations are undone in onCleared.
     */
    public PortalViewModel() {
        BusHelper.register(busSubscriber);
        AppForegroundMonitor.getInstance().addListener(foregroundListener);
    }

    public ThreadMutableLiveData<AppListData> getAppListData() {
        return appListData;
    }

    public ThreadMutableLiveData<HeadData> getHeadCaseData() {
        return headCaseData;
    }

    public ThreadMutableLiveData<CloudWorkUpdateEvent> getCardUpdateData() {
        return cardUpdateData;
    }

    public ThreadMutableLiveData<Boolean> getForegroundData() {
        return foregroundData;
    }

    public ThreadMutableLiveData<PortalBean> getPortalConfig() {
        return portalConfig;
    }

    /** The app list's line count as the server last sent it. */
    public boolean getSingleLine() {
        return TeamSettings.getBoolSetting(KEY_SINGLE_LINE, true);
    }

    public int getTimeBgRes() {
        // The band is worked out on each call, so this follows the current hour.
        return TIME_BGS[timeBand()];
    }

    public int getTimeBgTopRes() {
        return TIME_BG_TOPS[timeBand()];
    }

    /** The hour's band: 6-10, 10-14, 14-18, 18-6. */
    private static int timeBand() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 6 to 9 give 0, 10 to 13 give 1 and 14 to 17 give 2. Anything else gives 3: for
        // example, 18, 23 or 3 all give 3.
        return hour >= 6 && hour < 10 ? 0 : hour >= 10 && hour < 14 ? 1 : hour >= 14 && hour < 18 ? 2 : 3;
    }

    /** Shows the kept greeting, then asks the server for everything. */
    public void start() {
        // A greeting that was never stored, or one without fetchTime, is not shown. Only
        // loadHeadCase sets fetchTime.
        HeadCaseBean kept = new Gson().fromJson(TeamSettings.getWorkBenchHeadCase(), HeadCaseBean.class);
        if (kept != null && kept.fetchTime > 0) {
            headCaseData.setValue(new HeadData(kept, getTimeBgRes(), getTimeBgTopRes()));
        }
        // The server is asked even when a kept greeting was just shown.
        refresh();
    }

    public void refresh() {
        // Three separate requests; their answers may arrive in any order, and each one updates
        // only its own LiveData.
        loadHeadCase();
        NetworkClient.getInstance().enqueue(new Request<AppListData>(Request.GET, UrlUtils.buildUrl("api/workbench/commonApps"),
                new Response.ResponseCallback<AppListData>() {
                    @Override
                    protected void onSuccess(AppListData data) {
                        // Stored so that getSingleLine gives the same layout before the next
                        // answer arrives.
                        TeamSettings.setBoolSetting(KEY_SINGLE_LINE, data.getSingleLine());
                        appListData.setValue(data);
                    }

                    // A failure leaves appListData's previous value in place.
                    @Override
                    protected void onFail(NetworkException exception) {
                    }
                }) {
            @Override
            protected AppListData parse(String data) throws ParseException {
                try {
                    JSONObject json = new JSONObject(data);
                    // Missing singleLine means one line, so 4 apps a page.
                    boolean singleLine = json.optBoolean("singleLine", true);
                    int perPage = APPS_PER_LINE * (singleLine ? 1 : 2);
                    JSONArray apps = json.optJSONArray("apps");
                    List<List<AppEntity>> pages = new ArrayList<>();
                    // A missing apps array gives an empty list of pages.
                    for (int i = 0; apps != null && i < apps.length(); i++) {
                        AppEntity app = AppEntity.Companion.parse(apps.getJSONObject(i));
                        // Entries AppEntity cannot parse are skipped and take no slot on a page.
                        if (app == null) {
                            continue;
                        }
                        // A new page starts when there is none yet or the last one holds perPage
                        // apps.
                        if (pages.isEmpty() || pages.get(pages.size() - 1).size() == perPage) {
                            pages.add(new ArrayList<AppEntity>());
                        }
                        pages.get(pages.size() - 1).add(app);
                    }
                    return new AppListData(singleLine, pages);
                } catch (Exception e) {
                    // The ParseException passes through Request.parseData unchanged and reaches
                    // onFail.
                    throw new ParseException(e);
                }
            }
        });
        // A plain Listener is used here, so failed responses reach onResponse as well.
        NetworkClient.getInstance().enqueue(new GsonRequest<>("api/workbench/portal", PortalBean.class, new Response.Listener<PortalBean>() {
            @Override
            public void onResponse(Response<PortalBean> response) {
                PortalBean portal = response.getResult();
                // A failure, or a success with no data, is replaced by a default PortalBean marked
                // loadFailed, so observers always receive a value. On success only
                // uniformTextStyle is saved, for PortalSettings at the next start.
                if (response.isSuccess() && portal != null) {
                    PortalSettings.Companion.save(MelvenixApplication.getContext(), portal.uniformTextStyle);
                } else {
                    portal = new PortalBean();
                    portal.loadFailed = true;
                }
                portalConfig.setValue(portal);
            }
        }));
    }

    /** A greeting kept from an earlier day is asked for again. */
    public void onResume() {
        // Nothing is reloaded when no greeting is shown yet.
        HeadData shown = headCaseData.getValue();
        if (shown != null && shown.getHeadCase().isCrossDay()) {
            loadHeadCase();
        }
    }

    public void onHiddenChanged(boolean hidden) {
        // Coming back into view is treated like onResume; becoming hidden does nothing.
        if (!hidden) {
            onResume();
        }
    }

    private void loadHeadCase() {
        NetworkClient.getInstance().enqueue(new GsonRequest<>("api/workbench/headCase", HeadCaseBean.class, new Response.ResponseCallback<HeadCaseBean>() {
            @Override
            protected void onSuccess(HeadCaseBean headCase) {
                // Null when the envelope had no data, because Gson returns null for null input;
                // the greeting shown then stays.
                if (headCase != null) {
                    // Setting fetchTime is what lets start accept this stored copy later.
                    headCase.fetchTime = System.currentTimeMillis();
                    TeamSettings.setWorkBenchHeadCase(new Gson().toJson(headCase));
                    headCaseData.setValue(new HeadData(headCase, getTimeBgRes(), getTimeBgTopRes()));
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
            }
        }));
    }

    @Override
    protected void onCleared() {
        // Without these calls the bus and the monitor would keep calling a cleared model.
        BusHelper.unregister(busSubscriber);
        AppForegroundMonitor.getInstance().removeListener(foregroundListener);
    }

    /** A GET whose data is the JSON form of the type. */
    private static class GsonRequest<T> extends Request<T> {
        private final Class<T> type;

        GsonRequest(String path, Class<T> type, Response.Listener<T> listener) {
            super(GET, UrlUtils.buildUrl(path), listener);
            this.type = type;
        }

        @Override
        protected T parse(String data) throws ParseException {
            try {
                return new Gson().fromJson(data, type);
            } catch (Exception e) {
                throw new ParseException(e);
            }
        }
    }
}
