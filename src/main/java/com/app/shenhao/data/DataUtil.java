/*
 * Gathers the app's fixed strings and numbers in static fields: a SharedPreferences file name,
 * folder prefixes for stored pictures, server request paths, a list of return reasons, an order
 * cancel time value and a list of Android permission names. Request paths carry no host and no
 * leading slash; all of them start with app/ except the two payment paths, which start with yee/.
 * The refund reason array has 13 entries, indexes 0 to 12, and its last entry is the catch-all
 * choice. The permission array is the only field not declared final. Of its three names, INTERNET
 * is granted at install, while the two external storage permissions must be granted by the user at
 * run time from API level 23.
 */
package com.app.shenhao.data;

/**
 * 数据常量类
 */
public class DataUtil {
	/**
	 * Name of the SharedPreferences file; code that reads or writes under it must use this exact
	 * string, because a different name opens a separate, empty file.
	 */
	public  static final String SHAREDPREFERENCESNAME_USER="Preference_admin";
	
	//文件夹命名规则
	public static final String ADMINPATH="certificate/admin/";
	/**
	 * Each folder prefix is relative and ends in a slash, so a file name can be appended directly:
	 * abc.jpg becomes certificate/user/abc.jpg. This one and ADMINPATH share the certificate/
	 * parent.
	 */
	public static final String USERCARDPATH="certificate/user/";
	/**
	 * Like the other prefixes, this holds no leading slash, so whatever base it is joined to must
	 * supply one.
	 */
	public static final String LUNBOTUPATH="lunbotu/";
	public static final String PRODUCTPATH="product/";
	public static final String CATEGORYPATH="category/";
	/**
	 * USERHEADPATH and STOREHEADPATH share the avatar/ parent and differ only in user/ versus
	 * admin/, the same split used by the two certificate folders.
	 */
	public static final String USERHEADPATH="avatar/user/";
	public static final String STOREHEADPATH="avatar/admin/";
	public static final String REVIEWPICTUREPATH="review/";
	/**
	 * EMOJIPICPATH sits under this folder, but it is written as its own literal, so changing this
	 * value does not move the emoji folder.
	 */
	public static final String CHATPICTUREPATH="sendPicture/";
	/**
	 * Equals CHATPICTUREPATH plus emoji/; the two must be edited together to keep emoji files
	 * nested under the chat picture folder.
	 */
	public static final String EMOJIPICPATH="sendPicture/emoji/";
	//配置菜单
	public static final String GETCONFIGMENU_PATH="app/getAppConfigMenu";
	//获取全部商品
	public static final String PRODUCTS_PATH="app/appAllProduct";
	//获取用户信息
	public static final String APPGETUSER_PATH="app/appgetUser";
	//获取banner数据
	public static final String GETLUNBOT_PATH="app/getLunbotuData";
	//获取全部品类
	public static final String GETALLCATEGORY_PATH="app/getAllCategory";
	//获取二级品类及商品
	public static final String GETCATEGORYALLPRODUCT_PATH="app/appFirstCategoryProduct";
	//购物车数量
	public static final String GETSHOPCARTNUM_PATH="app/appCartsNumber";
	//检索
	public static final String PRODUCTSEARCH_PATH="app/appProductSearch";
	//店铺品类商品搜索
	public static final String SHOPCIDPRODUCTSEARCH_PATH="app/appShopCidProductSearch";
	//获取分级品类
	public static final String GETLEVELCATEGORY_PATH="app/getLevelCategory";
	//根据品类查商品
	public static final String CATEGOREPRODUCTlIST_PATH="app/appCategoryProList";
	//添加地址
	public static final String ADDADDRESS_PATH="app/appAddAddress";
	//地址列表
	public static final String ADDRSSSLISTSHOW_PATH="app/appAddressShow";
	//修改地址
	public static final String UPDATEADDRESS_PATH="app/appUpdAddress";
	//删除地址
	public static final String DELETEADDRESS_PATH="app/appDelAddress";
	//获取物流信息数据
	public static final String GETLOGISTICSBYADDRESS_PATH="app/getLogisticsByAddress";
	//选择首选地址
	public static final String SELECTADDRESS_PATH="app/appSelectAddress";
	//登陆
	public static final String LOGONWITHTOKEN_PATH="app/appLoginWithEnterType";
	//游客登陆
	public static final String TOURISTLOGIN_PATH="app/touristLogin";
	//注册
	public static final String REGISTER_PATH="app/appRegisterWithOpenType";
	//公共注册
	public static final String PUBLICREGISTER_PATH="app/appPublicRegister";
	//发送验证码邮箱
	public static final String SENDCODETOEMAILBOX_PATH="app/sendCodeToEmailBox";
	//验证邮箱验证码
	public static final String VERIFICATIONEMAILCODE_PATH="app/verificationEmailCode";
	//更新用户信息
	public static final String UPDRREGISTERFILE_PATH="app/UpdRregister2";
	//上传头像
	public static final String UPDATEUSERHEAD_PATH="app/appUpdateUserAvatar";
	//获取客户购物车
	public static final String CUSTOMERCARTSHOW_PATH="app/customerCartShow";
	//品类层级列表
	public static final String APPCATEGORYLEVELLIST_PATH="app/appCategoryLevelList";
	//获取首页展示分类
	public static final String APPGETHOMECATEGORYS_PATH="app/appGetHomeCategorys";
	//查询客户
	public static final String SEARCHCUSTOMER_PATH="app/searchCustomerData";
	//客户订单展示
	public static final String APPCUSTOMERORDERSHOW_PATH="app/appCustomerOrderShow";
	//购物车点击数量修改
	public static final String APPREPLACECARTSNUMBER_PATH="app/appReplaceCartsNumber";
	//订单商品点击数量修改
	public static final String APPUPORDERITEMCARTNUM_PATH="app/appUpOrderitemCartNum";
	//选中商品更新
	public static final String APPUPPRODUCTCARTNUM_PATH="app/appUpProductCartNum";
	//提交订单
	public static final String SUBMITORDERSBYSHOPCART_PATH="app/appSubmitOrdersByShopcart";
	//按地址确认订单结算
	public static final String ORDERBUYCONFIRM_PATH="app/appOrderConfirmSettleByAddress";
	//获取订单结果
	public static final String GETORDERINO_PATH="app/getOrderResult";
	//发送图片
	public static final String SENDPICTURE_PATH="app/sendChatPicture";
	//获取管理员信息
	public static final String GETADMININFO_PATH="app/appGetAdminInfo";
	//删除购物车
	public static final String DELETECARTPRODUCT_PATH="app/appDeleteShopcart";
	//重复购买
	public static final String APPADDCARTLIST_PATH="app/appBuyAgainWithBussiness";
	//聊天记录
	public static final String STORECHATLOG_PATH="app/appTalkNotes";
	//获取订单信息
	public static final String GETORDERITEMS_PATH="app/getOrderItems";
	//店铺品类商品列表
	public static final String APPPUBLICCATEGORYSEARCH_PATH="app/appShopCategoryProductList";
	//获取支付宝加密信息
	public static final String GETALIPAYSIGNINFO_PATH="app/appGetAlipayKey";
	//聊天连接
	public static final String APPCONNECT_PATH="app/appConnect";
	//获取聊天url地址
	public static final String GETCHATURL_PATH="app/appGetRealmName";
	//获取公告
	public static final String GETGONGGAO_PATH="app/getGonggao";
	//退货原因
	public static final String[] refundReasons={"不喜欢、效果不好","多拍、拍错、不想要","地址信息填写错误","商品降价",
			"物流无跟踪记录","货物与描述不符","已拒收","质量问题","收到商品少件、破损或污渍","商家发错货","假冒品牌","空包裹","其他"};
	//订单评价列表
	public static final String APPORDERREVIEWLIST_PATH="app/appOrderReviewList";
	//订单信息
	public static final String GETORDERLIST_PATH="app/appOrderShow";
	//获取订单数据
	public static final String GETORDERDATA_PATH="app/getOrderData";
	//查看退货信息
	public static final String SHOWREFUNDORDERLIST_PATH="app/appMyRefund";
	//退货物流
	public static final String ORDERREFUNDLOGISTICS_PATH="app/appRefundExpress";
	//获取首页全部固定产品品类
	public static final String GETALLPRODUCTAREA_PATH="app/getAllProductArea";
	//获取收藏商品信息
	public static final String GETALLFAVORITEDATA_PATH="app/getAllFavoriteData";
	//更新简易注册信息
	public static final String UPDATESIMPLERREGISTER_PATH="app/UpdateSimpleRregister";
	//取消订单
	public static final String ORDERCANCEL_PATH="app/appCancelOrders";
	//重置密码
	public static final String RESETPASSWORD_PATH="app/resetPassword";
	//获取系统版本号
	public static final String GETAPPVERSIONINFO_PATH="app/getAppVersionInfo";
	//订单支付结果
	public static final String PAYSUCCESSRESULT_PATH="app/appPayResultWithBill";
	//查询快递物流
	public static final String EXPRESSSEARCHROUTE_PATH="app/appExpressSearchRoute";
	
