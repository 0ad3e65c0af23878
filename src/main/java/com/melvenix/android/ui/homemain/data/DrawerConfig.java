package com.melvenix.android.ui.homemain.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The "me" panel's layout from the local file drawer.json:
 * {"entrances": {"hideAll", "showRedPacket", "showVitality", "showMedal"},
 * "drawerItems": [{"key", "visible"}]}, the rows in their order.
 */
public class DrawerConfig {
    private Entrances entrances = new Entrances();
    /**
     * If nothing replaces these fields, the config is empty rather than null.
     */
    private List<DrawerItem> drawerItems = new ArrayList<>();

    public Entrances getEntrances() {
        return entrances;
    }

    public List<DrawerItem> getDrawerItems() {
        // The live list is returned; its order is the order the rows are shown in.
        return drawerItems;
    }

    /** The strip of counts: hidden whole, or each count shown or not. */
    public static class Entrances {
        private boolean hideAll;
        private boolean showRedPacket;
        private boolean showVitality;
        private boolean showMedal;

        public boolean isHideAll() {
            return hideAll;
        }

        public boolean isShowRedPacket() {
            return showRedPacket;
        }

        public boolean isShowVitality() {
            return showVitality;
        }

        public boolean isShowMedal() {
            return showMedal;
        }
    }

    /** One row: Customer, NameCard, ValueAdded, AdminZone, Collection, Team, Wallet or Setting. */
    public static class DrawerItem {
        private String key;
        /**
         * This is false unless drawer.json sets it.
         */
        private boolean visible;

        public String getKey() {
            return key;
        }

        public boolean isVisible() {
            return visible;
        }
    }
}
