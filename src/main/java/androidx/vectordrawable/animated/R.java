package androidx.vectordrawable.animated;

public final class R {

    private R() {}

    public static final class attr {
        public static int alpha = 0x7f020003;
        public static int font = 0x7f020019;
        public static int fontProviderAuthority = 0x7f02001a;
        public static int fontProviderCerts = 0x7f02001b;
        public static int fontProviderFetchStrategy = 0x7f02001d;
        public static int fontProviderFetchTimeout = 0x7f02001e;
        public static int fontProviderPackage = 0x7f02001f;
        public static int fontProviderQuery = 0x7f020020;
        public static int fontStyle = 0x7f020022;
        public static int fontVariationSettings = 0x7f020023;
        public static int fontWeight = 0x7f020024;
        public static int ttcIndex = 0x7f020067;

        private attr() {}
    }

    public static final class color {
        public static int notification_action_color_filter = 0x7f04000b;
        public static int notification_icon_bg_color = 0x7f04000c;

        private color() {}
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 0x7f050000;
        public static int compat_button_inset_vertical_material = 0x7f050001;
        public static int compat_button_padding_horizontal_material = 0x7f050002;
        public static int compat_button_padding_vertical_material = 0x7f050003;
        public static int compat_control_corner_material = 0x7f050004;
        public static int compat_notification_large_icon_max_height = 0x7f050005;
        public static int compat_notification_large_icon_max_width = 0x7f050006;
        public static int notification_action_icon_size = 0x7f050030;
        public static int notification_action_text_size = 0x7f050031;
        public static int notification_big_circle_margin = 0x7f050032;
        public static int notification_content_margin_start = 0x7f050033;
        public static int notification_large_icon_height = 0x7f050034;
        public static int notification_large_icon_width = 0x7f050035;
        public static int notification_main_column_padding_top = 0x7f050036;
        public static int notification_media_narrow_margin = 0x7f050037;
        public static int notification_right_icon_size = 0x7f050038;
        public static int notification_right_side_padding_top = 0x7f050039;
        public static int notification_small_icon_background_padding = 0x7f05003a;
        public static int notification_small_icon_size_as_large = 0x7f05003b;
        public static int notification_subtext_size = 0x7f05003c;
        public static int notification_top_pad = 0x7f05003d;
        public static int notification_top_pad_large_text = 0x7f05003e;

        private dimen() {}
    }

    public static final class drawable {
        public static int notification_action_background = 0x7f060060;
        public static int notification_bg = 0x7f060061;
        public static int notification_bg_low = 0x7f060062;
        public static int notification_bg_low_normal = 0x7f060063;
        public static int notification_bg_low_pressed = 0x7f060064;
        public static int notification_bg_normal = 0x7f060065;
        public static int notification_bg_normal_pressed = 0x7f060066;
        public static int notification_icon_background = 0x7f060067;
        public static int notification_template_icon_bg = 0x7f060069;
        public static int notification_template_icon_low_bg = 0x7f06006a;
        public static int notification_tile_bg = 0x7f06006b;
        public static int notify_panel_notification_icon_bg = 0x7f06006c;

        private drawable() {}
    }

