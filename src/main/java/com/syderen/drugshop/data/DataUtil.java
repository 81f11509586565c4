/*
 * Collects shared constants in one place: the name of the preferences file, an order cancel time
 * value, the default refund reason list, storage folder prefixes for pictures, a permission list
 * and many relative request paths. All request paths but two begin with "app/", and those two
 * begin with "yee/". None of them carries a scheme, host or leading slash, so a base address has
 * to be put in front before a request can be sent. Every field is static, and every field except
 * PERMISSIONS_STORAGE is also final.
 */
package com.syderen.drugshop.data;

import android.Manifest;

/**
 * Declares no methods and holds only static fields, so code reads them directly as DataUtil.NAME.
 * The String literals and the int are compile-time constants, which Java copies into each class
 * that reads them; after changing one, rebuild those classes too or they keep the old value. The
 * final modifier on refundReasons fixes only the array reference, so its elements can still be
 * assigned.
 */
public class DataUtil {

    /**
     * 储存数据的文件名
     */
    public  static final String SHAREDPREFERENCESNAME_USER = "Preference_admin";

    // 订单取消时间
    public static final int CANNELORDERTIME = 120;

    // 默认退款原因
    public static final String [] refundReasons = new String[]{"不喜欢、效果不好","多拍、拍错、不想要","地址信息填写错误",
                                                                "商品降价","物流无跟踪记录","货物与描述不符",
                                                                "已拒收","质量问题","收到商品少件、破损或污渍",
                                                                "商家发错货","假冒品牌","空包裹","其他"};

    /**
     * 聊天记录存储路径
     */
    public static final String STORECHATLOG_PATH = "app/appTalkNotes";

    /**
     * Folder prefix under "avatar/admin/". Each prefix from here to CHATPICTUREPATH ends with a
     * slash, so a file name can be appended directly: USERHEADPATH + "7.png" gives
     * "avatar/user/7.png". Unlike the request paths below, none of these prefixes starts with
     * "app/" and none needs a separator added.
     */
    public static final String STOREHEADPATH = "avatar/admin/";
    /**
     * Sits beside STOREHEADPATH under the same "avatar/" parent, so the two avatar kinds differ
     * only in their last folder name. If the two values were made equal, both kinds of avatar
     * would share one folder.
     */
    public static final String USERHEADPATH = "avatar/user/";
    /**
     * Despite the short name, this points at the admin certificate folder, not at avatars. It
     * pairs with USERCARDPATH the same way STOREHEADPATH pairs with USERHEADPATH.
     */
    public static final String ADMINPATH = "certificate/admin/";
    /**
     * Certificate prefix for users. Together with ADMINPATH it splits "certificate/" into an admin
     * subfolder and a user subfolder.
     */
    public static final String USERCARDPATH = "certificate/user/";
    /**
     * A single-level prefix, like PRODUCTPATH and CATEGORYPATH below, with no admin or user
     * subfolder beneath it.
     */
    public static final String LUNBOTUPATH = "lunbotu/";
    /**
     * Product picture prefix. Joined with a file name it gives a relative key such as
     * "product/a.jpg", which still has no host part.
     */
    public static final String PRODUCTPATH = "product/";
    /**
     * Category picture prefix, kept one level deep and ending in a slash like the others.
     */
    public static final String CATEGORYPATH = "category/";
    /**
     * Nested inside CHATPICTUREPATH, because "sendPicture/emoji/" starts with "sendPicture/".
     * Anything selected by the CHATPICTUREPATH prefix therefore also takes in emoji pictures,
     * while selecting by this prefix leaves out the other chat pictures.
     */
    public static final String EMOJIPICPATH = "sendPicture/emoji/";
    /**
     * Parent folder for pictures sent in chat. It must stay equal to the start of EMOJIPICPATH for
     * the emoji folder to remain beneath it.
     */
    public static final String CHATPICTUREPATH = "sendPicture/";

