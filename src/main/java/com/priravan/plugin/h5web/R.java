package com.priravan.plugin.h5web;

public final class R {
    public static final class attr {
		public static final int rippleAlpha=0x7f010003;
		public static final int rippleBackground=0x7f010007;
		public static final int rippleColor2=0x7f010000;
		public static final int rippleDelayClick=0x7f010008;
		public static final int rippleDimension=0x7f010001;
		public static final int rippleDuration=0x7f010004;
		public static final int rippleFadeDuration=0x7f010005;
		public static final int rippleHover=0x7f010006;
		public static final int rippleInAdapter=0x7f01000a;
		public static final int rippleOverlay=0x7f010002;
		public static final int ripplePersistent=0x7f010009;
		public static final int rippleRoundedCorners=0x7f01000b;
    }
    public static final class color {
        public static final int bg_page=0x7f050000;
        public static final int btn_default=0x7f050001;
        public static final int loading_tips_color=0x7f050002;
    }
    public static final class dimen {
		public static final int list_item_op_height=0x7f060000;
		public static final int loading_frame_btn_margin_right=0x7f060001;
		public static final int loading_frame_btn_width=0x7f060002;
		public static final int loading_frame_text_tip_margin=0x7f060003;
		public static final int loading_frame_text_tip_padding=0x7f060004;
		public static final int loading_tips_size=0x7f060005;
		public static final int tip_top_bottom=0x7f060006;
    }
    public static final class drawable {
        public static final int bg_intro_progress=0x7f020000;
        public static final int bg_loading=0x7f020001;
        public static final int bg_no_comment=0x7f020002;
        public static final int bg_offline_refresh=0x7f020003;
        public static final int bg_offline_refresh_normal=0x7f020004;
        public static final int bg_offline_refresh_pressed=0x7f020005;
        public static final int btn_blue=0x7f020006;
        public static final int ic_btn_download=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int inner_browse_thrumb=0x7f020009;
        public static final int intro_progress_normal=0x7f02000a;
        public static final int intro_progress_pressed=0x7f02000b;
        public static final int loading0001=0x7f02000c;
        public static final int loading0002=0x7f02000d;
        public static final int loading0003=0x7f02000e;
        public static final int loading0004=0x7f02000f;
        public static final int loading0005=0x7f020010;
        public static final int loading0006=0x7f020011;
        public static final int loading0007=0x7f020012;
        public static final int loading0008=0x7f020013;
        public static final int loading0009=0x7f020014;
        public static final int loading0010=0x7f020015;
        public static final int loading0011=0x7f020016;
        public static final int loading0012=0x7f020017;
        public static final int loading0013=0x7f020018;
        public static final int loading0014=0x7f020019;
        public static final int loading0015=0x7f02001a;
        public static final int loading0016=0x7f02001b;
        public static final int loading0017=0x7f02001c;
        public static final int loading0018=0x7f02001d;
        public static final int loading0019=0x7f02001e;
        public static final int loading0020=0x7f02001f;
        public static final int loading0021=0x7f020020;
        public static final int loading0022=0x7f020021;
        public static final int loading0023=0x7f020022;
        public static final int loading0024=0x7f020023;
        public static final int new_spinner=0x7f020024;
        public static final int new_spinner_01=0x7f020025;
        public static final int new_spinner_02=0x7f020026;
        public static final int nothing=0x7f020027;
    }
    public static final class id {
        public static final int bg_offline_refresh=0x7f070000;
        public static final int btn_offline_refresh=0x7f070001;
        public static final int bottom_view=0x7f070002;
        public static final int img_icon=0x7f070004;
        public static final int no_content_body=0x7f070003;
        public static final int txt_no_content=0x7f070005;
        public static final int btn_no_content_refresh=0x7f070006;
        public static final int relative_content=0x7f070007;
        public static final int test=0x7f070008;
        public static final int landscape_bottom_layout=0x7f070009;
        public static final int offline_content=0x7f07000a;
        public static final int txt_offline=0x7f07000b;
        public static final int btn_offline_retry=0x7f07000c;
    }
    public static final class layout {
        public static final int btn_no_content_layout=0x7f030000;
        public static final int landscape_btn_no_content_layout=0x7f030001;
        public static final int offline_layout=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int inner_embed_browse_error_title=0x7f080001;
        public static final int inner_embed_browse_loading_title=0x7f080002;
        public static final int loading=0x7f080003;
        public static final int network_retry=0x7f080004;
    }
    public static final class style {
        public static final int AppTheme=0x7f040000;
    }
	public static final class styleable {
        public static final int[] Ripple={ 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b };
        public static final int Ripple_rippleAlpha=3;
        public static final int Ripple_rippleBackground=7;
        public static final int Ripple_rippleColor2=0;
        public static final int Ripple_rippleDelayClick=8;
        public static final int Ripple_rippleDimension=1;
        public static final int Ripple_rippleDuration=4;
        public static final int Ripple_rippleFadeDuration=5;
        public static final int Ripple_rippleHover=6;
        public static final int Ripple_rippleInAdapter=10;
        public static final int Ripple_rippleOverlay=2;
        public static final int Ripple_ripplePersistent=9;
        public static final int Ripple_rippleRoundedCorners=11;
    }
}
