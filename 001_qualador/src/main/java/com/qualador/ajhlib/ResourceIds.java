/*
 * Mirrors the module's generated R ids into named static final ints, grouped by resource type:
 * styles, attribute arrays, strings, colors, view ids, layouts and animations. Code can then refer
 * to them as ResourceIds.Group.name. Every nested class is a plain holder with no methods. The
 * Styleable group pairs each attribute array with index constants that address positions in that
 * array. Every referenced R entry has to exist in the resources, or this class does not compile.
 */
package com.qualador.ajhlib;

/**
 * Final and made only of static nested holders, so callers read constants directly, as in
 * ResourceIds.Color2.white, without creating instances.
 */
public final class ResourceIds {
   /**
    * 主题Id封装类
    * Helps analyzing the definition of styles.
    */
   public static final class Style {
      /**
       * Style resource ids; either can be passed as the themeResId argument of the Dialog(Context,
       * int) constructor.
       */
      public static final int Dialog = R.style.Dialog;
      public static final int loading_dialog = R.style.loading_dialog;
   }

   /**
    *  资源ID封装类
    * Helps analyzing the xml file.
    */
   public static final class Styleable {
      /**
       * Attribute array meant for obtainStyledAttributes. The index constants below are positions
       * in this array, so R.attr.prefer at position 1 is read with AutoRatioImageView_prefer.
       */
      public static final int[] AutoRatioImageView = {
              R.attr.ratio, R.attr.prefer
      };
      /**
       * A TypedArray is indexed by position in the requested array, not by attribute id, so
       * reordering the array requires renumbering these constants together.
       */
      public final static int AutoRatioImageView_ratio = 0;
      public final static int AutoRatioImageView_prefer = 1;

      /**
       * Mixes framework attributes from android.R.attr with the app's own dividerWidth. The index
       * constants mark the framework ones with an android_ prefix.
       */
      public static final int[] HorizontalListView = {
              android.R.attr.fadingEdgeLength, android.R.attr.divider, android.R.attr.requiresFadingEdge,
              R.attr.dividerWidth
      };
      /**
       * Worked case: reading HorizontalListView_dividerWidth from the TypedArray uses index 3, the
       * fourth entry, which is R.attr.dividerWidth.
       */
      public final static int HorizontalListView_android_fadingEdgeLength = 0;
      public final static int HorizontalListView_android_divider = 1;
      public final static int HorizontalListView_android_requiresFadingEdge = 2;
      public final static int HorizontalListView_dividerWidth = 3;


      /**
       * Six attributes, but only positions 0 and 2 to 5 have named constants; position 1,
       * descendantFocusability, has no constant here.
       */
      public static final int[] RecyclerView = {
              android.R.attr.orientation, android.R.attr.descendantFocusability, R.attr.layoutManager,
              R.attr.spanCount, R.attr.reverseLayout, R.attr.stackFromEnd
      };
      public final static int RecyclerView_android_orientation = 0;
      /**
       * layoutManager is 2, not 1, because descendantFocusability occupies position 1 of the array
       * above.
       */
      public final static int RecyclerView_layoutManager = 2;
      public final static int RecyclerView_spanCount = 3;
      public final static int RecyclerView_reverseLayout = 4;
      public final static int RecyclerView_stackFromEnd = 5;
   }

