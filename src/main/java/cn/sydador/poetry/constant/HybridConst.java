/*
 * String constants for hybrid actions between native code and web content: pay, share and login
 * for WeChat, QQ and Alipay, with keys for their results. Further groups cover speech recognition
 * and speech synthesis commands, plus a version number and a push sound setting value. Most action
 * names use the constant's lower-case name as the value, such as "wx_pay" for WX_PAY. The
 * recognition and synthesis key constants are shorter, "asr_key" and "tts_key".
 */
package cn.sydador.poetry.constant;

/**
 * 交互的常量
 **/

public class HybridConst {

    /**
     * Plain integer with no unit or meaning shown here, so compare it only as a number.
     */
    public static final int CUR_VERSION = 10;

    /*
    * 微信
    * */
    //微信支付
    public static final String WX_PAY =  "wx_pay";
    //微信分享
    public static final String WX_SHARE = "wx_share";
    //微信登录
    public static final String WX_LOGIN = "wx_login";
    //分享状态
    public static final String WX_SHARE_STATUS = "wx_share_status";
    //分享流水号
    public static final String WX_SHARE_TRANSACTION = "wx_share_transaction";
    //登录反馈码
    public static final String WX_LOGIN_CODE = "wx_login_code";
    //登录状态
    public static final String WX_LOGIN_STATUS = "wx_login_status";
    //支付状态
    public static final String WX_PAY_STATUS = "wx_pay_status";

    /**
     * WeChat alone has transaction keys for login and pay, matching WX_SHARE_TRANSACTION; the QQ
     * and Alipay groups have no transaction keys.
     */
    public static final String WX_LOGIN_TRANSACTION = "wx_login_transaction";
    public static final String WX_PAY_TRANSACTION = "wx_pay_transaction";
 /*
    * QQ
    * */
    //QQ支付
    public static final String QQ_PAY =  "qq_pay";
    //QQ分享
    public static final String QQ_SHARE = "qq_share";
    //QQ登录
    public static final String QQ_LOGIN = "qq_login";
    //分享状态
    public static final String QQ_SHARE_STATUS = "qq_share_status";
    //登录状态
    public static final String QQ_LOGIN_STATUS = "qq_login_status";
    //支付状态
    public static final String QQ_PAY_STATUS = "qq_pay_status";

 /*
    * 支付宝
    * */
    //支付
    public static final String ALI_PAY =  "ali_pay";
    //分享
    public static final String ALI_SHARE = "ali_share";
    //登录
    public static final String ALI_LOGIN = "ali_login";
    //分享状态
    public static final String ALI_SHARE_STATUS = "ali_share_status";
    //登录状态
    public static final String ALI_LOGIN_STATUS = "ali_login_status";

    //支付返回码
    public static final String ALI_PAY_CODE = "ali_pay_code";

    //asr音频识别
    public static final String ASR_CODE_KEY ="asr_key";
    /**
     * Command values for speech recognition, kept apart from ASR_CODE_KEY, which is the key string
     * itself.
     */
    public static final String ASR_START ="asr_start";
    public static final String ASR_PLAY ="asr_play";
    public static final String ASR_STOP ="asr_stop";

    //tts语音合成
    public static final String TTS_KEY = "tts_key";
    /**
     * Command values for speech synthesis, kept apart from TTS_KEY in the same way as the
     * recognition group.
     */
    public static final String TTS_START ="tts_start";
    public static final String TTS_STOP ="tts_stop";
    public static final String TTS_TRANS ="tts_trans";



    //设置push声音
    public static final String PUSH_SOUND_VALUE ="1";


}
