/*
 * Holds only public static final String identifiers, grouped by the block comments above each set,
 * with no methods or state. Every value is distinct, so no two constants stand for the same item.
 */
package com.fenlavan.app.healthy.util;

public class ParamConstants {
    /**
     * 首页分区
     */
    public static final String HOME_SECTION_ID_LB="d3b78e4b680611e6aed90894ef02dbe0";//首页轮播（有广告）

    /**
     * 培训类目标题id
     */
    public static final String ZX_CLASS="d5f9637d621e11e7b0820894ef159f97";//医生资讯
    public static final String BK_CLASS="eba54a6f144b11e7bb370894ef02dbe0";//百科知识
    public static final String SP_CLASS="d9d01c946b2411e6bc5a0894ef02dbe0";//UVD三甲医院
    public static final String JK_CLASS="65fbcee76aa111e6bc5a0894ef02dbe0";//基地
    public static final String PF_CLASS="8472018c6aa111e6bc5a0894ef02dbe0";//基地-盘僵视频
    public static final String HT_CLASS="669b11c8621f11e784650894ef02dbe0";//UVD新型组织修复与骨科结合培训大会

    /**
     * 培训视频课程id（UVD三甲医院）
     */
    public static final String SP_CLASS1="12d3981d7a4611e6bc5a0894ef02dbe0";//UVD注入技巧
    /**
     * The numbered suffixes carry no value of their own, and nothing here links SP_CLASS1 through
     * SP_CLASS4 to SP_CLASS beyond sitting under the same heading.
     */
    public static final String SP_CLASS2="32cf6a9e7a4611e6bc5a0894ef02dbe0";//UVD治疗过程
    public static final String SP_CLASS3="4872da3b7a4611e6bc5a0894ef02dbe0";//UVD在体被动活动
    public static final String SP_CLASS4="3fde42487a4811e6bc5a0894ef02dbe0";//UVD细胞治疗

    /**
     * 培训视频课程id（医生示教）
     */
    public static final String YS_CLASS1="a7a1f36c7a4311e6bc5a0894ef02dbe0";//肩关节外科
    public static final String YS_CLASS2="c06aae457a4311e6bc5a0894ef02dbe0";//血管外科
    public static final String YS_CLASS3="e20dfe5b7a4311e6bc5a0894ef02dbe0";//神经外科
    public static final String YS_CLASS4="00aff6477a4411e6bc5a0894ef02dbe0";//精神科
    public static final String YS_CLASS5="45e1a9d47a4411e6bc5a0894ef02dbe0";//胃肠外科
    /**
     * ZX_CLASS_YS sits with the YS_CLASS courses but follows the ZX_CLASS naming, and the class
     * ties it to neither set beyond its position.
     */
    public static final String ZX_CLASS_YS="9e24eaf6622211e7b0820894ef159f97";//医生示教

    /**
     * 电商宣传位
     */
    public static final String FORETASTE_PROMO_ID="28426d9e560a11e68ccc0894ef02eb18";//电商  体验专区（广告）

    /**
     * The two STORE_PROMO_ID values fall under the same heading as FORETASTE_PROMO_ID even though
     * they use a different prefix.
     */
    public static final String STORE_PROMO_ID_FXHH="135f902e78e411e6bc5a0894ef02dbe0";//电商  体验专区（广告） UVD
    public static final String STORE_PROMO_ID_MRBQ="03d95e7678e411e6bc5a0894ef02dbe0";//电商  体验专区（广告） 蜂胶蜂王浆

    /**
     * 产品专区
     */
    public static final String STORE_SECTION_ID_LB="b255a3a0851311e6bc5a0894ef02dbe0";//电商  产品轮播
    public static final String STORE_SECTION_ID_CENTER="cf3322c38cf011e6bc5a0894ef02dbe0";//电商  专区中间
    public static final String STORE_SECTION_ID_BOTTOM="d82798e18cf011e6bc5a0894ef02dbe0";//电商  专区底部

    public static final String STORE_SECTION_ID_FXHD="7af431768cf011e6bc5a0894ef02dbe0";//电商  专区底部 花店
    public static final String STORE_SECTION_ID_HOT="ed552272862111e6bc5a0894ef02dbe0";//热销

    /**
     * 测试宣传位
     */
    public static final String TEST_PROMO_ID="b36c46f4585011e6b8cc0894ef02eb18";//测试  宣传图片宣传位

    /**
     * 音频
     */
    public static final String AUDIO_CLASS="21a8a25a406b11e787cb0894ef02dbe0";//音频
    /**
     * 视频
     */
    public static final String VIDEO_CLASS="5873f624406b11e787cb0894ef02dbe0";//视频
    /**
     * 高发 - 音频
     */
    public static final String GOFA_AUDIO_CLASS="831807a7406d11e787cb0894ef02dbe0";//高发 - 音频
    /**
     * 高发 - 音频视频
     */
    public static final String GOFA_AUDIO_VIDEO_CLASS="70af02f0405011e787cb0894ef02dbe0";//高发 - 音频视频
}