   /**
    * string的Id封装类, StringIds
    * Helps analyzing the string Id.
    */
   public static final class StringRes {
      /**
       * String resource ids rather than text. Resolve them with Context.getString, or pass them to
       * methods that accept a string resource id. The result follows the device locale whenever
       * translated resources exist.
       */
      public final static int action_settings = R.string.action_settings;
      public final static int device_info = R.string.device_info;
      public final static int order_no = R.string.order_no;
      public final static int sdcard = R.string.sdcard;
      public final static int screen = R.string.screen;
      public final static int mic_and_speaker = R.string.mic_and_speaker;
      public final static int touch_screen = R.string.touch_screen;
      public final static int call = R.string.call;
      public final static int tester_name = R.string.tester_name;
      public final static int multi_touch = R.string.multi_touch;
      public final static int bluetooth = R.string.bluetooth;
      public final static int p_sensor = R.string.p_sensor;
      public final static int front_camera = R.string.front_camera;
      public final static int wlan = R.string.wlan;
      public final static int g_sensor = R.string.g_sensor;
      public final static int back_camera = R.string.back_camera;
      public final static int usb = R.string.usb;
      public final static int gps = R.string.gps;
      public final static int vibrator = R.string.vibrator;
      /**
       * Adding a string here first needs a matching R.string entry; an id that does not exist
       * makes this line fail to compile.
       */
      public final static int app_name = R.string.app_name;
      public final static int compass = R.string.compass;
      public final static int error_text = R.string.error_text;
      public final static int earphone_key = R.string.earphone_key;
      public final static int earphone_mic_and_speaker = R.string.earphone_mic_and_speaker;
      public final static int ajh_app_id = R.string.ajh_app_id;
      public final static int ajh_app_key = R.string.ajh_app_key;
      public final static int key = R.string.key;
      public final static int earphone = R.string.earphone;
      public final static int flash_light = R.string.flash_light;
      public final static int hello_world = R.string.hello_world;
      public final static int mic_and_receiver = R.string.mic_and_receiver;
      public final static int simcard = R.string.simcard;
      public final static int usb_charging = R.string.usb_charging;
   }

