package co.galrilor.android.plugin.userdetail;

public final class R {
    public static final class attr {
        public static final int civ_BorderColor = 0x7f010001;
        public static final int civ_BorderOverlay = 0x7f010003;
        public static final int civ_BorderWidth = 0x7f010000;
        public static final int civ_FillColor = 0x7f010002;
        public static final int leftImg = 0x7f010012;
        public static final int leftImgVisible = 0x7f010010;
        public static final int leftText = 0x7f010007;
        public static final int leftTextColor = 0x7f01000d;
        public static final int leftTextSize = 0x7f01000a;
        public static final int leftTextVisible = 0x7f010004;
        public static final int rightImg = 0x7f010013;
        public static final int rightImgVisible = 0x7f010011;
        public static final int rightText = 0x7f010009;
        public static final int rightTextColor = 0x7f01000f;
        public static final int rightTextSize = 0x7f01000c;
        public static final int rightTextVisible = 0x7f010006;
        public static final int titleBarLayoutId = 0x7f010016;
        public static final int titleRightImg = 0x7f010014;
        public static final int titleScroll = 0x7f010015;
        public static final int titleText = 0x7f010008;
        public static final int titleTextColor = 0x7f01000e;
        public static final int titleTextSize = 0x7f01000b;
        public static final int titleVisible = 0x7f010005;
    }

    public static final class string {
        public static final int app_name = 0x7f060000;
    }

    public static final class layout {
        public final static int activity_grade = 0x7f040000;
        public final static int activity_level_deta_rule = 0x7f040001;
        public final static int activity_nickname = 0x7f040002;
        public final static int activity_personal_level = 0x7f040003;
        public final static int activity_task = 0x7f040004;
        public final static int dialog_select_icon = 0x7f040005;
        public final static int fragment_level = 0x7f040006;
        public final static int fragment_level_detail = 0x7f040007;
        public final static int fragment_level_rule = 0x7f040008;
        public final static int fragment_personal = 0x7f040009;
        public final static int item_level_details = 0x7f04000a;
        public final static int item_level_grade = 0x7f04000b;
        public final static int item_level_rec = 0x7f04000c;
        public final static int item_level_rule_head = 0x7f04000d;
        public final static int item_level_task = 0x7f04000e;
        public final static int person_level_titleview = 0x7f04000f;
    }

    public static final class style {
        public static final int AppTheme = 0x7f070000;
        public static final int LoadingDialog = 0x7f070001;
        public final static int level_progress_bar = 0x7f070002;
    }

    public static final class color {
        public static final int default_actionbar = 0x7f050000;
        public static final int default_txt_color = 0x7f050001;
        public final static int gray = 0x7f050002;
        public final static int line_gray = 0x7f050003;
        public static final int transparent = 0x7f050004;
        public static final int white = 0x7f050005;
    }

    public static final class drawable {
        public static final int bg_button_line = 0x7f020000;
        public static final int level_pg_bar = 0x7f020001;
        public static final int level_task_nosel = 0x7f020002;
        public static final int level_task_sel = 0x7f020003;
        public static final int text_color_selector = 0x7f020004;
        public static final int white_color_selector_left = 0x7f020005;
        public static final int white_color_selector_right = 0x7f020006;
    }

    public static final class styleable {
        public static final int[] CircleImageView = {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003};
        public static final int[] TitleBar = {
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
                0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
                0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
                0x7f010014, 0x7f010015,0x7f010016};
                
        public static final int CircleImageView_civ_BorderColor = 1;
        public static final int CircleImageView_civ_BorderOverlay = 3;
        public static final int CircleImageView_civ_BorderWidth = 0;
        public static final int CircleImageView_civ_FillColor = 2;
        public static final int TitleBar_leftImg = 14;
        public static final int TitleBar_leftImgVisible = 12;
        public static final int TitleBar_leftText = 3;
        public static final int TitleBar_leftTextColor = 9;
        public static final int TitleBar_leftTextSize = 6;
        public static final int TitleBar_leftTextVisible = 0;
        public static final int TitleBar_rightImg = 15;
        public static final int TitleBar_rightImgVisible = 13;
        public static final int TitleBar_rightText = 5;
        public static final int TitleBar_rightTextColor = 11;
        public static final int TitleBar_rightTextSize = 8;
        public static final int TitleBar_rightTextVisible = 2;
        public static final int TitleBar_titleBarLayoutId = 18;
        public static final int TitleBar_titleRightImg = 16;
        public static final int TitleBar_titleScroll = 17;
        public static final int TitleBar_titleText = 4;
        public static final int TitleBar_titleTextColor = 10;
        public static final int TitleBar_titleTextSize = 7;
        public static final int TitleBar_titleVisible = 1;
    }

