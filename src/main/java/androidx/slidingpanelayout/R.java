package androidx.slidingpanelayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int seslDrawRoundedCorner = 2130969578;
        public static final int seslDrawRoundedCornerColor = 2130969579;
        public static final int seslDrawerMarginBottom = 2130969580;
        public static final int seslDrawerMarginTop = 2130969581;
        public static final int seslIsSinglePanel = 2130969583;
        public static final int seslPrefContentWidthSize = 2130969585;
        public static final int seslPrefDrawerWidthSize = 2130969586;
        public static final int seslResizeOff = 2130969587;

        private attr() {
        }
    }

    public static final class color {
        public static final int sesl_sliding_pane_background_dark = 2131100663;
        public static final int sesl_sliding_pane_background_light = 2131100664;
        public static final int sesl_sliding_pane_drawer_background_dark = 2131100665;
        public static final int sesl_sliding_pane_drawer_background_light = 2131100666;

        private color() {
        }
    }

    public static final class dimen {
        public static final int sesl_sliding_layout_default_open = 2131166681;
        public static final int sesl_sliding_pane_contents_drag_width_default = 2131166682;
        public static final int sesl_sliding_pane_contents_width = 2131166683;
        public static final int sesl_sliding_pane_drawer_width = 2131166684;

        private dimen() {
        }
    }

    public static final class id {
        public static final int action_mode_bar = 2131296340;
        public static final int action_mode_bar_stub = 2131296341;

        private id() {
        }
    }

    public static final class layout {
        public static final int sesl_spl_action_mode_view_stub = 2131493263;

        private layout() {
        }
    }

    public static final class styleable {
        public static final int SlidingPaneLayout_seslDrawRoundedCorner = 0;
        public static final int SlidingPaneLayout_seslDrawRoundedCornerColor = 1;
        public static final int SlidingPaneLayout_seslDrawerMarginBottom = 2;
        public static final int SlidingPaneLayout_seslDrawerMarginTop = 3;
        public static final int SlidingPaneLayout_seslIsSinglePanel = 4;
        public static final int SlidingPaneLayout_seslPrefContentWidthSize = 5;
        public static final int SlidingPaneLayout_seslPrefDrawerWidthSize = 6;
        public static final int SlidingPaneLayout_seslResizeOff = 7;
        public static final int[] SlidingPaneLayout = new int[]{R.attr.seslDrawRoundedCorner, R.attr.seslDrawRoundedCornerColor, R.attr.seslDrawerMarginBottom, R.attr.seslDrawerMarginTop, R.attr.seslIsSinglePanel, R.attr.seslPrefContentWidthSize, R.attr.seslPrefDrawerWidthSize, R.attr.seslResizeOff};

        private styleable() {
        }
    }
}
