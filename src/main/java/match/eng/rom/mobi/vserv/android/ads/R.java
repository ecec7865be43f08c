package match.eng.rom.mobi.vserv.android.ads;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int vserv_browser_bkgrnd=0x7f020000;
        public static final int vserv_browser_leftarrow=0x7f020001;
        public static final int vserv_browser_refresh=0x7f020002;
        public static final int vserv_browser_rightarrow=0x7f020003;
        public static final int vserv_browser_unrightarrow=0x7f020004;
        public static final int vserv_close_advertisement=0x7f020005;
        public static final int vserv_progress=0x7f020006;
        public static final int vserv_progress_bar_horizontal=0x7f020007;
        public static final int vserv_rotate_to_landscape=0x7f020008;
        public static final int vserv_rotate_to_portrait=0x7f020009;
    }
    public static final class id {
        public static final int action_settings=0x7f08000d;
        public static final int adContainer=0x7f080004;
        public static final int backButton=0x7f080008;
        public static final int bottomBar=0x7f080007;
        public static final int closeButton=0x7f080005;
        public static final int container=0x7f080000;
        public static final int forwardButton=0x7f080009;
        public static final int list=0x7f080001;
        public static final int progressBar=0x7f080006;
        public static final int refreshButton=0x7f08000a;
        public static final int rotateDeviceButton =0x7f08000b;
        public static final int subTitle=0x7f080003;
        public static final int title=0x7f080002;
        public static final int webView=0x7f08000c;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int row=0x7f030001;
        public static final int vserv_dialog_layout=0x7f030002;
        public static final int vserv_web_layout=0x7f030003;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int action_settings=0x7f040002;
        public static final int app_name=0x7f040001;
        public static final int com_crashlytics_android_build_id=0x7f040000;
        public static final int hello_world=0x7f040003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int VservCustomProgressBar=0x7f060002;
    }
}
