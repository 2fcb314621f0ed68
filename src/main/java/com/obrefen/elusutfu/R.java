package com.obrefen.elusutfu;

public final class R {

    private R() {}

    public static final class color {
        public static int splash_background = 0x7f040010;

        private color() {}
    }

    public static final class drawable {
        public static int ic_default_member = 0x7f06005a;
        public static int ic_launcher = 0x7f06005b;
        public static int ic_launcher_background = 0x7f06005c;
        public static int ic_launcher_foreground = 0x7f06005d;
        public static int ic_launcher_foreground_inset = 0x7f06005e;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0b0000;
        public static int ic_launcher_round = 0x7f0b0001;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f0d0001;
        public static int church_name = 0x7f0d0009;

        private string() {}
    }

    public static final class style {
        public static int OptOutEdgeToEdgeEnforcement = 0x7f0e002c;
        public static int Theme_DCM = 0x7f0e0037;
        public static int Theme_DCM_Splash = 0x7f0e0038;

        private style() {}
    }
}
