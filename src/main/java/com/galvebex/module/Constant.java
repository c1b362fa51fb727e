/*
 * Holds the app's shared keys and codes. These are server status codes kept as strings, intent
 * extra names, a broadcast action, registration and search parameter names, and enums that pick
 * screen and flow variants. Beside the constants it keeps mutable static state that any class can
 * read or overwrite, so all callers share one copy per process. That state is two boolean flags, a
 * ShopCommit, an IsMessagesVo, the mTags string and two MeInfoIndex slots. The two MeInfoIndex
 * fields start as null and stay null until something assigns them.
 */
package com.galvebex.module;

import com.galvebex.module.help_me.ShopCommit;
import com.galvebex.ui.home.IsMessagesVo;
import com.galvebex.ui.home.MeInfoIndex;

public class Constant {

    // 客户端类型
    public static final String CLIENT_ = "android";
    // 失败400
    public static final String FAILURE_CODE = "400";
    // 成功200
    public static final String SUCCESS_CODE = "200";
    // 0:公用提示
    public static final String HELP_CODE_0 = "0";
    // 101:没登录
    public static final String HELP_CODE_101 = "101";
    // 102:被踢，需要更新token
    public static final String HELP_CODE_102 = "102";
    // 103:没有修改权限。
    public static final String HELP_CODE_103 = "103";
    // 104:没有查询权限。
    public static final String HELP_CODE_104 = "104";
    // 105:网络出错。
    public static final String HELP_CODE_105 = "105";
    // 106:客户端版本太旧，需要强制更新
    public static final String HELP_CODE_106 = "106";
    // 107:需要绑定微信或者手机号
    public static final String HELP_CODE_107 = "107";
    // 108:必须认证信息
    public static final String HELP_CODE_108 = "108";

    //intent传递的数据
    public static final String TYPE = "TYPE";
    /**
     * Intent extra keys: the sender and the receiver must use the same constant, since only the
     * name string links them.
     */
    public static final String STRING_EXTRA = "STRING_EXTRA";
    public static final String OBJECT_EXTRA = "OBJECT_EXTRA";
    public static final String CATEGORYID_EXTRA = "CATEGORYID_EXTRA";
    public static final String INT_EXTRA = "INT_EXTRA";


    //服务器状态
    //启用
    public static final String APISTATE = "1";

    /**
     * Enum constants compare by identity, and ordinal() follows declaration order, so inserting or
     * reordering values changes any stored ordinal.
     */
    public enum DeliveryMethord {
        type1, type2, type3, type4, type5, type6, type7
    };

    public enum WebType {
        REGISTER, ABOUT, XY, GN, GG, BANNER,AliPay,SerVices
    };

    public enum CardType {
        NORMAL, CASHOUT
    };

    public enum PaymentMethord {
        PAY_ONLINE, PAY_OFFLINE, ALL
    };

    /**
     * Held as text containing an asterisk, not as an int, so any numeric use needs parsing first.
     */
    public static final String IO_BUFFER_SIZE = "1080*1920";

    /**
     * 操作类型： 添加 AddressType.ADD 添加并且使用 AddressType.ADD_USE 编辑 AddressType.EDIT
     */
    public enum AddressType {
        ADD, ADD_USE, EDIT
    }

    /**
     * 分类筛选类型
     */
    public enum CategoryFilter {
        COMPLEX, NEW, COMMENT, SALES, PRICE_UP, PRICE_DOWN
    }

    /**
     * 主页Banner类型
     */
    public enum Banner {
        LIMITE_SALES, HOT_SALES, SALES, RECOMMEND, HOMETOWN, INTEGRAL, HOUSEHOLD, CAR
    }

    /**
     * 修改密码、手机类型
     */
    public enum Verify {
        UPDATE_MOBILE, UPDATE_PASSWORD, UPDATE_PAY_PASSWORD, ADD_BANK_CARD
    }

    /**
     * 选择产品来源
     */
    public enum SelectSpec {
        PRODUCT_NORMAL, PRODUCT_CART, PRODUCT_BUY;
    }

    /**
     * Relative path ending in goods_id=, so the id is appended. Goods id 15 gives
     * index.php?control=goods&action=goods_body&goods_id=15. It carries no scheme or host.
     */
    public static final String ProductUrl = "index.php?control=goods&action=goods_body&goods_id=";

    // 广播地址
    public static final String MESSAGE_BROADCASET_ACTION = "message.action";

    //注册手机号码
    public static final String REGIST_TEL = "regist_tel";
    //注册密码
    public static final String REGIST_PWD = "regist_password";
    //验证码
    public static final String REGIST_CODE = "regist_code";
    //店铺ID
    public static final String STC_ID = "stc_id";
    //商品分类ID
    public static final String GC_ID = "gc_id";
    //品牌ID
    public static final String B_ID = "b_id";
    //搜索关键字
    public static final String KEYWORD = "keyword";
    //是否提交审核中的养牛记录，放到内存里
    public static boolean isImages = false;
    //养牛的商品评价
    public static ShopCommit shopCommit = new ShopCommit();
    //支付密码提示框
    public static boolean isShopCommit = false;
    //首页人生页面加载情况
    public static boolean isMeSuccess = false;
    //是否显示底部未读消息或是健康家园，或者意见反馈,这个是底部看的
    public static String mTags = "";
    //是否显示头部消息或是健康家园，或者意见反馈,健康家园，这个是顶部看的
    public static IsMessagesVo isMessagesVo = new IsMessagesVo();
    //跳到消息页面时传递的数据
    public static String MESSAGE_EXTRA = "THIRDCITY.MESSAGE_EXTRA";
    /**
     * Unlike the final keys, this and MESSAGE_EXTRA are plain statics, so reassigning one changes
     * the key for every sender and reader.
     */
    public static String MESSAGE_BACK_HOME_EXTRA = "THIRDCITY.MESSAGE_BACK_HOME_EXTRA";

    //个人信息
    public static MeInfoIndex meInfoIndex = null;
    //个人信息
    public static MeInfoIndex otherInfoIndex = null;

    /**
     * Compare against these with equals rather than ==, since strings built at run time are
     * separate objects.
     */
    public static final String KICK = "kick";

    public static final String CHARACTER_STRING = "character_string";


}