    public static final class mipmap {
        public final static int arrow_right = 0x7f030000;
        public static final int ic_launcher = 0x7f030001;
        public final static int level_arrow = 0x7f030002;
        public final static int level_deta_nosel = 0x7f030003;
        public final static int level_deta_sel = 0x7f030004;
        public final static int level_rule_nosel = 0x7f030005;
        public final static int level_rule_sel = 0x7f030006;
        public final static int level_task_logo = 0x7f030007;
        public final static int myself_bg = 0x7f030008;
        public final static int myself_head = 0x7f030009;
    }

    public static final class id {
        public static final int activity_personal = 0x7f08002c;
        public static final int appTitleBar = 0x7f08000c;
        public static final int checkAll = 0x7f080025;
        public static final int curr_level = 0x7f080018;
        public static final int dialogAlbum = 0x7f080011;
        public static final int dialogCancel = 0x7f080012;
        public static final int dialogPhotograph = 0x7f080010;
        public static final int grow_level = 0x7f080016;
        public static final int idPersonalGroup = 0x7F080044;
        public static final int idPersonalInfo = 0x7F080045;
        public static final int idPersonalLevel = 0x7F080046;
        public static final int img_head = 0x7f080013;
        public static final int level_pg = 0x7f080019;
        public static final int level_pg_tv = 0x7f08001a;
        public static final int line1 = 0x7f08000b;
        public final static int mEditNickName = 0x7f08000a;
        public final static int mImgDetail = 0x7f080005;
        public final static int mImgRule = 0x7f080008;
        public final static int mImgTaskLogo = 0x7f080040;
        public final static int mLLDetail = 0x7f080004;
        public final static int mLLDetails = 0x7f080038;
        public final static int mLLRule = 0x7f080007;
        public final static int mLLRuleTitle = 0x7f08002a;
        public final static int mLLRuleValue = 0x7f080028;
        public final static int mLLStatistics = 0x7f080035;
        public final static int mLLValueTable = 0x7f08002b;
        public static final int mRLRisk = 0x7f080023;
        public static final int mRLRules = 0x7f08001c;
        public static final int mRLSetupNickname = 0x7f08002f;
        public static final int mRLTask = 0x7f080024;
        public static final int mRecyViewDetails = 0x7f080027;
        public final static int mRecyViewGrade = 0x7f080002;
        public final static int mRecyViewHead = 0x7f080029;
        public final static int mRecyViewStatistics = 0x7f080026;
        public final static int mRecyViewTask = 0x7f08000e;
        public static final int mTitleBar = 0x7f080000;
        public final static int mTvDetail = 0x7f080006;
        public static final int mTvDetailTime = 0x7f08003b;
        public static final int mTvDetailTitle = 0x7f080039;
        public static final int mTvDetailValue = 0x7f08003a;
        public final static int mTvLevel = 0x7f080015;
        public static final int mTvRiseName1 = 0x7f08001d;
        public static final int mTvRiseName2 = 0x7f08001f;
        public static final int mTvRiseName3 = 0x7f080021;
        public final static int mTvHeadItem = 0x7f08003f;
        public static final int mTvRiseValue1 = 0x7f08001e;
        public static final int mTvRiseValue2 = 0x7f080020;
        public static final int mTvRiseValue3 = 0x7f080022;
        public static final int mTvRule = 0x7f080009;
        public static final int mTvStatisticsTitle = 0x7f080036;
        public static final int mTvStatisticsValue = 0x7f080037;
        public static final int mTvTaskState = 0x7f080043;
        public static final int mTvTaskTitle = 0x7f080041;
        public static final int mTvTaskValue = 0x7f080042;
        public final static int mVPLevelDetail = 0x7f080003;
        public static final int next_level = 0x7f08001b;
        public final static int next_level_leave = 0x7f080017;
        public static final int personDialogRoot = 0x7f08000f;
        public static final int personalViewPager = 0x7f08000d;
        public static final int refreshLayout = 0x7f080001;
        public static final int rl_head = 0x7f08002d;
        public static final int tvNickName = 0x7f080030;
        public static final int tv_email = 0x7f080034;
        public static final int tv_name = 0x7f08002e;
        public static final int tv_phone = 0x7f080031;
        public static final int tv_qq = 0x7f080032;
        public static final int tv_username = 0x7f080014;
        public static final int tv_vip = 0x7f08003c;
        public static final int tv_vip_exp = 0x7f08003e;
        public static final int tv_vip_name = 0x7f08003d;
        public static final int tv_wx = 0x7f080033;
    }
}
