package com.xt3011.h5gamedemo;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int xt_loading_progress_anim = 0x7f010000;
    }

    public static final class array {
        private array() {}

        public static final int xt_permissions_description_note = 0x7f020000;
    }

    public static final class drawable {
        private drawable() {}

        public static final int draw_round_button_primary_selector = 0x7f030000;
        public static final int draw_round_button_secondary_selector = 0x7f030001;
        public static final int xt_check_circle_point = 0x7f030002;
        public static final int xt_check_circle_point_sel = 0x7f030003;
        public static final int xt_check_selector = 0x7f030004;
        public static final int xt_dialog_background_shape = 0x7f030005;
        public static final int xt_loading = 0x7f030006;
        public static final int xt_small_default_select = 0x7f030007;
    }

    public static final class id {
        private id() {}

        public static final int h5load_web_view = 0x7f040000;
        public static final int pay_webview = 0x7f040001;
        public static final int permissions_description_list = 0x7f040002;
        public static final int permissions_description_note = 0x7f040003;
        public static final int xt_loading = 0x7f040004;
        public static final int xt_permissions_description_check = 0x7f040005;
        public static final int xt_permissions_description_content = 0x7f040006;
        public static final int xt_permissions_description_list = 0x7f040007;
        public static final int xt_permissions_description_title = 0x7f040008;
        public static final int xt_permissions_prompt_cancel = 0x7f040009;
        public static final int xt_permissions_prompt_confirm = 0x7f04000a;
        public static final int xt_permissions_prompt_logo = 0x7f04000b;
        public static final int xt_permissions_prompt_title = 0x7f04000c;
        public static final int xt_privacy_policy = 0x7f04000d;
        public static final int xt_privacy_policy_check = 0x7f04000e;
        public static final int xt_privacy_policy_check_icon = 0x7f04000f;
        public static final int xt_privacy_policy_confirm = 0x7f040010;
        public static final int xt_privacy_policy_container = 0x7f040011;
        public static final int xt_privacy_policy_title = 0x7f040012;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main = 0x7f050000;
        public static final int xt_dialog_loading = 0x7f050001;
        public static final int xt_dialog_permissions_prompt = 0x7f050002;
        public static final int xt_dialog_permissions_prompt_footer = 0x7f050003;
        public static final int xt_dialog_privacy_policy = 0x7f050004;
        public static final int xt_item_permissions_description = 0x7f050005;
        public static final int xt_item_permissions_description_note = 0x7f050006;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int icon_app = 0x7f060000;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f070000;
        public static final int xt_permissions_cancel = 0x7f070001;
        public static final int xt_permissions_confirm = 0x7f070002;
        public static final int xt_permissions_device_description = 0x7f070003;
        public static final int xt_permissions_device_info = 0x7f070004;
        public static final int xt_permissions_privacy_policy = 0x7f070005;
        public static final int xt_permissions_privacy_policy_tips = 0x7f070006;
        public static final int xt_permissions_setting_tips = 0x7f070007;
        public static final int xt_permissions_storage_description = 0x7f070008;
        public static final int xt_permissions_storage_info = 0x7f070009;
        public static final int xt_permissions_to_setting = 0x7f07000a;
        public static final int xt_privacy_policy_confirm = 0x7f07000b;
        public static final int xt_privacy_policy_title = 0x7f07000c;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme = 0x7f080000;
        public static final int AppTheme_ThemeOverlay_AlertDialog = 0x7f080001;
        public static final int AppTheme_ThemeOverlay_Transparent_AlertDialog = 0x7f080002;
    }
}