   /**
    * color的Id封装类, color ids
    * Helps analyzing the xml file.
    */
   public static final class Color2 {
      /**
       * Color resource ids, not ARGB values. Convert them with Resources.getColor or
       * ContextCompat.getColor before passing the result to setTextColor or setBackgroundColor.
       * Passing the raw id as a color draws whatever colour its bits happen to form.
       */
      public static final int aliceblue = R.color.aliceblue;
      public static final int antiquewhite = R.color.antiquewhite;
      public static final int aqua = R.color.aqua;
      public static final int aquamarine = R.color.aquamarine;
      public static final int azure = R.color.azure;
      public static final int beige = R.color.beige;
      public static final int bisque = R.color.bisque;
      public static final int black = R.color.black;
      public static final int blanchedalmond = R.color.blanchedalmond;
      public static final int blue = R.color.blue;
      /**
       * Entries are kept in ascending name order, with an underscore sorting before letters, so
       * blue_text_color falls between blue and blueviolet.
       */
      public static final int blue_text_color = R.color.blue_text_color;
      public static final int blueviolet = R.color.blueviolet;
      public static final int brown = R.color.brown;
      public static final int burlywood = R.color.burlywood;
      public static final int cadetblue = R.color.cadetblue;
      public static final int chartreuse = R.color.chartreuse;
      public static final int chocolate = R.color.chocolate;
      public static final int coral = R.color.coral;
      public static final int cornflowerblue = R.color.cornflowerblue;
      public static final int cornsilk = R.color.cornsilk;
      public static final int crimson = R.color.crimson;
      public static final int cyan = R.color.cyan;
      /**
       * Any transparency of dark_alpha_black and half_alpha_black comes from their resource
       * definitions; this class only holds their ids.
       */
      public static final int dark_alpha_black = R.color.dark_alpha_black;
      public static final int darkblue = R.color.darkblue;
      public static final int darkcyan = R.color.darkcyan;
      public static final int darkgoldenrod = R.color.darkgoldenrod;
      /**
       * Alternate spellings such as darkgray and darkgrey map to two separate R.color entries, so
       * both must be defined.
       */
      public static final int darkgray = R.color.darkgray;
      public static final int darkgreen = R.color.darkgreen;
      public static final int darkgrey = R.color.darkgrey;
      public static final int darkkhaki = R.color.darkkhaki;
      public static final int darkmagenta = R.color.darkmagenta;
      public static final int darkolivegreen = R.color.darkolivegreen;
      public static final int darkorange = R.color.darkorange;
      public static final int darkorchid = R.color.darkorchid;
      public static final int darkred = R.color.darkred;
      public static final int darksalmon = R.color.darksalmon;
      public static final int darkseagreen = R.color.darkseagreen;
      public static final int darkslateblue = R.color.darkslateblue;
      public static final int darkslategray = R.color.darkslategray;
      public static final int darkslategrey = R.color.darkslategrey;
      public static final int darkturquoise = R.color.darkturquoise;
      public static final int darkviolet = R.color.darkviolet;
      public static final int deeppink = R.color.deeppink;
      public static final int deepskyblue = R.color.deepskyblue;
      public static final int dimgray = R.color.dimgray;
      public static final int dimgrey = R.color.dimgrey;
      /**
       * divider_01 and divider_02 are separate resources, so editing one leaves the other
       * unchanged.
       */
      public static final int divider_01 = R.color.divider_01;
      public static final int divider_02 = R.color.divider_02;
      public static final int dodgerblue = R.color.dodgerblue;
      public static final int dropdown_text_color = R.color.dropdown_text_color;
      public static final int edt_default = R.color.edt_default;
      public static final int edt_focused = R.color.edt_focused;
      public static final int edt_pressed = R.color.edt_pressed;
      public static final int firebrick = R.color.firebrick;
      public static final int floralwhite = R.color.floralwhite;
      public static final int forestgreen = R.color.forestgreen;
      public static final int fuchsia = R.color.fuchsia;
      public static final int gainsboro = R.color.gainsboro;
      public static final int ghostwhite = R.color.ghostwhite;
      public static final int gold = R.color.gold;
      public static final int goldenrod = R.color.goldenrod;
      public static final int gray = R.color.gray;
      public static final int green = R.color.green;
      public static final int greenyellow = R.color.greenyellow;
      public static final int grey = R.color.grey;
      public static final int half_alpha_black = R.color.half_alpha_black;
      public static final int honeydew = R.color.honeydew;
      public static final int hotpink = R.color.hotpink;
      /**
       * imei_color follows the same rule as its neighbours: the id is fixed, while the colour
       * comes from the resources at lookup time.
       */
      public static final int imei_color = R.color.imei_color;
      public static final int indianred = R.color.indianred;
      public static final int indigo = R.color.indigo;
      public static final int ivory = R.color.ivory;
      public static final int khaki = R.color.khaki;
      public static final int lavender = R.color.lavender;
      public static final int lavenderblush = R.color.lavenderblush;
      public static final int lawngreen = R.color.lawngreen;
      public static final int lemonchiffon = R.color.lemonchiffon;
      public static final int lightblue = R.color.lightblue;
      public static final int lightcoral = R.color.lightcoral;
      public static final int lightcyan = R.color.lightcyan;
      public static final int lightgoldenrodyellow = R.color.lightgoldenrodyellow;
      public static final int lightgray = R.color.lightgray;
      public static final int lightgreen = R.color.lightgreen;
      public static final int lightpink = R.color.lightpink;
      public static final int lightsalmon = R.color.lightsalmon;
      public static final int lightseagreen = R.color.lightseagreen;
      public static final int lightskyblue = R.color.lightskyblue;
      public static final int lightslategray = R.color.lightslategray;
      public static final int lightslategrey = R.color.lightslategrey;
      public static final int lightsteelblue = R.color.lightsteelblue;
      public static final int lightyellow = R.color.lightyellow;
      public static final int lime = R.color.lime;
      public static final int limegreen = R.color.limegreen;
      public static final int linen = R.color.linen;
      public static final int magenta = R.color.magenta;
      /**
       * main_color is resolved against the current Resources when used, so qualified resource
       * folders can change the colour returned without touching this constant.
       */
      public static final int main_color = R.color.main_color;
      public static final int maroon = R.color.maroon;
      public static final int mediumaquamarine = R.color.mediumaquamarine;
      public static final int mediumblue = R.color.mediumblue;
      public static final int mediumorchid = R.color.mediumorchid;
      public static final int mediumpurple = R.color.mediumpurple;
      public static final int mediumseagreen = R.color.mediumseagreen;
      public static final int mediumslateblue = R.color.mediumslateblue;
      public static final int mediumspringgreen = R.color.mediumspringgreen;
      public static final int mediumturquoise = R.color.mediumturquoise;
      public static final int mediumvioletred = R.color.mediumvioletred;
      public static final int midnightblue = R.color.midnightblue;
      public static final int mintcream = R.color.mintcream;
      public static final int mistyrose = R.color.mistyrose;
      public static final int moccasin = R.color.moccasin;
      public static final int navajowhite = R.color.navajowhite;
      public static final int navy = R.color.navy;
      public static final int oldlace = R.color.oldlace;
      public static final int olive = R.color.olive;
      public static final int olivedrab = R.color.olivedrab;
      public static final int orange = R.color.orange;
      public static final int orangered = R.color.orangered;
      public static final int orchid = R.color.orchid;
      public static final int palegoldenrod = R.color.palegoldenrod;
      public static final int palegreen = R.color.palegreen;
      public static final int paleturquoise = R.color.paleturquoise;
      public static final int palevioletred = R.color.palevioletred;
      public static final int papayawhip = R.color.papayawhip;
      public static final int peachpuff = R.color.peachpuff;
      public static final int peru = R.color.peru;
      public static final int pink = R.color.pink;
      public static final int plum = R.color.plum;
      /**
       * possible_result_points, result_view and viewfinder_mask stay in their alphabetical places
       * rather than being grouped together.
       */
      public static final int possible_result_points = R.color.possible_result_points;
      public static final int powderblue = R.color.powderblue;
      public static final int purple = R.color.purple;
      public static final int red = R.color.red;
      public static final int result_view = R.color.result_view;
      public static final int rosybrown = R.color.rosybrown;
      public static final int royalblue = R.color.royalblue;
      public static final int saddlebrown = R.color.saddlebrown;
      public static final int salmon = R.color.salmon;
      public static final int sandybrown = R.color.sandybrown;
      public static final int seagreen = R.color.seagreen;
      public static final int seashell = R.color.seashell;
      public static final int second_importment_title02 = R.color.second_importment_title02;
      public static final int sienna = R.color.sienna;
      public static final int silver = R.color.silver;
      public static final int skyblue = R.color.skyblue;
      public static final int slateblue = R.color.slateblue;
      public static final int slategray = R.color.slategray;
      public static final int slategrey = R.color.slategrey;
      public static final int snow = R.color.snow;
      public static final int springgreen = R.color.springgreen;
      public static final int steelblue = R.color.steelblue;
      public static final int talk_room_tv_red = R.color.talk_room_tv_red;
      public static final int tan = R.color.tan;
      public static final int teal = R.color.teal;
      public static final int thistle = R.color.thistle;
      /**
       * title_background_color is an id like the others and needs resolving before it can be used
       * as a background colour.
       */
      public static final int title_background_color = R.color.title_background_color;
      public static final int tomato = R.color.tomato;
      public static final int turquoise = R.color.turquoise;
      public static final int viewfinder_mask = R.color.viewfinder_mask;
      public static final int violet = R.color.violet;
      public static final int weixin_pay_color = R.color.weixin_pay_color;
      public static final int wheat = R.color.wheat;
      public static final int white = R.color.white;
      public static final int white_pressed = R.color.white_pressed;
      public static final int whitesmoke = R.color.whitesmoke;
      public static final int wy_color = R.color.wy_color;
      public static final int xj_color = R.color.xj_color;
      public static final int yellow = R.color.yellow;
      public static final int yellow_bkg_color = R.color.yellow_bkg_color;
      /**
       * The last entry in name order; new colours keep the ordering so a name can be found quickly
       * by scanning.
       */
      public static final int yhq_color = R.color.yhq_color;
   }

