package lib3c.controls.xposed;

final public class R {
    private R() {}

    public static final class anim {
        private anim() {}
    }

    public static final class animator {
        private animator() {}
    }

    public static final class array {
        private array() {}
    }

    public static final class attr {
        private attr() {}
    }

    public static final class bool {
        private bool() {}
    }

    public static final class color {
        private color() {}
    }

    public static final class dimen {
        private dimen() {}
    }

    public static final class drawable {
        private drawable() {}
    }

    public static final class id {
        private id() {}
        public static final int button_ok = ccc71.tm.R.id.button_ok;
        public static final int button_middle = ccc71.tm.R.id.button_middle;
        public static final int xposed_url = ccc71.tm.R.id.xposed_url;
    }

    public static final class integer {
        private integer() {}
    }

    public static final class interpolator {
        private interpolator() {}
    }

    public static final class layout {
        private layout() {}
        public static final int at_install_xposed = ccc71.tm.R.layout.at_install_xposed;
    }

    public static final class menu {
        private menu() {}
    }

    public static final class mipmap {
        private mipmap() {}
    }

    public static final class plurals {
        private plurals() {}
    }

    public static final class raw {
        private raw() {}
    }

    public static final class string {
        private string() {}
        public static final int show = ccc71.tm.R.string.show;
        public static final int text_hide_item = ccc71.tm.R.string.text_hide_item;
        public static final int xposed_install_1 = ccc71.tm.R.string.xposed_install_1;
    }

    public static final class style {
        private style() {}
    }

    public static final class styleable {
        private styleable() {}
    }

    public static final class xml {
        private xml() {}
    }

}
