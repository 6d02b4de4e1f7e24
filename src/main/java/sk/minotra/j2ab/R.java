package sk.minotra.j2ab;

public final class R {
    public static final class drawable {
        public static final int icon = 0x7f020023;
        public static final int inlogic = 0x7f020024;
    }
    public static final class id {
        public static final int editText = 0x7f0b001c;
        public static final int midpform = 0x7f0b001d;
        public static final int midpgauge = 0x7f0b001e;
        public static final int midpgauge_label = 0x7f0b001f;
        public static final int midpgauge_progressbar = 0x7f0b0020;
        public static final int midplist = 0x7f0b0021;
        public static final int midplistitem = 0x7f0b0022;
        public static final int midplistitem_image = 0x7f0b0023;
        public static final int midplistitem_text = 0x7f0b0024;
        public static final int midpstringitem = 0x7f0b0025;
        public static final int midpstringitem_label = 0x7f0b0026;
        public static final int midpstringitem_value = 0x7f0b0027;
        public static final int progressBar1 = 0x7f0b0028;
        public static final int relativeLayout1 = 0x7f0b001b;
    }
    public static final class layout {
        public static final int dialog_text_entry = 0x7f030000;
        public static final int main = 0x7f030001;
        public static final int midpform = 0x7f030002;
        public static final int midpgauge = 0x7f030003;
        public static final int midplist = 0x7f030004;
        public static final int midplistitem = 0x7f030005;
        public static final int midpstringitem = 0x7f030006;
        public static final int splash = 0x7f030007;
    }
    public static final class string {
        public static final int app_name = 0x7f060004;
        /** Button text for canceling an action. 
         */
        public static final int btn_cancel = 0x7f06002b;
        /** Button text for accepting an action. 
         */
        public static final int btn_ok = 0x7f06002c;
    }
    public static final class style {
        public static final int Theme_NoBackground = 0x7f070007;
    }
}
