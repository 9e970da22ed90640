package com.bridetro.BeginnerSongs;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int downloads_tab=0x7f020000;
        public static final int film=0x7f020001;
        public static final int film_invert=0x7f020002;
        public static final int ic_tab_artists=0x7f020003;
        public static final int ic_tab_artists_grey=0x7f020004;
        public static final int ic_tab_artists_white=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int inbox1=0x7f020007;
        public static final int inbox_invert=0x7f020008;
        public static final int logbook=0x7f020009;
        public static final int logbook_invert=0x7f02000a;
        public static final int manual_tab=0x7f02000b;
        public static final int playlist=0x7f02000c;
        public static final int playlist_invert=0x7f02000d;
        public static final int playlist_tab=0x7f02000e;
        public static final int signup_tab=0x7f02000f;
        public static final int video_preview=0x7f020010;
    }
    public static final class id {
        public static final int category_name=0x7f050000;
        public static final int downBtn=0x7f050004;
        public static final int download_max=0x7f05000c;
        public static final int download_value=0x7f05000b;
        public static final int remove=0x7f050009;
        public static final int seekBar=0x7f05000d;
        public static final int show_manual=0x7f050005;
        public static final int show_settings=0x7f050001;
        public static final int signup=0x7f050006;
        public static final int title=0x7f050007;
        public static final int title2=0x7f050002;
        public static final int video=0x7f050008;
        public static final int video_duration=0x7f05000f;
        public static final int video_name=0x7f05000e;
        public static final int video_offline=0x7f05000a;
        public static final int video_type=0x7f050010;
        public static final int web=0x7f050003;
    }
    public static final class layout {
        public static final int category=0x7f030000;
        public static final int categoryitem=0x7f030001;
        public static final int downloads=0x7f030002;
        public static final int main=0x7f030003;
        public static final int manual=0x7f030004;
        public static final int moresongs=0x7f030005;
        public static final int offline=0x7f030006;
        public static final int offlinevideo=0x7f030007;
        public static final int settings=0x7f030008;
        public static final int table=0x7f030009;
        public static final int videoitem=0x7f03000a;
        public static final int videoslist=0x7f03000b;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}
