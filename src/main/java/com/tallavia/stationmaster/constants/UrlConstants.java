/*
 * Collects the server's endpoint paths as string constants around one base address, Base_Http,
 * which is built from Base_Domain at compile time. Each path is relative and starts and ends with
 * a slash, so a caller joins it to Base_Http by plain concatenation; apkUrl is the exception,
 * already a full address that is usable as is. Paths sit under two prefixes, /app/ and /app0/, and
 * several field names hold the same string, so a constant's name alone does not identify a
 * distinct endpoint.
 */
package com.tallavia.stationmaster.constants;

public class UrlConstants {

    /**
     * Despite its name this holds only the scheme; the host is added in Base_Http.
     */
    public static final String Base_Domain = "https://";

    public static final String Base_Http = Base_Domain + "shop.example";

    public static final String androidset = "/app/androidset/";

    public static final String agreement = "/app/xieyi/";

    //app是否未登录
    public static final String unlogin = "/app0/unlogin/";

    //手机验证码登录
    public static final String loginsendsmscode = "/app/loginsendsmscode/";
    /**
     * The login and setup paths use the /app/ prefix while most later paths use /app0/, so the
     * prefix cannot be folded into Base_Http.
     */
    public static final String loginbysms = "/app/loginbysms/";
    //账号密码
    public static final String loginbypassword = "/app/loginbypassword/";

    public static final String qiniutoken = "/app/qiniutoken/";

    //app最新版本安装包
    public static final String apkUrl = "https://shop.example/static/down/market.apk";

    //店长信息
    //变更点位置
    //个人信息
    //变更头像    提交形象照
    //客诉
    public static final String littleinfo = "/app0/littleinfo/";
    /**
     * New entries keep the leading and trailing slash form so concatenation with Base_Http needs
     * no extra separator.
     */
    public static final String personinfo = "/app0/personinfo/";
    public static final String myaddress = "/app0/myaddress/";
    public static final String changelnglat = "/app0/changelnglat/";
    public static final String changeheadphoto = "/app0/changeheadphoto/";
    public static final String conplain = "/app0/conplain/";
    public static final String conplainchooseorder = "/app0/conplainchooseorder/";
    //社区名优品
    //住址查询    社区名
    public static final String centergoodslist = "/app0/centergoodslist/";
    /**
     * Holds the same string as centergoodslist, so both names reach one endpoint; editing either
     * string leaves the other unchanged.
     */
    public static final String centergoodslistbyname = "/app0/centergoodslist/";

    //专人推荐1    推荐
    //专人推荐2     取消
    public static final String salessomeone = "/app0/salessomeone/";
    public static final String cancleorder = "/app0/cancleorder/";
    public static final String orderpay = "/app0/orderpay/";

    //社区助力
    //时段分析滚动折线图
    //商品关注
    //库存预警列表
    //库存预警库存不足
    //送货单列表
    //取消订单
    //送货单详情
    //唯一码/勾选 --列表
    //唯一码/勾选
    //唯一码/勾选 --修改购物车信息
    //生成送货单
    //支付购物车订单（立即支付）
    public static final String mordermessage = "/app0/mordermessage/";
    public static final String mordermessagecount = "/app0/mordermessagecount/";
    public static final String need = "/app0/need/";
    public static final String stockwarnlist = "/app0/stockwarnlist/";
    public static final String stockwarnset = "/app0/stockwarnset/";
    public static final String mycarorder = "/app0/mycarorder/";
    public static final String canclecarorder = "/app0/canclecarorder/";
    /**
     * Built as the mycarorder path plus a trailing "0/" segment; delcarts, delcarcarts and
     * querenshouhuo extend their base paths the same way.
     */
    public static final String mycarorder0 = "/app0/mycarorder/0/";
    /**
     * Despite its name, this path lies under /app0/mcarts/, not under a path of its own.
     */
    public static final String delcarts = "/app0/mcarts/0/";
    public static final String caraddcarts = "/app0/caraddcarts/";
    public static final String delcarcarts = "/app0/caraddcarts/0/";
    public static final String cargoods = "/app0/cargoods/";
    public static final String makecarorder = "/app0/makecarorder/";
    public static final String carorderpay = "/app0/carorderpay/";
    //主页促销商品1
    //主页减价商品2
    //主页推荐列表3
    //主页分类banner4
    //未作废优惠券的数量
    public static final String centergoodspromotelist = "/app0/centergoodspromotelist/";
    public static final String centergoodsreducelist = "/app0/centergoodsreducelist/";
    public static final String homepromotegoods = "/app0/homepromotegoods/";
    public static final String homereducegoods = "/app0/homereducegoods/";
    public static final String homerecommendgoods = "/app0/homerecommendgoods/";
    public static final String banner = "/app0/banner/";
    public static final String popad = "/app0/popad/";
    public static final String homeordercount = "/app0/homeordercount/";

