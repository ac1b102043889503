package co.galrilor.android.commonlib.title;

public final class R {
    public static final class attr {
        public static final int leftImg=0x7f010012;
        public static final int leftImgVisible=0x7f010010;
        public static final int leftText=0x7f010007;
        public static final int leftTextColor=0x7f01000d;
        public static final int leftTextSize=0x7f01000a;
        public static final int leftTextVisible=0x7f010004;
        public static final int rightImg=0x7f010013;
        public static final int rightImgVisible=0x7f010011;
        public static final int rightText=0x7f010009;
        public static final int rightTextColor=0x7f01000f;
        public static final int rightTextSize=0x7f01000c;
        public static final int rightTextVisible=0x7f010006;
        public static final int titleBarLayoutId=0x7f010016;
        public static final int titleRightImg=0x7f010014;
        public static final int titleScroll=0x7f010015;
        public static final int titleText=0x7f010008;
        public static final int titleTextColor=0x7f01000e;
        public static final int titleTextSize=0x7f01000b;
        public static final int titleVisible=0x7f010005;
    }
    public static final class styleable {
        public static final int[] TitleBar={
                0x7f010004,0x7f010005,0x7f010006,0x7f010007, 
                0x7f010008,0x7f010009,0x7f01000a,0x7f01000b,
                0x7f01000c,0x7f01000d,0x7f01000e,0x7f01000f,
                0x7f010010,0x7f010011,0x7f010012,0x7f010013,
                0x7f010014,0x7f010015,0x7f010016
        };
        public static final int TitleBar_leftImg=14;
        public static final int TitleBar_leftImgVisible=12;
        public static final int TitleBar_leftText=3;
        public static final int TitleBar_leftTextColor=9;
        public static final int TitleBar_leftTextSize=6; 
        public static final int TitleBar_leftTextVisible=0;
        public static final int TitleBar_rightImg=15;
        public static final int TitleBar_rightImgVisible=13;
        public static final int TitleBar_rightText=5;
        public static final int TitleBar_rightTextColor=11;
        public static final int TitleBar_rightTextSize=8;
        public static final int TitleBar_rightTextVisible=2;
        public static final int TitleBar_titleBarLayoutId=18;
        public static final int TitleBar_titleRightImg=16;
        public static final int TitleBar_titleScroll=17;
        public static final int TitleBar_titleText=4;
        public static final int TitleBar_titleTextColor=10;
        public static final int TitleBar_titleTextSize=7;
        public static final int TitleBar_titleVisible=1;
    }
}
