package id.norvavan.printerservice;

public final class R {

    public static final class color {
        public static int launcher_background = 0x7f020004;

        private color() {
        }
    }

    public static final class drawable {
        public static int tim_coffee_icon = 0x7f040014;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;

        private mipmap() {
        }
    }

    public static final class style {
        public static int AppTheme = 0x7f0a0000;
        public static int PosAlertDialogTheme = 0x7f0a0006;

        private style() {
        }
    }

    private R() {
    }
}