    //优惠券使用介绍
    //优惠券列表
    //生成优惠券red_id
    //生成订单
    //快速补货订单列表
    //快速补货订单确认收货
    //确认支付


    public static final String mcarts = "/app0/mcarts/";
    /**
     * The same string as mcarts and addcart, so three field names share one endpoint.
     */
    public static final String modifycarts = "/app0/mcarts/";
    public static final String makeordermcarts = "/app0/makeordermcarts/";
    /**
     * Identical to makeordermcarts; both names resolve to one path.
     */
    public static final String makeorder = "/app0/makeordermcarts/";
    public static final String orderpostinfo = "/app0/orderpostinfo/";
    public static final String choosecoupon = "/app0/choosecoupon/";
    public static final String checkpayresult = "/app0/checkpayresult/";
    public static final String myorder = "/app0/myorder/";
    public static final String coupon = "/app0/coupon/";
    /**
     * Same string as coupon, so the two names hit one endpoint.
     */
    public static final String getcoupon = "/app0/coupon/";
    /**
     * The myorder path with a "0/" segment appended, following the pattern of mycarorder0.
     */
    public static final String querenshouhuo = "/app0/myorder/0/";

    //我的以前除了补货    /app0/backorderlist/
    public static final String backorderlist = "/app0/backorderlist/";
    /**
     * The path segment is backgetdate, not backorder, so searching the server paths by field name
     * will not find it.
     */
    public static final String backorder = "/app0/backgetdate/";

    //集市助力
    //销售分析柱形图
    //销售分析列表
    //销售分析搜索框
    //利润分析下的5分析柱形图
    //利润百分比分析
    //利润百分比分析和分析5搜索框
    //利润分析的列表
    //销量预测需要(销量预测第一个折线图)根据不同销量预测间隔传天数
    //销量预测订货列表
    //日期选择方框
    //根据传过来的日期查询订货列表
    //备货
    //快速补货

    public static final String marketsales = "/app0/marketsales/";
    public static final String salesanalysislist = "/app0/salesanalysislist/";
    public static final String salesanalysiscount = "/app0/salesanalysiscount/";

    public static final String salesanalysis = "/app0/salesanalysis/";
    public static final String profitanalysis = "/app0/profitanalysis/";
    public static final String profitpercentanalysis = "/app0/profitpercentanalysis/";
    public static final String inanalysiscount = "/app0/inanalysiscount/";
    public static final String inanalysislist = "/app0/inanalysislist/";
    public static final String skuprofitlist = "/app0/skuprofitlist/";

    public static final String marketreckon = "/app0/marketreckon/";
    public static final String salescentersku = "/app0/salescentersku/";
    public static final String reckondatelist = "/app0/reckondatelist/";
    public static final String reckoncentersku = "/app0/reckoncentersku/";
    public static final String skustockneed = "/app0/skustockneed/";
    public static final String nearactionskulist = "/app0/nearactionskulist/";
    public static final String childorderbatchnearlist = "/app0/childorderbatchnearlist/";

    //分类筛选
    //京东分类列表
    //第二层的列表
    //筛选链接     逗号隔开
    //分类banner接口
    //筛选通用接口
    public static final String category1 = "/app0/category1/";
    public static final String category2 = "/app0/category2/";
    public static final String goodsfilter = "/app0/goodsfilter/";
    public static final String keycategorybak = "/app0/keycategorybak/";
    public static final String keybrand = "/app0/keybrand/";
    public static final String keydneedname = "/app0/keydneedname/";

    //点击推送跳转 需要携带1
    public static final String listpromotegoods = "/app0/listpromotegoods/";

    //资质申请提交的接口最后提交的
    public static final String service = "/app0/service/";
    public static final String qualify = "/app0/qualify/";


    //根据选择的商品id传到这个接口,返回商品的基本信息
    //app为该商品添加激光推送
    public static final String skulist = "/app0/skulist/";
    public static final String nearaction = "/app0/nearaction/";
    public static final String warnmessage = "/app0/warnmessage/";

    //商品详情可以得到滚动条的数据和奖励政策的数据
    //点击加入购物车可以提交商品数量
    public static final String goodsdetail = "/app0/goodsdetail/";
    public static final String addcart = "/app0/mcarts/";

    //我的可以得到会员卡的按钮的点击文字和会员卡的具体价格、到期时间、可以提交销售的点数
    //将金额传到这个接口即可
    public static final String mcharge = "/app0/mcharge/";
    public static final String auroraregid = "/app0/auroraregid/";

    //可以获取退款的钱的总和和退款的列表
    public static final String mybalance = "/app0/mybalance/";
    /**
     * These are separate paths beside mybalance, not sub-paths of it, so each is joined to
     * Base_Http on its own.
     */
    public static final String mybalancelist = "/app0/mybalancelist/";
    public static final String mybalancecount = "/app0/mybalancecount/";


    //私密声明
    public static final String privacy = "/app/yinsi/";

}
