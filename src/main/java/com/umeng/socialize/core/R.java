package com.umeng.socialize.core;

public final class R {

	public static final class id {
		public static final int progress_bar_parent = 0x7F0A05A1;
		public static final int root = 0x7F0A0652;
		public static final int socialize_image_view = 0x7F0A06FE;
		public static final int socialize_text_view = 0x7F0A06FF;

		public static final int umeng_back = 0x7F0A07D7;
		public static final int umeng_del = 0x7F0A07D8;
		public static final int umeng_image_edge = 0x7F0A07D9;
		public static final int umeng_share_btn = 0x7F0A07DA;
		public static final int umeng_share_icon = 0x7F0A07DB;
		public static final int umeng_socialize_follow = 0x7F0A07DC;
		public static final int umeng_socialize_follow_check = 0x7F0A07DD;
		public static final int umeng_socialize_share_bottom_area = 0x7F0A07DE;
		public static final int umeng_socialize_share_edittext = 0x7F0A07DF;
		public static final int umeng_socialize_share_titlebar = 0x7F0A07E0;
		public static final int umeng_socialize_share_word_num = 0x7F0A07E1;
		public static final int umeng_socialize_titlebar = 0x7F0A07E2;
		public static final int umeng_title = 0x7F0A07E3;

		public static final int umeng_web_title = 0x7F0A07E4;

		public static final int webView = 0x7F0A0835;

		private id() {
		}
	}

	public static final class style {
		public static final int Theme_UMDefault = 0x7F110200;
		public static final int umeng_socialize_popup_dialog = 0x7F110300;

		private style() {
		}
	}

	public static final class drawable {

		public static final int umeng_socialize_back_icon = 0x7F080211;
		public static final int umeng_socialize_btn_bg = 0x7F080212;
		public static final int umeng_socialize_copy = 0x7F080213;
		public static final int umeng_socialize_copyurl = 0x7F080214;
		public static final int umeng_socialize_delete = 0x7F080215;
		public static final int umeng_socialize_edit_bg = 0x7F080216;
		public static final int umeng_socialize_menu_default = 0x7F080218;
		public static final int umeng_socialize_more = 0x7F080219;

		public static final int umeng_socialize_share_music = 0x7F08021A;
		public static final int umeng_socialize_share_video = 0x7F08021B;
		public static final int umeng_socialize_share_web = 0x7F08021C;

		private drawable() {
		}
	}

	public static final class layout {
		public static final int socialize_share_menu_item = 0x7F0D013B;
		public static final int umeng_socialize_oauth_dialog = 0x7F0D0155;
		public static final int umeng_socialize_share = 0x7F0D0156;

		private layout() {
		}
	}

	public static final class string {
		public static final int umeng_socialize_sharetodouban = 0x7F1000FB;
		public static final int umeng_socialize_sharetolinkin = 0x7F1000FC;
		public static final int umeng_socialize_sharetorenren = 0x7F1000FD;
		public static final int umeng_socialize_sharetosina = 0x7F1000FE;
		public static final int umeng_socialize_sharetotencent = 0x7F1000FF;
		public static final int umeng_socialize_sharetotwitter = 0x7F100100;

		private string() {
		}
	}

	private R() {
	};
}
