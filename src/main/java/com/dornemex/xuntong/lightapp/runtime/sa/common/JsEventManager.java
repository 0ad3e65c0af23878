/*
 * Delivers native events to a web view by mapping each JsEvent to a JsEventHandler class. A new
 * handler instance is created for every event. The mapping is filled once when the singleton is
 * created, and onEvent is the only public way to use it. Events with no mapped class are only
 * logged. Reflection and handler exceptions are caught and logged, so onEvent never throws to its
 * caller.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import com.dornemex.xuntong.lightapp.runtime.sa.event.AnimationReadyEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.AnimationStartEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.AppBackEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.AppearEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.BackPressEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.CardUpdateEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.DisappearEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.JsEventHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.KeyboardChangeEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.NetworkAvailableEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.NetworkDisAvailableEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.ScrollToNotifyEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.TitleDoubleClickEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.TopGuideTappedEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.WebViewScrollChangeEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.WorkBenchCommonAppChangeEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth.BleCharacteristicValueChangeEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth.BleConnectionStateChangeEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth.BluetoothConnectionStateChangeEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth.BluetoothDeviceFoundEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth.BluetoothStateChangeEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsWebView;
import com.galvonex.log.AppLogger;
import com.galvonex.portal.js.event.WorkBenchPortalChangeEvent;
import com.galvonex.request.IProguardKeeper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JsEventManager {
    /**
     * The synchronized wrapper keeps individual get and put calls consistent across threads. Every
     * entry is added in the constructor.
     */
    private Map<JsEvent, Class<? extends JsEventHandler>> eventHandlers = Collections.synchronizedMap(new HashMap());

    /**
     * Each JsEvent constant listed here maps to exactly one handler class. Adding an event means
     * adding a line here; otherwise onEvent only logs "cls null".
     */
    private JsEventManager() {
        this.eventHandlers.put(JsEvent.APPEAR, AppearEvent.class);
        this.eventHandlers.put(JsEvent.DISAPPEAR, DisappearEvent.class);
        this.eventHandlers.put(JsEvent.ANIMATION_READY, AnimationReadyEvent.class);
        this.eventHandlers.put(JsEvent.ANIMATION_START, AnimationStartEvent.class);
        this.eventHandlers.put(JsEvent.NETWORK_AVAILABLE, NetworkAvailableEvent.class);
        this.eventHandlers.put(JsEvent.NETWORK_DIS_AVAILABLE, NetworkDisAvailableEvent.class);
        this.eventHandlers.put(JsEvent.CARD_UPDATE, CardUpdateEvent.class);
        this.eventHandlers.put(JsEvent.SCROLL_TO_NOTIFY, ScrollToNotifyEvent.class);
        this.eventHandlers.put(JsEvent.BACK_PRESS, BackPressEvent.class);
        this.eventHandlers.put(JsEvent.TOP_GUIDE_TAPPED, TopGuideTappedEvent.class);
        this.eventHandlers.put(JsEvent.APP_BACK, AppBackEvent.class);
        this.eventHandlers.put(JsEvent.BLUETOOTH_STATE_CHANGE, BluetoothStateChangeEvent.class);
        this.eventHandlers.put(JsEvent.BLUETOOTH_DEVICE_FOUND, BluetoothDeviceFoundEvent.class);
        this.eventHandlers.put(JsEvent.BLE_CONNECTION_STATE_CHANGE, BleConnectionStateChangeEvent.class);
        this.eventHandlers.put(JsEvent.BLE_CHARACTERISTIC_VALUE_CHANGE, BleCharacteristicValueChangeEvent.class);
        this.eventHandlers.put(JsEvent.BLUETOOTH_CONNECTION_STATE_CHANGE, BluetoothConnectionStateChangeEvent.class);
        this.eventHandlers.put(JsEvent.KEYBOARD_CHANGE, KeyboardChangeEvent.class);
        this.eventHandlers.put(JsEvent.TITLE_DOUBLE_CLICK, TitleDoubleClickEvent.class);
        this.eventHandlers.put(JsEvent.WEB_VIEW_SCROLL_CHANGE, WebViewScrollChangeEvent.class);
        this.eventHandlers.put(JsEvent.WORK_BENCH_COMMON_APP_CHANGE, WorkBenchCommonAppChangeEvent.class);
        this.eventHandlers.put(JsEvent.WORK_BENCH_PORTAL_CHANGE, WorkBenchPortalChangeEvent.class);
    }

    private Class<? extends JsEventHandler> getHandlerClass(JsEvent event) {
        return this.eventHandlers.get(event);
    }

    /**
     * The holder class is initialized on the first getInstance call. The JVM's class
     * initialization makes that creation happen once, even with concurrent callers.
     */
    private static class Holder {
        private static final JsEventManager INSTANCE = new JsEventManager();

        private Holder() {
        }
    }

    public static JsEventManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Looks up the handler class, creates an instance through its no-arg constructor and passes it
     * the web view and params. Success logs at info level; any failure, including exceptions
     * thrown by handle, is logged at error level and swallowed.
     */
    public void onEvent(JsWebView webView, JsEvent event, IProguardKeeper params) {
        String exMsg = "";
        Class<? extends JsEventHandler> cls = getHandlerClass(event);
        try {
            AppLogger.i("JsEventManager", "onEvent: name = " + event.name());
            if (cls != null) {
                exMsg = "onEvent: " + cls.getSimpleName();
                // A handler without an accessible no-arg constructor fails here and reaches one of
                // the catch blocks.
                cls.newInstance().handle(webView, params);
            } else {
                exMsg = "onEvent: cls null";
            }
            AppLogger.i("JsEventManager", exMsg);
        } catch (InstantiationException e) {
            e.printStackTrace();
            // getMessage may be null here, so a null message can be passed to AppLogger.e.
            exMsg = e.getMessage();
            AppLogger.e("JsEventManager", exMsg);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            exMsg = e.getMessage();
            AppLogger.e("JsEventManager", exMsg);
        } catch (com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException e) {
            e.printStackTrace();
            exMsg = e.getMessage();
            AppLogger.e("JsEventManager", exMsg);
        } catch (Exception e) {
            e.printStackTrace();
            exMsg = e.getMessage();
            AppLogger.e("JsEventManager", exMsg);
        }
    }
}
