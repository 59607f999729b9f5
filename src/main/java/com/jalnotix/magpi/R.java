package com.jalnotix.magpi;

public final class R {
    private R() {}

    public static final class bool {
        private bool() {}

        public static int isLandscapeMode=0x7f040002;
        public static int isTablet=0x7f040003;
    }

    public static final class color {
        private color() {}

        public static int ic_launcher_background=0x7f050085;
    }

    public static final class drawable {
        private drawable() {}

        public static int androidadd=0x7f070055;
        public static int androidaddgreen=0x7f070056;
        public static int androidaddpurple=0x7f070057;
        public static int background_spalshs=0x7f07005a;
        public static int brochure_view_close_btn=0x7f07005b;
        public static int brochure_view_search_btn=0x7f07005c;
        public static int btn_black=0x7f07005d;
        public static int btnbg=0x7f070066;
        public static int busy=0x7f070067;
        public static int checkbox_not_ticked=0x7f070069;
        public static int checkbox_ticked=0x7f07006a;
        public static int close=0x7f07006b;
        public static int close_btn=0x7f07006c;
        public static int close_button=0x7f07006d;
        public static int darkdenim3=0x7f070098;
        public static int delete_closed=0x7f070099;
        public static int delete_opened=0x7f07009a;
        public static int download=0x7f0700a1;
        public static int downloaded=0x7f0700a2;
        public static int email_chat=0x7f0700a3;
        public static int facebookicon=0x7f0700a4;
        public static int focus=0x7f0700a9;
        public static int freeflow_new=0x7f0700aa;
        public static int fullsadd=0x7f0700ab;
        public static int gradient_bg=0x7f0700ae;
        public static int gradient_bg_hover=0x7f0700af;
        public static int help_btn=0x7f0700b0;
        public static int hide_delete=0x7f0700b1;
        public static int home=0x7f0700b2;
        public static int ic_arrow_left=0x7f0700b3;
        public static int ic_arrow_right=0x7f0700b4;
        public static int ic_cancel=0x7f0700bc;
        public static int ic_close=0x7f0700c0;
        public static int ic_hl_link=0x7f0700c5;
        public static int ic_launcher=0x7f0700c8;
        public static int ic_link=0x7f0700c9;
        public static int ic_list=0x7f0700ca;
        public static int ic_magnifying_glass=0x7f0700cb;
        public static int ic_nolink=0x7f0700d2;
        public static int ic_stat_gcm=0x7f0700d4;
        public static int label_icon=0x7f0700d8;
        public static int leftmenuiphone=0x7f0700d9;
        public static int list_selector=0x7f0700da;
        public static int loader=0x7f0700db;
        public static int loader1=0x7f0700dc;
        public static int loader_galdario=0x7f0700dd;
        public static int loaderiphone=0x7f0700de;
        public static int login=0x7f0700df;
        public static int logo=0x7f0700e0;
        public static int logonew=0x7f0700e1;
        public static int main_screen_category=0x7f0700e2;
        public static int menu_btn_unpressed=0x7f0700e3;
        public static int menu_icon=0x7f0700e4;
        public static int minus=0x7f0700ee;
        public static int more=0x7f0700ef;
        public static int new_menu=0x7f0700fa;
        public static int newpdf=0x7f0700fb;
        public static int news_feed=0x7f0700fc;
        public static int newsfeediconiphone=0x7f0700fd;
        public static int nimic=0x7f0700fe;
        public static int no_image=0x7f0700ff;
        public static int node_modules_reactnavigation_stack_src_views_assets_backicon=0x7f070100;
        public static int node_modules_reactnavigation_stack_src_views_assets_backiconmask=0x7f070101;
        public static int notify_icon=0x7f07010e;
        public static int page_num=0x7f070110;
        public static int play=0x7f070111;
        public static int preview=0x7f070113;
        public static int racecar=0x7f070114;
        public static int recycle_icon_disible=0x7f070115;
        public static int recycle_icon_enable=0x7f070116;
        public static int refresh_btn=0x7f070118;
        public static int resizedhomeiconforipadiphone=0x7f070119;
        public static int rightmenuiphone=0x7f07011a;
        public static int rounded_button=0x7f07011b;
        public static int rounded_edittext=0x7f07011c;
        public static int search=0x7f07011d;
        public static int search_background=0x7f07011e;
        public static int search_icon=0x7f07011f;
        public static int searchbtniphone=0x7f070120;
        public static int send_logs=0x7f070123;
        public static int send_logs_blank=0x7f070124;
        public static int side_menu_category_icon=0x7f070125;
        public static int side_menu_icon=0x7f070126;
        public static int side_menu_language_base=0x7f070127;
        public static int slider=0x7f070128;
        public static int splash=0x7f070129;
        public static int strings=0x7f07012a;
        public static int subscribe=0x7f07012b;
        public static int tiled_background=0x7f07012e;
        public static int trans=0x7f070131;
        public static int twittericon=0x7f070132;
        public static int view_web=0x7f070133;
        public static int watch_1=0x7f070134;
        public static int watch_2=0x7f070135;
        public static int watch_3=0x7f070136;
        public static int youtube=0x7f070137;
    }

    public static final class id {
        private id() {}

        public static int splash=0x7f0801bf;
    }

    public static final class layout {
        private layout() {}

        public static int launch_screen=0x7f0b003d;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher=0x7f0d0000;
        public static int ic_launcher_foreground=0x7f0d0001;
        public static int ic_launcher_round=0x7f0d0002;
        public static int splash=0x7f0d0003;
    }

    public static final class raw {
        private raw() {}

        public static int app=0x7f0f0000;
        public static int ios_resources_reactnativevectoricons_glyphmaps_ionicons=0x7f0f0003;
        public static int ios_resources_reactnativevectoricons_glyphmaps_materialicons=0x7f0f0004;
        public static int node_modules_characterentitieshtml4_index=0x7f0f0005;
        public static int node_modules_characterentitieslegacy_index=0x7f0f0006;
        public static int node_modules_entities_lib_maps_decode=0x7f0f0007;
        public static int node_modules_entities_lib_maps_entities=0x7f0f0008;
        public static int node_modules_entities_lib_maps_legacy=0x7f0f0009;
        public static int node_modules_entities_lib_maps_xml=0x7f0f000a;
        public static int node_modules_reactnativesearchbar_node_modules_reactnativevectoricons_glyphmaps_materialicons=0x7f0f000b;
        public static int node_modules_reactnativevectoricons_glyphmaps_ionicons=0x7f0f000c;
        public static int node_modules_reactnativevectoricons_glyphmaps_materialicons=0x7f0f000d;
        public static int node_modules_realm_package=0x7f0f000e;
        public static int node_modules_stringifyentities_lib_constant_dangerous=0x7f0f000f;
        public static int strings=0x7f0f0010;
    }

    public static final class string {
        private string() {}

        public static int RNB_GOOGLE_PLAY_LICENSE_KEY=0x7f100004;
        public static int app_name=0x7f100025;
        public static int default_web_client_id=0x7f100077;
        public static int facebook_app_id=0x7f100081;
        public static int fb_login_protocol_scheme=0x7f100085;
        public static int gcm_defaultSenderId=0x7f100096;
        public static int google_api_key=0x7f100097;
        public static int google_app_id=0x7f100098;
        public static int google_crash_reporting_api_key=0x7f100099;
        public static int google_storage_bucket=0x7f10009a;
        public static int project_id=0x7f1000d0;
    }

    public static final class style {
        private style() {}

        public static int AppTheme=0x7f110008;
        public static int LaunchTheme=0x7f1100e4;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths=0x7f130001;
    }
}