    public static final class id {
        public static int accessibility_action_clickable_span = 0x7f080000;
        public static int accessibility_custom_action_0 = 0x7f080001;
        public static int accessibility_custom_action_1 = 0x7f080002;
        public static int accessibility_custom_action_10 = 0x7f080003;
        public static int accessibility_custom_action_11 = 0x7f080004;
        public static int accessibility_custom_action_12 = 0x7f080005;
        public static int accessibility_custom_action_13 = 0x7f080006;
        public static int accessibility_custom_action_14 = 0x7f080007;
        public static int accessibility_custom_action_15 = 0x7f080008;
        public static int accessibility_custom_action_16 = 0x7f080009;
        public static int accessibility_custom_action_17 = 0x7f08000a;
        public static int accessibility_custom_action_18 = 0x7f08000b;
        public static int accessibility_custom_action_19 = 0x7f08000c;
        public static int accessibility_custom_action_2 = 0x7f08000d;
        public static int accessibility_custom_action_20 = 0x7f08000e;
        public static int accessibility_custom_action_21 = 0x7f08000f;
        public static int accessibility_custom_action_22 = 0x7f080010;
        public static int accessibility_custom_action_23 = 0x7f080011;
        public static int accessibility_custom_action_24 = 0x7f080012;
        public static int accessibility_custom_action_25 = 0x7f080013;
        public static int accessibility_custom_action_26 = 0x7f080014;
        public static int accessibility_custom_action_27 = 0x7f080015;
        public static int accessibility_custom_action_28 = 0x7f080016;
        public static int accessibility_custom_action_29 = 0x7f080017;
        public static int accessibility_custom_action_3 = 0x7f080018;
        public static int accessibility_custom_action_30 = 0x7f080019;
        public static int accessibility_custom_action_31 = 0x7f08001a;
        public static int accessibility_custom_action_4 = 0x7f08001b;
        public static int accessibility_custom_action_5 = 0x7f08001c;
        public static int accessibility_custom_action_6 = 0x7f08001d;
        public static int accessibility_custom_action_7 = 0x7f08001e;
        public static int accessibility_custom_action_8 = 0x7f08001f;
        public static int accessibility_custom_action_9 = 0x7f080020;
        public static int action_container = 0x7f080022;
        public static int action_divider = 0x7f080023;
        public static int action_image = 0x7f080024;
        public static int action_text = 0x7f080025;
        public static int actions = 0x7f080026;
        public static int async = 0x7f08002a;
        public static int blocking = 0x7f08002b;
        public static int chronometer = 0x7f08002f;
        public static int dialog_button = 0x7f080033;
        public static int forever = 0x7f08006c;
        public static int icon = 0x7f080070;
        public static int icon_group = 0x7f080071;
        public static int info = 0x7f080072;
        public static int italic = 0x7f080075;
        public static int line1 = 0x7f080077;
        public static int line3 = 0x7f080078;
        public static int normal = 0x7f08007e;
        public static int notification_background = 0x7f08007f;
        public static int notification_main_column = 0x7f080080;
        public static int notification_main_column_container = 0x7f080081;
        public static int right_icon = 0x7f080086;
        public static int right_side = 0x7f080087;
        public static int tag_accessibility_actions = 0x7f08008c;
        public static int tag_accessibility_clickable_spans = 0x7f08008d;
        public static int tag_accessibility_heading = 0x7f08008e;
        public static int tag_accessibility_pane_title = 0x7f08008f;
        public static int tag_screen_reader_focusable = 0x7f080093;
        public static int tag_transition_group = 0x7f080095;
        public static int tag_unhandled_key_event_manager = 0x7f080096;
        public static int tag_unhandled_key_listeners = 0x7f080097;
        public static int text = 0x7f080099;
        public static int text2 = 0x7f08009a;
        public static int time = 0x7f08009c;
        public static int title = 0x7f08009d;

        private id() {}
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 0x7f090005;

        private integer() {}
    }

    public static final class layout {
        public static int custom_dialog = 0x7f0a0000;
        public static int notification_action = 0x7f0a000d;
        public static int notification_action_tombstone = 0x7f0a000e;
        public static int notification_template_custom_big = 0x7f0a0015;
        public static int notification_template_icon_group = 0x7f0a0016;
        public static int notification_template_part_chronometer = 0x7f0a001a;
        public static int notification_template_part_time = 0x7f0a001b;

        private layout() {}
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 0x7f0d0086;

        private string() {}
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 0x7f0e002d;
        public static int TextAppearance_Compat_Notification_Info = 0x7f0e002e;
        public static int TextAppearance_Compat_Notification_Line2 = 0x7f0e0030;
        public static int TextAppearance_Compat_Notification_Time = 0x7f0e0033;
        public static int TextAppearance_Compat_Notification_Title = 0x7f0e0035;
        public static int Widget_Compat_NotificationActionContainer = 0x7f0e003c;
        public static int Widget_Compat_NotificationActionText = 0x7f0e003d;

        private style() {}
    }

    public static final class styleable {
        public static int[] ColorStateListItem;
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int[] FontFamily;
        public static int[] FontFamilyFont;
        public static int FontFamilyFont_android_font;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int[] GradientColor;
        public static int[] GradientColorItem;
        public static int GradientColorItem_android_color;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;

        static {
            ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130837507, 2130837548};
            FontFamily = new int[]{2130837530, 2130837531, 2130837532, 2130837533, 2130837534, 2130837535, 2130837536, 2130837537};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130837529, 2130837538, 2130837539, 2130837540, 2130837607};
            GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
            GradientColorItem = new int[]{16843173, 16844052};
        }

        private styleable() {}
    }
}