   /**
    * Id的Id封装类
    * Helps analyzing the Id.
    */
   public static final class Id {
      /**
       * View ids for findViewById, which finds a view only inside a layout that declares the id.
       */
      public final static int dialog_view = R.id.dialog_view;
      public final static int title_tv_id = R.id.title_tv_id;
      public final static int back_button_id = R.id.back_button_id;
      public final static int input_hint_tv_id = R.id.input_hint_tv_id;
      public final static int input_et_id = R.id.input_et_id;
      public final static int property_name_tv_id = R.id.property_name_tv_id;
      public final static int property_value_tv_id = R.id.property_value_tv_id;
      public final static int image_view_id = R.id.image_view_id;
      /**
       * title and message are generic names that several layouts may reuse. findViewById returns
       * the match under the view it is called on, so call it on the right root.
       */
      public final static int title = R.id.title;
      public final static int message = R.id.message;
      public final static int negativeButton = R.id.negativeButton;
      public final static int positiveButton = R.id.positiveButton;
      public final static int img = R.id.img;
      /**
       * Also an id resource; as an int here it can be used with setTag(int, Object) or
       * findViewById like the others.
       */
      public final static int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
      public final static int textView = R.id.textView;
      public final static int linearLayout = R.id.linearLayout;
      public final static int bottomLine = R.id.bottomLine;
   }

