package com.galvonex.module.res;

import com.TLEDU.yzj.R;

/** The resources of the app module, by name (they live in the app's res). */
public class AppResIds {
    public static class id {
        public static final int app_center_list_item_logo = R.id.app_center_list_item_logo;
        public static final int app_center_list_item_tv_name = R.id.app_center_list_item_tv_name;
        public static final int app_center_list_item_tv_detail = R.id.app_center_list_item_tv_detail;
        public static final int app_center_list_item_label = R.id.app_center_list_item_label;
        public static final int app_center_list_item_tv_add = R.id.app_center_list_item_tv_add;
        public static final int ll_head = R.id.ll_head;
        public static final int tv_type = R.id.tv_type;
        public static final int tv_more = R.id.tv_more;
        public static final int ll_item_footer_more = R.id.ll_item_footer_more;
        public static final int tv_official = R.id.tv_official;
        public static final int tv_free = R.id.tv_free;
        public static final int diverLine = R.id.diverLine;
        public static final int app_center_list_item_right_icon = R.id.app_center_list_item_right_icon;
    }

    public static class drawable {
        public static final int app_img_app_normal = R.drawable.app_img_app_normal;
        public static final int bg_invite_btn_add = R.drawable.bg_invite_btn_add;
        public static final int bg_invite_btn_add_white = R.drawable.bg_invite_btn_add_white;
    }

    public static class string {
        public static final int m_search_recommend = R.string.m_search_recommend;
        public static final int m_search_app_open = R.string.m_search_app_open;
        public static final int m_search_app_buy = R.string.m_search_app_buy;
        public static final int m_search_app_add = R.string.m_search_app_add;
        public static final int m_search_buy_app = R.string.m_search_buy_app;
        public static final int search_common_tips_app = R.string.search_common_tips_app;
    }

    public static class color {
        public static final int fc2 = R.color.fc2;
        public static final int fc6 = R.color.fc6;
    }

    public static class layout {
        public static final int m_search_app_center_common_tag = R.layout.m_search_app_center_common_tag;
    }
}