    /**
     * Three permission name strings from android.Manifest.permission, gathered in one String[] so
     * they can be passed together. This field has no final modifier, so both the reference and the
     * entries can be replaced at run time. Java allows the trailing comma after the last entry,
     * and it adds no element.
     */
    public static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,};
    // 重置密码：
    public static final String RESETPASSWORD_PATH = "app/resetPassword";
    // 发送验证码到邮箱
    public static final String SENDCODETOEMAILBOX_PATH = "app/sendCodeToEmailBox";
    // 验证验证码
    public static final String VERIFICATIONEMAILCODE_PATH = "app/verificationEmailCode";
    // 公开注册申请：
    public static final String PUBLICREGISTER_PATH = "app/appPublicRegister";
    // 注册申请：
    public static final String REGISTER_PATH = "app/appRegisterWithywy";
    // 重新导入营业执照：
    public static final String UPDRREGISTERFILE_PATH = "app/UpdRregister2";
    // 修改营业执照信息：
    public static final String UPDATEREGISTER_PATH = "app/UpdRegisterMessageInfo";
    // 用户Token登陆
    public static final String LOGONWITHTOKEN_PATH = "app/appLoginWithToken";
    // 上传崩溃日志
    public static final String SENDCRASH_PATH = "app/sendCrashLog";
    // 更新用户头像路径
    public static final String UPDATEUSERHEAD_PATH = "app/appUpdateUserAvatar";
    // 主页公告查询路径
    public static final String GETGONGGAO_PATH = "app/getGonggao";
    // 轮播图查询
    public static final String GETLUNBOT_PATH = "app/getLunbotuData";
    // 商品可能相关推荐
    public static final String GETPRODUCTSAMEREMOMM_PATH = "app/getProductSameRecom";
    // 获得全部区域商品数据
    public static final String GETALLPRODUCTAREA_PATH = "app/getAllProductArea";
    // 微信支付信息提交
    public static final String WECHATSUBMIT_PATH = "app/appWXUnifiedOrder";
    // 支付宝签名信息
    public static final String GETALIPAYSIGNINFO_PATH = "app/appGetAlipayKey";
    // 提交订单
    public static final String SUBMITORDERBYPRODUCT_PATH2 = "app/appSubmitOrderByProduct2";
    // 提交购物车订单
    public static final String APPSUBMITCARTORDERS_PATH = "app/appSubmitCartOrders";
    // 主页分类商品分页查询
    public static final String GETHOMECATEGORYPRODUCTS_PATH = "app/homeMenuCategoryProducts";
    // 一级分类查询
    public static final String GETALLCATEGORY_PATH = "app/getAllCategory";
    // 一级分类下地所有商品分页查询
    public static final String GETCATEGORYALLPRODUCT_PATH = "app/appFirstCategoryProduct";
    // 查询指定订单数据
    public static final String GETORDERDATA_PATH = "app/getOrderData";
    // 获得订单商品列表
    public static final String GETORDERITEMSDATA_PATH = "app/getOrderItemsData";
    // 添加申请发票纪录
    public static final String ORDERAPPLYINVOICE_PATH = "app/orderApplyInvoiceItem";
    // 添加收藏商品路径
    public static final String ADDCOLLECT_PATH = "app/appCollect";
    // 获得收藏商品数据
    public static final String GETALLFAVORITEDATA_PATH = "app/getAllFavoriteData";
    // 删除收藏商品
    public static final String DELFAVORITEDATA_PATH = "app/delFavoriteProduct";
    // 查询浏览记录
    public static final String GETBROWSELOGDATA_PATH = "app/getBrowseLogData";
    // 购物车信息显示
    public static final String CARTSHOW_PATH = "app/appCartShow";
    // 购物车中可换购商品条件查询
    public static final String GETSHOPCARTPRODUCTEXCHANGELIST_PATH = "app/getShopcartProductExchangeList";
    // 结算购物车
    public static final String APPADDCARTLIST_PATH = "app/appAddCartListWithBussiness";
    // 客户购物车查询
    public static final String CUSTOMERCARTSHOW_PATH = "app/customerCartShow";
    // 删除购物车商品
    public static final String DELETECARTPRODUCT_PATH = "app/appDelCart";
    // 更新购物车商品数量
    public static final String APPUPPRODUCTCARTNUM_PATH = "app/appUpProductCartNum";
    // 更新订单条目购物车商品数
    public static final String APPUPORDERITEMCARTNUM_PATH = "app/appUpOrderitemCartNum";
    // 统计购物车中商品总额
    public static final String COUNTSHOPCART_PATH = "app/countShopcart";
    // 查询购物车商品数量
    public static final String GETSHOPCARTNUM_PATH = "app/appCartsNumber";
    // 模糊搜索商品
    public static final String PRODUCTSEARCH_PATH = "app/appProductSearch";
    // 查询全部商品
    public static final String PRODUCTS_PATH = "app/appAllProduct";
    // 替换购物车商品数量
    public static final String APPREPLACECARTSNUMBER_PATH = "app/appReplaceCartsNumber";
    // 查询主页分类列表
    public static final String APPGETHOMECATEGORYS_PATH = "app/appGetHomeCategorys";
    // 添加收货地址：
    public static final String ADDADDRESS_PATH = "app/appAddAddress";
    // 添加换购商品到购物车
    public static final String ADDEXCHANGEPRODUCTTOSHOPCART_PATH = "app/addExchangeProductToShopcart";
    // 查询商品二级分类分页商品信息：
    public static final String CATEGOREPRODUCTlIST_PATH = "app/appCategoryProList";
    // 分类层级列表
    public static final String APPCATEGORYLEVELLIST_PATH = "app/appCategoryLevelList";
    // 删除浏览记录数据
    public static final String DELETEBROWSEDATA_PATH = "app/appDelBrowselog";
    // 全部删除浏览记录数据
    public static final String DELETEALLBROWSE_PATH = "app/appAllDelBrowselog";
    //删除收货地址
    public static final String DELETEADDRESS_PATH = "app/appDelAddress";
    // 修改收货地址路径
    public static final String UPDATEADDRESS_PATH = "app/appUpdAddress";
    // 验证医药公司账号名称是否有效
    public static final String CHECKUSERCOMPANYNAME_PATH = "app/checkUserCompanyName";
    // 商品属于公共商城查询空间搜素路径
    public static final String APPPUBLICCATEGORYSEARCH_PATH = "app/appShopCategoryProductList";
    // 商品属于各个商家空间搜素路径
    public static final String SHOPCIDPRODUCTSEARCH_PATH = "app/appShopCidProductSearch";
    // 获取订单结果
    public static final String GETORDERINO_PATH = "app/getOrderResult";
    // 店铺商品
    public static final String SHOPPRODUCT_PATH = "app/appShopProduct";
    //调取订单列表
    public static final String GETORDERLIST_PATH = "app/appOrderShow";
    //订单支付
    public static final String YEEPAY_PATH= "yee/aggPay";
    //订单取消
    public static final String ORDERCANCEL_PATH= "app/appCancelOrders";
    // 查询order状态数量统计
    public static final String GETORDERSTATUSSIZE_PATH = "app/appOrderSize";
    // 查询服务器申请退单列表
    public static final String SHOWREFUNDORDERLIST_PATH = "app/appMyRefund";
    // 用户确认收货：
    public static final String ORDERCONFIRM_PATH= "app/appConfirmReceipt";
    //获取快递公司表
    public static final String GETTBCOMPANYINFO_PATH= "app/getTbCompanyInfo";
    // 退货申请：
    public static final String GETORDERITEMREFUND_PATH= "app/appOrderitemRefund";
    // 客户退款物流信息提交
    public static final String ORDERREFUNDLOGISTICS_PATH= "app/appRefundExpress";
    //退货商品列表
    public static final String SUBMITREFUNDITEMLIST_PATH= "app/appRefundItemlist";
    // 提交退货数据
    public static final String SUBMITREFUND_PATH= "app/appSubmitRefund";
    //取消申请
    public static final String ORDERREFUNDCANCEL_PATH= "app/appRefundCancel";
    // 查询常购商品：
    public static final String GETOFENBUYPRODUCTS_PATH = "app/getOfenBuyProducts";
    // 查询积分商品：
    public static final String GETJIFENPRODUCTS_PATH = "app/getJifenProducts";
    //请求积分支付
    public static final String REQUESTJIFENPAY_PATH = "app/requestJifenPay";
    //查询订单列表状态：
    public static final String GETORDERITEMSTATE_PATH = "app/getOrderItemState";
    //查询分级分类：
    public static final String GETLEVELCATEGORY_PATH = "app/getLevelCategory";
    // 支付结果
    public static final String PAYSUCCESSRESULT_PATH = "app/appPayResult";
    //查询活动下的商品列表
    public static final String STOREACTIONPRODUCTDATA_PATH = "app/getStoreActionProductData";
    // 查询混合商品订单
    public static final String SEARCHORDER_PATH = "app/searchOrderWithBussinessType";
    // 用户客户订单
    public static final String APPCUSTOMERORDERSHOW_PATH = "app/appCustomerOrderShow";
    //支付查询
    public static final String YEEPAYQUERY_PATH = "yee/payQuery";
    //获取活动列表
    public static final String GETHOMEACTIVITY_PATH = "app/getHomeActionData";
    //获取所有活动数据
    public static final String GETACTIVITYINFODATA_PATH = "app/getAllActionData";
    //发送验证码
    public static final String SENDREGISTERSMSCODE_PATH = "app/sendRegisterSmsCode";
    //验证账号和邮箱
    public static final String VERIFICATIONACCOUNT_PATH = "app/verificationAccountAndEmail";
    // 查询app版本信息：
    public static final String GETAPPVERSIONINFO_PATH = "app/getAppVersionInfo";
    //获取用户
    public static final String APPGETUSER_PATH = "app/appgetUser";
    // 发票抬头列表：
    public static final String INVOICEHEADERLIST_PATH = "app/invoiceHeaderList";
    // 发票抬头加入数据库：
    public static final String UPLOADINVOICEHEADER_PATH = "app/uploadInvoiceHeader";
    //app连接
    public static final String APPCONNECT_PATH = "app/appConnect";
    // 按时间查询订单
    public static final String SEARCHORDERTIME_PATH = "app/searchOrderWithTime";
    // 添加用户购物车：
    public static final String ADDUSERCART = "app/addUserCart";
    // 搜索客户数据：
    public static final String SEARCHCUSTOMER_PATH = "app/searchCustomerData";
    //获取客户数据：
    public static final String GETCUSTOMER_PATH = "app/getCustomerData";
    //查询表情包：
    public static final String GETALLEMOJI_PATH = "app/getAllEmoji";
    // 查询商家信息：
    public static final String GETADMININFO_PATH = "app/appGetAdminInfo";
    // 聊天发送图片路径：
    public static final String SENDPICTURE_PATH = "app/sendChatPicture";
    // 查询聊天域名
    public static final String GETCHATURL_PATH = "app/appGetRealmName";
    // 上传崩溃日志文件：
    public static final String SENDCRASHLOGFILE_PATH = "app/sendCrashLogFile";
    // 忘记密码验证码发送：
    public static final String SENDSMSCODEFINDPW_PATH = "app/sendSmsCodeFindPw";
    // 修改密码：
    public static final String FIXPASSWORD_PATH = "app/fixUserPassword";
    // 查询业务员列表：
    public static final String GETSALESMAN_PATH = "app/getSalesmanList";
    // 收货地址列表：
    public static final String ADDRSSSLISTSHOW_PATH = "app/appAddressShow";
    // 申请竞价：
    public static final String SUBMITBARGAIN_PATH = "app/submitBargain";
    //  查询竞价：
    public static final String GETORDERBARGAIN_PATH = "app/getOrderBargain";
    // 判断竞价状态：
    public static final String CHECKORDERBARGAIN_PATH = "app/checkOrderBargain";
    // 判断申请退货提交数量是否通过：
    public static final String CHECKREFUNDEFFECTIVE_PATH = "app/checkRefundEffective";
    // 根据产品ID查询该商品的所有情况：
    public static final String GETPRODUCTDETAIL_PATH = "app/getProductDetailData";
    // 查询满减商品
    public static final String GETFULLDISACTIONDATA_PATH = "app/getFullreductionActionProductList";
    // 查询单向特价商品
    public static final String GETTEJIAACTIONDATA_PATH = "app/getTejiaActionProductList";
    // 查询兑换商品
    public static final String GETEXCHANGEPRODUCTSDATA_PATH = "app/getExchangeProductsData";
    // 巡查兑换主商品数据：
    public static final String GETEXCHANGEMAINPRODUCTS_PATH = "app/getExchangeMainProducts";
    // 查询兑换数据
    public static final String GETACTIVITYEXCHANGELIST_PATH = "app/getActivityExchangeList";
    // 筛选适用满减商品
    public static final String GETCONDITIONPRODUCTLIST_PATH = "app/getConditionProductList";
    // 根据id查询活动数据：
    public static final String GETSIGLEACTIVITY_PATH = "app/getActionListById";
    // 查询店铺优惠券
    public static final String GETYOUHUIQUANLIST_PATH = "app/getUserCoupons";
    // 账单支付请求：
    public static final String BILLPAY_PATH = "app/requestBillPay";
    // 游客登陆：
    public static final String TOURISTLOGIN_PATH = "app/touristLogin";
    // 完成订单
    public static final String ORDERBUYCONFIRM_PATH = "app/appConfirmOrders";

}