   /**
    * Layout的Id封装类
    * Helps analyzing the xml file.
    */
   public static final class Layout {
      /**
       * Layout resource ids for LayoutInflater.inflate or setContentView. Each must match a layout
       * file so the R.layout field exists.
       */
      public final static int dropdown_tab_button = R.layout.dropdown_tab_button;
      public final static int dropdown_tab_list = R.layout.dropdown_tab_list;
      public final static int dropdown_tab_list_divider = R.layout.dropdown_tab_list_divider;
      public final static int common_message_box_layout = R.layout.common_message_box_layout;
      public final static int input_message_box_layout = R.layout.input_message_box_layout;
      public final static int message_box_layout = R.layout.message_box_layout;
      public final static int title_bar_with_back_button = R.layout.title_bar_with_back_button;
      public final static int product_property_item_layout = R.layout.product_property_item_layout;
      public final static int outles_dropdown_button = R.layout.outles_dropdown_button;
      public final static int dropdown_tab_list_item = R.layout.dropdown_tab_list_item;
      /**
       * dialog_loading_layout pairs naturally with Style.loading_dialog and
       * Anim.loading_animation, but this class does not link them.
       */
      public final static int dialog_loading_layout = R.layout.dialog_loading_layout;
   }

   /**
    * Animation's Id of封装类
    * Helps analyzing the animation xml.
    */
   public final static class Anim {
      /**
       * Animation resource ids, usable with AnimationUtils.loadAnimation or as an enter and exit
       * pair with Activity.overridePendingTransition.
       */
      public final static int preview_enter_anim = R.anim.preview_enter_anim;
      public final static int preview_exit_anim = R.anim.preview_exit_anim;
      public final static int dropdown_in = R.anim.dropdown_in;
      public final static int dropdown_out = R.anim.dropdown_out;
      public final static int dropdown_mask_out = R.anim.dropdown_mask_out;
      public final static int loading_animation = R.anim.loading_animation;
      /**
       * The push_left and push_right entries come as in and out pairs, and every id needs its
       * R.anim entry for this class to compile.
       */
      public final static int push_left_in = R.anim.push_left_in;
      public final static int push_left_out = R.anim.push_left_out;
      public final static int push_right_in = R.anim.push_right_in;
      public final static int push_right_out = R.anim.push_right_out;
      public final static int push_top_in2 = R.anim.push_top_in2;
      public final static int push_top_out2 = R.anim.push_top_out2;
   }

}
