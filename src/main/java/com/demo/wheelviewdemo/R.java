package com.demo.wheelviewdemo;

public final class R {
    private R() {
    }
    public static final class attr {
        private attr() {
        }
        public static final int wv_wheel_atmospheric = 0x7f0402f3;
        public static final int wv_wheel_curtain = 0x7f0402f4;
        public static final int wv_wheel_curtain_color = 0x7f0402f5;
        public static final int wv_wheel_curved = 0x7f0402f6;
        public static final int wv_wheel_cyclic = 0x7f0402f7;
        public static final int wv_wheel_data = 0x7f0402f8;
        public static final int wv_wheel_font_path = 0x7f0402f9;
        public static final int wv_wheel_indicator = 0x7f0402fa;
        public static final int wv_wheel_indicator_color = 0x7f0402fb;
        public static final int wv_wheel_indicator_size = 0x7f0402fc;
        public static final int wv_wheel_item_align = 0x7f0402fd;
        public static final int wv_wheel_item_space = 0x7f0402fe;
        public static final int wv_wheel_item_text_color = 0x7f0402ff;
        public static final int wv_wheel_item_text_size = 0x7f040300;
        public static final int wv_wheel_maximum_width_text = 0x7f040301;
        public static final int wv_wheel_maximum_width_text_position = 0x7f040302;
        public static final int wv_wheel_same_width = 0x7f040303;
        public static final int wv_wheel_selected_item_position = 0x7f040304;
        public static final int wv_wheel_selected_item_text_color = 0x7f040305;
        public static final int wv_wheel_visible_item_count = 0x7f040306;
    }
    public static final class dimen {
        private dimen() {
        }
        public static final int WVWheelIndicatorSize = 0x7f070000;
        public static final int WVWheelItemSpace = 0x7f070001;
        public static final int WVWheelItemTextSize = 0x7f070002;
        public static final int WVWheelMargins = 0x7f070003;
    }
    public static final class drawable {
        private drawable() {
        }
        public static final int ic_launcher_background = 0x7f080252;
    }
    public static final class id {
        private id() {
        }
        public static final int bt_jump = 0x7f0900ce;
        public static final int center = 0x7f090107;
        public static final int left = 0x7f09034a;
        public static final int right = 0x7f09052b;
        public static final int wheel_view = 0x7f09072e;
    }
    public static final class layout {
        private layout() {
        }
        public static final int wv_activity_wheel_demo = 0x7f0c022c;
    }
    public static final class styleable {
        private styleable() {
        }
        public static final int[] WVWheelPicker = {
            0x7f0402f3, 0x7f0402f4, 0x7f0402f5, 0x7f0402f6,
            0x7f0402f7, 0x7f0402f8, 0x7f0402f9, 0x7f0402fa,
            0x7f0402fb, 0x7f0402fc, 0x7f0402fd, 0x7f0402fe,
            0x7f0402ff, 0x7f040300, 0x7f040301, 0x7f040302,
            0x7f040303, 0x7f040304, 0x7f040305, 0x7f040306
        };
        public static final int WVWheelPicker_wv_wheel_atmospheric = 0;
        public static final int WVWheelPicker_wv_wheel_curtain = 1;
        public static final int WVWheelPicker_wv_wheel_curtain_color = 2;
        public static final int WVWheelPicker_wv_wheel_curved = 3;
        public static final int WVWheelPicker_wv_wheel_cyclic = 4;
        public static final int WVWheelPicker_wv_wheel_data = 5;
        public static final int WVWheelPicker_wv_wheel_font_path = 6;
        public static final int WVWheelPicker_wv_wheel_indicator = 7;
        public static final int WVWheelPicker_wv_wheel_indicator_color = 8;
        public static final int WVWheelPicker_wv_wheel_indicator_size = 9;
        public static final int WVWheelPicker_wv_wheel_item_align = 10;
        public static final int WVWheelPicker_wv_wheel_item_space = 11;
        public static final int WVWheelPicker_wv_wheel_item_text_color = 12;
        public static final int WVWheelPicker_wv_wheel_item_text_size = 13;
        public static final int WVWheelPicker_wv_wheel_maximum_width_text = 14;
        public static final int WVWheelPicker_wv_wheel_maximum_width_text_position = 15;
        public static final int WVWheelPicker_wv_wheel_same_width = 16;
        public static final int WVWheelPicker_wv_wheel_selected_item_position = 17;
        public static final int WVWheelPicker_wv_wheel_selected_item_text_color = 18;
        public static final int WVWheelPicker_wv_wheel_visible_item_count = 19;
    }
}
