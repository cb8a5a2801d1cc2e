package androidx.coordinatorlayout;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int coordinatorLayoutStyle = 0x7f03016e;
        public static int keylines = 0x7f0302af;
        public static int layout_anchor = 0x7f0302be;
        public static int layout_anchorGravity = 0x7f0302bf;
        public static int layout_behavior = 0x7f0302c0;
        public static int layout_dodgeInsetEdges = 0x7f0302f1;
        public static int layout_insetEdge = 0x7f0302fb;
        public static int layout_keyline = 0x7f0302fc;
        public static int statusBarBackground = 0x7f03046e;
    }

    public static final class id {
        private id() {}

        public static int bottom = 0x7f080065;
        public static int end = 0x7f0800b9;
        public static int left = 0x7f0800fd;
        public static int none = 0x7f080152;
        public static int right = 0x7f080187;
        public static int start = 0x7f0801c1;
        public static int top = 0x7f0801f3;
    }

    public static final class style {
        private style() {}

        public static int Widget_Support_CoordinatorLayout = 0x7f1104de;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] CoordinatorLayout = { 0x7f0302af, 0x7f03046e };
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int[] CoordinatorLayout_Layout = {
            0x010100b3,
            0x7f0302be,
            0x7f0302bf,
            0x7f0302c0,
            0x7f0302f1,
            0x7f0302fb,
            0x7f0302fc,
        };
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
    }
}
