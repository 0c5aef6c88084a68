package com.sellatia.nexo;

/**
 * Resource IDs of the app.
 */
public final class R {

    private R() {}

    public static final class array {

        public static int com_google_android_gms_fonts_certs = 0x7f020000;

        public static int com_google_android_gms_fonts_certs_dev = 0x7f020001;

        public static int com_google_android_gms_fonts_certs_prod = 0x7f020002;

        private array() {}
    }

    public static final class string {

        public static int app_name = 0x7f0e0001;

        public static int gcm_defaultSenderId = 0x7f0e0021;

        public static int google_api_key = 0x7f0e0025;

        public static int google_app_id = 0x7f0e0026;

        public static int google_crash_reporting_api_key = 0x7f0e0027;

        public static int google_storage_bucket = 0x7f0e0028;

        public static int project_id = 0x7f0e0067;

        /**
         * Labels for the widgets.
         */
        public static int widget_calendar_label = 0x7f0e0071;
        public static int widget_list_label = 0x7f0e0072;
        public static int widget_notes_label = 0x7f0e0073;
        public static int widget_summary_label = 0x7f0e0074;
        public static int widget_tasks_label = 0x7f0e0075;

        private string() {}
    }

    public static final class style {

        public static int Theme_Nexo = 0x7f0f0028;

        private style() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0001;

        private mipmap() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 0x7f07003b;
        public static int ic_launcher_foreground = 0x7f07003c;
        public static int ic_nexo_logo = 0x7f07003d;

        private drawable() {}
    }

    public static final class xml {

        /**
         * Widget info.
         */
        public static int calendar_widget_info = 0x7f110000;

        public static int file_paths = 0x7f110001;
        public static int list_widget_info = 0x7f110002;
        public static int notes_widget_info = 0x7f110003;
        public static int summary_widget_info = 0x7f110004;
        public static int tasks_widget_info = 0x7f110005;

        private xml() {}
    }
}
