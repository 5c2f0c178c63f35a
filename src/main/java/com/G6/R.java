package com.G6;

public final class R {

    public static final class attr {
        public static final int state_chi = 2130771972;
        public static final int state_chinese = 2130771968;
        public static final int state_chinsym = 2130771971;
        public static final int state_english = 2130771969;
        public static final int state_number = 2130771970;
    }

    public static final class color {
        public static final int black = 2131099653;
        public static final int candidate_background = 2131099651;
        public static final int candidate_dictionary = 2131099652;
        public static final int candidate_normal = 2131099648;
        public static final int candidate_other = 2131099650;
        public static final int candidate_recommended = 2131099649;
    }

    public static final class dimen {
        public static final int arrow_width = 2131165201;
        public static final int candidate_font_height = 2131165188;
        public static final int candidate_vertical_padding = 2131165189;
        public static final int chinese_symbol_key_height = 2131165186;
        public static final int g6_key_height = 2131165187;
        public static final int g6_key_height_new = 2131165195;
        public static final int g6_row_five = 2131165210;
        public static final int g6_row_six = 2131165211;
        public static final int g6_row_three = 2131165209;
        public static final int g6_row_two = 2131165208;
        public static final int g6_symbol_key_height = 2131165204;
        public static final int keyTextSize = 2131165194;
        public static final int key_height = 2131165184;
        public static final int key_height_new = 2131165196;
        public static final int labelTextSize = 2131165193;
        public static final int land_mode_key_height = 2131165203;
        public static final int mode_key_font_size = 2131165190;
        public static final int mode_key_height = 2131165185;
        public static final int mode_key_height_old = 2131165202;
        public static final int num_key_height = 2131165207;
        public static final int num_mode_function_key_height = 2131165191;
        public static final int num_mode_key_height = 2131165192;
        public static final int row_height = 2131165205;
        public static final int row_height_four = 2131165200;
        public static final int row_height_one = 2131165197;
        public static final int row_height_three = 2131165199;
        public static final int row_height_two = 2131165198;
        public static final int rs_key_height = 2131165206;
    }

    public static final class drawable {
        public static final int btn_dark = 2130837504;
        public static final int btn_dark_off = 2130837505;
        public static final int btn_dark_on = 2130837506;
        public static final int btn_keyboard_key_dark_active_holo = 2130837507;
        public static final int btn_light = 2130837508;
        public static final int btn_pressed = 2130837509;
        public static final int btn_pressed_off = 2130837510;
        public static final int btn_pressed_on = 2130837511;
        public static final int buttonbgselector = 2130837512;
        public static final int confirm = 2130837513;
        public static final int confirms = 2130837514;
        public static final int highlight_pressed = 2130837515;
        public static final int ic_suggest_scroll_background = 2130837516;
        public static final int icon = 2130837517;
        public static final int keyboard_suggest_strip = 2130837518;
        public static final int keyboard_suggest_strip_divider = 2130837519;
        public static final int left_arrow = 2130837520;
        public static final int right_arrow = 2130837521;
        public static final int s6 = 2130837522;
        public static final int s6b = 2130837523;
        public static final int sym_keyboard_delete = 2130837524;
        public static final int sym_keyboard_done = 2130837525;
        public static final int sym_keyboard_return = 2130837526;
        public static final int sym_keyboard_search = 2130837527;
        public static final int sym_keyboard_shift = 2130837528;
        public static final int sym_keyboard_space = 2130837529;
    }

    public static final class id {
        public static final int keyboard = 2131296256;
    }

    public static final class layout {
        public static final int input = 2130903040;
    }

    public static final class raw {
        public static final int g6 = 2131034112;
    }

    public static final class string {
        public static final int app_name = 2131230743;
        public static final int ime_name = 2131230720;
        public static final int label_close_key = 2131230726;
        public static final int label_done_key = 2131230727;
        public static final int label_full = 2131230738;
        public static final int label_go_key = 2131230723;
        public static final int label_next_key = 2131230724;
        public static final int label_radical = 2131230732;
        public static final int label_send_key = 2131230725;
        public static final int label_simplified = 2131230731;
        public static final int label_simplified_enter = 2131230742;
        public static final int label_simplified_full_stroke = 2131230735;
        public static final int label_simplified_mode = 2131230740;
        public static final int label_simplified_six_stroke = 2131230736;
        public static final int label_simplified_sym = 2131230729;
        public static final int label_six = 2131230737;
        public static final int label_traditional = 2131230730;
        public static final int label_traditional_enter = 2131230741;
        public static final int label_traditional_full_stroke = 2131230733;
        public static final int label_traditional_mode = 2131230739;
        public static final int label_traditional_six_stroke = 2131230734;
        public static final int label_traditional_sym = 2131230728;
        public static final int word_separators = 2131230721;
        public static final int word_symbol_separators = 2131230722;
    }

    public static final class styleable {
        public static final int ChiState_state_chi = 0;
        public static final int ChinSymState_state_chinsym = 0;
        public static final int ChineseState_state_chinese = 0;
        public static final int EngState_state_english = 0;
        public static final int NumState_state_number = 0;
        public static final int[] ChiState = {R.attr.state_chi};
        public static final int[] ChinSymState = {R.attr.state_chinsym};
        public static final int[] ChineseState = {R.attr.state_chinese};
        public static final int[] EngState = {R.attr.state_english};
        public static final int[] NumState = {R.attr.state_number};
    }

    public static final class xml {
        public static final int chinese_symbols = 2130968576;
        public static final int email = 2130968577;
        public static final int g6 = 2130968578;
        public static final int g6_land = 2130968579;
        public static final int method = 2130968580;
        public static final int number = 2130968581;
        public static final int number_land = 2130968582;
        public static final int phone = 2130968583;
        public static final int qwerty = 2130968584;
        public static final int rs = 2130968585;
        public static final int rs_land = 2130968586;
        public static final int symbols = 2130968587;
        public static final int symbols_shift = 2130968588;
        public static final int web = 2130968589;
    }
}