	//获取商品详情
	public static final String GETPRODUCTDETAIL_PATH="app/getProductDetailDataByBussinessType";
	//获取商品弹窗数据
	public static final String GETPRODUCTPOPDATA_PATH="app/getProductPopData";
	//加入购物车
	public static final String ADDUSERCART="app/addUserCart";
	//获取全部表情
	public static final String GETALLEMOJI_PATH="app/getAllEmoji";
	//首页菜单品类商品
	public static final String GETHOMECATEGORYPRODUCTS_PATH="app/homeMenuCategoryProducts";
	//获取积分商品
	public static final String GETJIFENPRODUCTS_PATH="app/getJifenProductsnew";
	//积分兑换确认
	public static final String INTEGRALEXCHANGECONFIRM_PATH="app/IntegralExchangeConfirm";
	//购物车商品换购列表
	public static final String GETSHOPCARTPRODUCTEXCHANGELIST_PATH="app/getShopcartProductExchangeList";
	//判断订单的退货状态
	public static final String CHECKREFUNDEFFECTIVE_PATH="app/checkRefundEffective";
	//订单状态数量
	public static final String GETORDERSTATUSSIZE_PATH="app/appOrderSize";
	//发送注册短信验证码
	public static final String SENDREGISTERSMSCODE_PATH="app/sendRegisterSmsCode";
	//发送修改密码短信验证码
	public static final String SENDSMSCODEFINDPW_PATH="app/sendSmsCodeFindPw";
	//易宝支付
	public static final String YEEPAY_PATH="yee/aggPay";
	//易宝支付查询
	public static final String YEEPAYQUERY_PATH="yee/payQuery";
	//订单商品退货
	public static final String GETORDERITEMREFUND_PATH="app/appOrderitemRefund";
	//申请退货提交物品
	public static final String SUBMITREFUNDITEMLIST_PATH="app/appRefundItemlist";
	//店铺活动商品数据
	public static final String STOREACTIONPRODUCTDATA_PATH="app/getStoreActionProductData";
	//判断登陆用户与商铺号是否符合
	public static final String CHECKUSERCOMPANYNAME_PATH="app/checkUserCompanyName";
	//获取订单状态和金额
	public static final String GETORDERSTATUSANDPAYMONEY_PATH="app/getOrderStatusAndPayMoney";
	//获取店铺列表数据
	public static final String GETSTORELISTSHOWDATA_PATH="app/getStoreListShowData";
	//获取商家用户信息
	public static final String GETSTOREUSERINFO_PATH="app/getStoreUserInfo";
	//订单银行转账支付
	public static final String BILLPAY_PATH="app/requestBillPay";
	//订单微信支付
	public static final String WECHATSUBMIT_PATH="app/appWXUnifiedOrder";
	//订单转账支付
	public static final String TRANSFERPAY_PATH="app/requestTransferPay";
	//积分支付
	public static final String REQUESTJIFENPAY_PATH="app/requestJifenPay";
	//获取商品的评价
	public static final String GETPRODUCTREVIEW_PATH="app/getProductReview";
	//验证账号和邮箱
	public static final String VERIFICATIONACCOUNT_PATH="app/verificationAccountAndEmail";
	//发送崩溃日志
	public static final String SENDCRASH_PATH="app/sendCrashLog";
	//发送崩溃日志文件
	public static final String SENDCRASHLOGFILE_PATH="app/sendCrashLogFile";
	//修改密码
	public static final String FIXPASSWORD_PATH="app/fixUserPassword";
	//检查订单议价
	public static final String CHECKORDERBARGAIN_PATH="app/checkOrderBargain";
	//更新用户注册信息
	public static final String UPDATEREGISTER_PATH="app/UpdRegisterMessageInfo";
	//店铺商品
	public static final String SHOPPRODUCT_PATH="app/appShopProduct";
	//购物车结算
	public static final String COUNTSHOPCART_PATH="app/shopcartSettle";
	//常购商品
	public static final String GETOFENBUYPRODUCTS_PATH="app/getOfenBuyProducts";
	//同类商品推荐
	public static final String GETPRODUCTSAMEREMOMM_PATH="app/getProductSameRecom";
	//评价提交
	public static final String COMMITORDERITEMREVIEW_PATH="app/commitOrderItemReview";
	//添加收藏
	public static final String ADDCOLLECT_PATH="app/appCollect";
	//购物车展示
	public static final String CARTSHOW_PATH="app/appCartShow";
	//获取业务员列表
	public static final String GETSALESMAN_PATH="app/getSalesmanList";
	//删除浏览记录
	public static final String DELETEBROWSEDATA_PATH="app/appDelBrowselog";
	//获取浏览记录数据
	public static final String GETBROWSELOGDATA_PATH="app/getBrowseLogData";
	//发票抬头列表
	public static final String INVOICEHEADERLIST_PATH="app/invoiceHeaderList";
	//上传发票抬头
	public static final String UPLOADINVOICEHEADER_PATH="app/uploadInvoiceHeader";
	//获取每条广告的数据
	public static final String GETADSHOPDATA_PATH="app/getAdShopData";
	//浏览记录全部删除
	public static final String DELETEALLBROWSE_PATH="app/appAllDelBrowselog";
	//积分活动ID
	public static final String GETACTIVITYINTEGTALID_PATH="app/getActivityIntegtalId";
	//优惠券活动ID
	public static final String GETACTIVITYCOUPONID_PATH="app/getActivityCouponId";
	//发票申请
	public static final String ORDERAPPLYINVOICE_PATH="app/orderApplyInvoiceItem";
	//发票数据
	public static final String GETINVOICELISTDATA_PATH="app/getUserInvoiceList";
	//删除收藏商品
	public static final String DELFAVORITEDATA_PATH="app/delFavoriteProduct";
	//搜索订单
	public static final String SEARCHORDER_PATH="app/searchOrderWithBussinessType";
	//按时间搜索订单
	public static final String SEARCHORDERTIME_PATH="app/searchOrderWithTime";
	//优惠券数据
	public static final String GETYOUHUIQUANLIST_PATH="app/getUserCouponsByCompany";
	//商家配置信息
	public static final String GETTBCOMPANYINFO_PATH="app/getTbCompanyInfo";
	//用户积分记录
	public static final String GETUSERINTEGRALLOGLIST_PATH="app/getUserIntegralLogList";
	//确认收货
	public static final String ORDERCONFIRM_PATH="app/appCompanyConfirmReceipt";
	//取消退货
	public static final String ORDERREFUNDCANCEL_PATH="app/appRefundCancel";
	//获取企业荣誉
	public static final String GETCOMPANYHONOR_PATH="app/getCompanyhonor";
	//获取订单议价
	public static final String GETORDERBARGAIN_PATH="app/getOrderBargain";
	//提交退货
	public static final String SUBMITREFUND_PATH="app/appSubmitRefund";
	//提交议价
	public static final String SUBMITBARGAIN_PATH="app/submitBargain";
	//满减活动商品列表
	public static final String GETFULLDISACTIONDATA_PATH="app/getFullreductionActionProductList";
	//获取单个优惠活动信息
	public static final String GETSIGLEACTIVITY_PATH="app/getActionListById";
	//获取首页活动数据
	public static final String GETHOMEACTIVITY_PATH="app/getHomeActionData";
	//特价活动商品列表
	public static final String GETTEJIAACTIONDATA_PATH="app/getTejiaActionProductList";
	//按条件获取商品列表
	public static final String GETCONDITIONPRODUCTLIST_PATH="app/getConditionProductListByBussinessType";
	//获取换购商品数据
	public static final String GETEXCHANGEPRODUCTSDATA_PATH="app/getExchangeProductsData";
	//获取换购主商品
	public static final String GETEXCHANGEMAINPRODUCTS_PATH="app/getExchangeMainProducts";
	//获取订单商品数据
	public static final String GETORDERITEMSDATA_PATH="app/getOrderItemsData";
	//获取订单商品状态
	public static final String GETORDERITEMSTATE_PATH="app/getOrderItemState";
	//订单取消时间
	public static final int CANNELORDERTIME=120;
	//换购商品加入购物车
	public static final String ADDEXCHANGEPRODUCTTOSHOPCART_PATH="app/addExchangeProductToShopcart";
	//获取活动换购列表
	public static final String GETACTIVITYEXCHANGELIST_PATH="app/getActivityExchangeList";
	//权限
	public static String[] PERMISSIONS_STORAGE={
			"android.permission.INTERNET",
	        "android.permission.READ_EXTERNAL_STORAGE",
	        "android.permission.WRITE_EXTERNAL_STORAGE"
	};
}
