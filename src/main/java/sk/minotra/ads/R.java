package sk.minotra.ads;

public final class R {
    public static final class drawable {
        public static final int closeadbtn = 0x7f020001;
        public static final int ic_launcher = 0x7f02001e;
    }
    public static final class string {
        public static final int app_name = 0x7f060004;
        public static final int gamehelper_app_misconfigured = 0x7f060001;
        public static final int gamehelper_license_failed = 0x7f060002;
        public static final int gamehelper_sign_in_failed = 0x7f060000;
        public static final int gamehelper_unknown_error = 0x7f060003;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
    }
}
