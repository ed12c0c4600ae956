package com.jalnerex.ast;

public final class R {
    private R() {}
    public static final class drawable {
        private drawable() {}

        public static int background_splash = 2131165263;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131427356;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131492864;
        public static int splash = 2131492865;
    }

    public static final class string {
        private string() {}

        public static int action_settings = 2131558427;
        public static int app_name = 2131558429;
        public static int hello_world = 2131558437;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 2131623941;
        public static int SplashTheme = 2131624125;
    }

    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;
    }

    public static final class color {
        private color() {}

        public static int green = 2131034163;
    }
}
