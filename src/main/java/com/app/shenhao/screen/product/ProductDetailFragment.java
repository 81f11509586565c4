/*
 * Shows one product's detail screen inside ProductManageActivity and runs buying, cart, favourite,
 * points exchange, sharing and the shipping text from it. initView binds the views and shows or
 * hides sections based on app config, the passed product, the shown user and the business type.
 * initData then paints the passed bean at once and starts a network chain: the detail request
 * feeds the exchange-product request, which feeds the same-category request, while the review and
 * address requests run beside it. detailProductInfoData, showUser and selectAddress are the shared
 * state that the click handlers and callbacks read. EventBus events for address choice, cart count
 * and product updates patch the screen afterwards, and a Handler loop redraws the discount
 * countdown every second.
 */
package com.app.shenhao.screen.product;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ImageViewPaperAdapter;
import com.app.shenhao.adapter.ItemDetailExchangeProductAdapter;
import com.app.shenhao.adapter.ItemDetailRecommandAdapter;
import com.app.shenhao.adapter.ItemProductDetailImgAdapter;
import com.app.shenhao.adapter.ItemProductdetailReviewAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.DensityUtil;
import com.app.shenhao.baseframe.tool.ImageUtils;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.tool.QRCodeUtil;
import com.app.shenhao.baseframe.widget.BadgeView;
import com.app.shenhao.baseframe.widget.IdeaScrollView;
import com.app.shenhao.baseframe.widget.IdeaViewPager;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.callback.CartCallBack;
import com.app.shenhao.data.ActivityData;
import com.app.shenhao.data.ActivityFullreduction;
import com.app.shenhao.data.AddCartData;
import com.app.shenhao.data.AddressBean;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.LogisticsBean;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.Productreview;
import com.app.shenhao.data.Review;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.event.EventOfBackHome;
import com.app.shenhao.event.EventOfDetailCartNum;
import com.app.shenhao.event.EventOfSelectedAddress;
import com.app.shenhao.event.EventOfUpdateProduct;
import com.app.shenhao.screen.address.AddressManager_Activity;
import com.app.shenhao.screen.customer.CustomerActivity;
import com.app.shenhao.screen.pay.OrderPayManageActivity;
import com.app.shenhao.screen.popup.ImageViewShowPopup;
import com.app.shenhao.screen.popup.ProductConfirmPopup;
import com.app.shenhao.screen.store.StoreMainActivity;
import com.app.shenhao.service.ShopCartService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Expects the arguments productData, showUser, bussinessType and jifenChange. showUser is
 * dereferenced without a null check in most handlers, so both the product and the user must be
 * supplied.
 */
public class ProductDetailFragment extends BaseFragment {

    /**
     * Cast from getActivity(), so this fragment only works when hosted by ProductManageActivity;
     * any other host throws ClassCastException in initView.
     */
    ProductManageActivity manageActivity;

    RelativeLayout detail_frameLayout;
    SmartRefreshLayout detail_smartRefresh;
    ImageView store_head;
    TextView store_name;
    LinearLayout productStoreLy;
    LinearLayout detail_goStoreLy;
    IdeaScrollView ideaScrollView;
    RelativeLayout viewPagerLy;
    LinearLayout productInfoLy;
    LinearLayout productDetailLy;
    IdeaViewPager viewPager ;
    /**
     * Wraps the productImages list itself, so updateDetailData refills that same list and then
     * calls notifyDataSetChanged on the pager adapter.
     */
    private ImageViewPaperAdapter imageAdapter;
    ImageView productStateImg;
    PriceTextView productDetailPrice,productDetailOriPrice;
    TextView productDetailName;
    TextView productDetai_stock;
    //特价
    RelativeLayout detail_productTejiaLy;
    PriceTextView detail_discountPrice;
    TextView discountPriceCompanyTv;
    TextView priceCompanyTv;

    PriceTextView detail_disOriPrice;

    LinearLayout timeLy;
    TextView timeDes;
    TextView detail_discountDayNumber,detail_discountDay;
    TextView detail_discountHourNumber,detail_discountHour;
    TextView detail_discountMinuteNumber,detail_discountMinute,detail_discountSecond,detail_discountSecondNumber;
    RelativeLayout detail_discountTimeLy;
    //满减
    TextView detail_manjianTv;
    LinearLayout nomalPriceLy;
    //物流信息
    LinearLayout expressLy;
    ImageView expressLine;
    TextView expressAddress;

    TextView logisticsDes;

    TextView productArea;//货源地
    TextView productNorm;//规格
    TextView packNormLabel;//包装规格
    TextView productPackNorm;//包装规格
    TextView changjiaDes,productStandard;
    RelativeLayout standardLy;
    //备注信息
    RelativeLayout smarkLy;

    RelativeLayout productCodeLy;
    TextView productCodeTv;
    TextView smarkDes;
    TextView effectDes;
    ImageView effectmore;
    LinearLayout detailExchangeLy;//可替换产品
    View productDetail_exchangeLy;//可替换产品横向滚动展示
    TextView exchangeTitleDes;
    RecyclerView exchangeProductRv;

    LinearLayout detail_recommLy;//同类推荐
    RecyclerView detail_recommView;

    RecyclerView detailImagesRV;
    RecyclerView productDesTableRV;

    ImageView detail_backhome;//回首页
    ImageView backBtn;//详情页-返回按钮;
    ImageView detail_shareBtn;//详情页-分享按钮;

    CheckBox ackBtn;//详情-在线咨询;
    CheckBox detail_collectBtn;//详情-收藏按钮;
   Button detail_collectBadge;//详情-收藏角标;
    CheckBox detail_card;//详情购物车按钮
   LinearLayout addcartBtn;//详情底部加入购物车按钮;
   LinearLayout buyBtn;//详情底部立即购买按钮;
    private RelativeLayout jifenBtnLy;
    private TextView jifenChangeBtn;
    private TextView jifenLessBtn;
    LinearLayout jifenPriceLy;
    TextView detailJifenPrice;

    private ShareAction mShareAction;//分享框
   LinearLayout detailBadgeBtnly;//详情购物车按钮;
   Button cartBtn;
    TextView priceGone;
    LinearLayout detail_bottomBtnLy;
    LinearLayout replace_detailBottomLy;
    TextView detail_customerFullName;
    TextView replacedeatil_addCart;
    BadgeView cartNumBadge;
    //各地区库存
   private RelativeLayout anguoLy,shenyangLy,sjzLy;
   private TextView anguoStock,shenyangStock,sjzStock;

   private LinearLayout productReviewLy;
   private LinearLayout allreviewLy;
   private RecyclerView reviewListRv;
    private TextView pingjiatitle;
    /**
     * Snapshot of the stock config taken in initView and passed to every showStock call in the
     * click handlers; updateProductInfo reads fresh values into locals instead.
     */
    boolean checkStock,limitStock;

    /*************************** 传递过来的参数 ***********************/
    //商品列表传递过来的商品
    private ProductInfoBean detailProductInfoData;
    UserBean showUser;//展示要切换的用户
    private AddressBean selectAddress;
    /**
     * 0 selects the normal bottom bar, or the points bar when jifenChange is 1; any other value
     * shows the replace bar with showUser's full name.
     */
    private int bussinessType;
    private int priceType;
    private int jifenChange;//为1时用积分兑换产品
    private boolean priceCompany;//价格是否显示单位
    /**
     * Filled only by updateUserAddress, which then picks the address to show from it.
     */
    List<AddressBean> addressList = new ArrayList<>();
    private ItemDetailExchangeProductAdapter exchangeProductAdapter;

    /**************************计时器相关数据**********************************/
    String failureTime = "2021-01-21 00:00:00";

    /**************************商品封面图片滑动**********************************/
    List<String> imageNames;//商品所有封面图
    /**
     * One ImageView per cover image name, rebuilt on every detail response; it is the pager
     * adapter's backing list, so clearing and notifying must go together.
     */
    List<ImageView> productImages = new ArrayList<>();
    /**
     * Written by onPageScrolled and read by the tap handler to pick which cover image URL to open.
     */
    int productImagePosition = 0;//封面图位置

    /**
     * Shared with exchangeProductAdapter; updateExchangeProductData clears and refills it in
     * place.
     */
    private List<ProductInfoBean> exchangeProductList = new ArrayList<>();//可替换产品列表展示数据
    /**
     * Shared with the recommendation adapter and capped at 10 entries by updateSameRecommData.
     */
    List<ProductInfoBean> productSameRecommList = new ArrayList<>();//同类推荐

    /**
     * Refilled in place on each detail response and handed to a new ItemProductDetailImgAdapter.
     */
    List<String> productDetailImageNames = new ArrayList<>();//内容图完整集合
    int productDetailImagePosition = 0;
    private boolean isNeedScrollTo = true;

    /**
     * Shared with the review adapter created in initReviewRv; the review callback clears and
     * refills it.
     */
    List<Review> productReviewList = new ArrayList<>();//商品评价

    /**
     * Finger x positions on ACTION_DOWN and ACTION_UP; their difference decides whether a touch on
     * the pager counts as a tap.
     */
    float downX;
    float upX;
    boolean isViewScroll = false;
    @Override
    public void initView(View view) {
        // EventBus throws if the same subscriber is registered twice, so the isRegistered check
        // keeps a repeated initView from failing; onDestroy undoes this registration.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        manageActivity = (ProductManageActivity) getActivity();
        priceType = app.getSalePriceType();
        //价格是否显示单位
        priceCompany = app.getAppConfigMapList().containsKey("pricecompany")?Boolean.parseBoolean(app.getAppConfigMapList().get("pricecompany")):false;
        Bundle args = getArguments();
        // Without arguments, detailProductInfoData and showUser stay null and bussinessType and
        // jifenChange stay 0.
        if(args!=null) {
            detailProductInfoData = (ProductInfoBean) args.getSerializable("productData");
            showUser = (UserBean)args.getSerializable("showUser");
            bussinessType = args.getInt("bussinessType");
            jifenChange = args.getInt("jifenChange");
        }
        // limitStock follows the same rule as pricecompany: a missing key or any value other than
        // "true" gives false.
        checkStock = app.isCheckStock();
        limitStock = app.getAppConfigMapList().containsKey("limitStock")?Boolean.parseBoolean(app.getAppConfigMapList().get("limitStock")):false;
        detail_frameLayout = view.findViewById(R.id.detail_layout);
        detail_smartRefresh = view.findViewById(R.id.detail_smartRefresh);
        store_head = view.findViewById(R.id.store_head);
        store_name = view.findViewById(R.id.store_name);
        productInfoLy = view.findViewById(R.id.productInfoLy);
        // These sections start hidden and are shown only once product data or a store is known.
        productInfoLy.setVisibility(View.GONE);
        productDetailLy = view.findViewById(R.id.productDetailLy);
        productDetailLy.setVisibility(View.GONE);
        productStoreLy = view.findViewById(R.id.productStoreLy);
        productStoreLy.setVisibility(View.GONE);
        detail_goStoreLy = view.findViewById(R.id.detail_goStoreLy);
        ideaScrollView = view.findViewById(R.id.proDetailScrollView);
        viewPager = view.findViewById(R.id.productDetailImgs);
        imageAdapter = new ImageViewPaperAdapter(productImages,mContext);
        viewPager.setAdapter(imageAdapter);
        viewPagerLy = view.findViewById(R.id.viewPagerLy);
        productStateImg = view.findViewById(R.id.productStateImg);
        productStateImg.setVisibility(View.GONE);
        productDetailPrice = view.findViewById(R.id.productDetailPrice);
        productDetailOriPrice = view.findViewById(R.id.productDetailOriPrice);
        productDetailName = view.findViewById(R.id.productDetailName);
        productDetai_stock = view.findViewById(R.id.productDetai_stock);

        //活动特价
        detail_productTejiaLy = view.findViewById(R.id.detail_productTejiaLy);
        // The special-price block, its unit labels and the struck-through original price stay
        // hidden until a discount activity arrives in updateDetailData.
        detail_productTejiaLy.setVisibility(View.GONE);
        detail_discountPrice = view.findViewById(R.id.detail_discountPrice);
        discountPriceCompanyTv = view.findViewById(R.id.discountPriceCompanyTv);
        discountPriceCompanyTv.setVisibility(View.GONE);
        priceCompanyTv = view.findViewById(R.id.priceCompanyTv);
        priceCompanyTv.setVisibility(View.GONE);
        detail_disOriPrice = view.findViewById(R.id.detail_disOriPrice);
        detail_disOriPrice.setVisibility(View.GONE);

        timeLy = view.findViewById(R.id.timeLy);
        timeDes = view.findViewById(R.id.timeDes);
        detail_discountDayNumber = view.findViewById(R.id.detail_discountDayNumber);
        detail_discountDay = view.findViewById(R.id.detail_discountDay);
        detail_discountHourNumber = view.findViewById(R.id.detail_discountHourNumber);
        detail_discountHour = view.findViewById(R.id.detail_discountHour);
        detail_discountMinuteNumber = view.findViewById(R.id.detail_discountMinuteNumber);
        detail_discountMinute = view.findViewById(R.id.detail_discountMinute);
        detail_discountSecondNumber = view.findViewById(R.id.detail_discountSecondNumber);
        detail_discountSecond = view.findViewById(R.id.detail_discountSecond);
        detail_discountTimeLy = view.findViewById(R.id.detail_discountTimeLy);
        detail_manjianTv = view.findViewById(R.id.detail_manjianTv);
        detail_manjianTv.setVisibility(View.GONE);
        nomalPriceLy = view.findViewById(R.id.nomalPriceLy);
        nomalPriceLy.setVisibility(View.GONE);
        expressLy = view.findViewById(R.id.expressLy);
        expressLine = view.findViewById(R.id.expressLine);
        expressAddress = view.findViewById(R.id.expressAddress);
        expressLy.setVisibility(View.GONE);
        expressLine.setVisibility(View.GONE);

        logisticsDes = view.findViewById(R.id.logisticsDes);
        productArea = view.findViewById(R.id.productArea);
        productNorm = view.findViewById(R.id.productNorm);
        packNormLabel = view.findViewById(R.id.packNormLabel);
        productPackNorm = view.findViewById(R.id.productPackNorm);
        changjiaDes = view.findViewById(R.id.changjiaDes);
        productStandard = view.findViewById(R.id.productStandard);
        standardLy = view.findViewById(R.id.standardLy);
        smarkLy = view.findViewById(R.id.smarkLy);
        smarkLy.setVisibility(View.GONE);
        productCodeLy = view.findViewById(R.id.productCodeLy);
        productCodeTv = view.findViewById(R.id.productCodeTv);
        smarkDes = view.findViewById(R.id.smarkDes);
        effectDes = view.findViewById(R.id.effectDes);
        effectmore = view.findViewById(R.id.effectmore);
        detailExchangeLy = view.findViewById(R.id.detailExchangeLy);
        detailExchangeLy.setVisibility(View.GONE);
        productDetail_exchangeLy = view.findViewById(R.id.productDetail_exchangeLy);
        exchangeTitleDes = view.findViewById(R.id.exchangeTitleDes);
        exchangeProductRv = view.findViewById(R.id.exchangeProductRv);
        detail_recommLy = view.findViewById(R.id.detail_recommLy);
        detail_recommLy.setVisibility(View.GONE);
        detail_recommView = view.findViewById(R.id.detail_recomm);
        detailImagesRV = view.findViewById(R.id.productsDetailImgs);
        detailImagesRV.setFocusable(false);
        productDesTableRV = view.findViewById(R.id.productDesTableRV);
        detail_backhome = view.findViewById(R.id.detail_backhome);
        backBtn = view.findViewById(R.id.detail_back);

        detail_shareBtn = view.findViewById(R.id.detail_shareBtn);
        // Sharing is off unless the "supportShare" config is "true"; even when visible, the button
        // does nothing until mShareAction is built by the first detail response.
        boolean supportShare = app.getAppConfigMapList().containsKey("supportShare")?Boolean.parseBoolean(app.getAppConfigMapList().get("supportShare")):false;
        if(supportShare){
            detail_shareBtn.setVisibility(View.VISIBLE);
        }else{
            detail_shareBtn.setVisibility(View.GONE);
        }

        ackBtn = view.findViewById(R.id.detail_askBtn);
        detail_collectBtn = view.findViewById(R.id.detail_collectBtn);
        detail_collectBadge = view.findViewById(R.id.detail_collectBadge);
        //配置未开启收藏时隐藏收藏按钮
        if(app.getAppConfigMapList().containsKey("proFavorite")?!Boolean.parseBoolean(app.getAppConfigMapList().get("proFavorite")):true){
            detail_collectBtn.setVisibility(View.GONE);
            detail_collectBadge.setVisibility(View.GONE);
        }
        detail_card = view.findViewById(R.id.detail_cardBtn);
        addcartBtn = view.findViewById(R.id.deatil_addCart);
        buyBtn = view.findViewById(R.id.detail_buyBtn);
        detailBadgeBtnly = view.findViewById(R.id.detail_btnsLayout);
        cartBtn = view.findViewById(R.id.detail_cartBadge);
        priceGone = view.findViewById(R.id.priceGone);
        detail_bottomBtnLy = view.findViewById(R.id.detail_bottomBtnLy);
        replace_detailBottomLy = view.findViewById(R.id.replace_detailBottomLy);
        detail_customerFullName = view.findViewById(R.id.detail_customerFullName);
        replacedeatil_addCart = view.findViewById(R.id.replacedeatil_addCart);

        anguoLy = view.findViewById(R.id.anguoLy);
        shenyangLy = view.findViewById(R.id.shenyangLy);
        sjzLy = view.findViewById(R.id.sjzLy);

        anguoStock = view.findViewById(R.id.anguoStock);
        shenyangStock = view.findViewById(R.id.shenyangStock);
        sjzStock = view.findViewById(R.id.sjzStock);

        productReviewLy = view.findViewById(R.id.productReviewLy);
        // The review block is shown only when the app supports reviews; the review request is
        // still made in updateDetailData either way.
        if(app.isSupportReviews()){
            productReviewLy.setVisibility(View.VISIBLE);
        }else{
            productReviewLy.setVisibility(View.GONE);
        }
        allreviewLy = view.findViewById(R.id.allreviewLy);
        reviewListRv = view.findViewById(R.id.reviewList);

        pingjiatitle = view.findViewById(R.id.pingjiatitle);
        //积分兑换
        jifenBtnLy = view.findViewById(R.id.jifenBtnLy);
        // Exactly one of the three bottom bars ends up visible: points exchange, normal buy, or
        // the replace bar used when acting for another customer.
        if(bussinessType == 0) {
            if(jifenChange == 1) {//用积分兑换产品
                jifenBtnLy.setVisibility(View.VISIBLE);
                detail_bottomBtnLy.setVisibility(View.GONE);
                replace_detailBottomLy.setVisibility(View.GONE);
            }else {
                jifenBtnLy.setVisibility(View.GONE);
                detail_bottomBtnLy.setVisibility(View.VISIBLE);
                replace_detailBottomLy.setVisibility(View.GONE);
            }
        }else{
            // The replace bar shows the name of the customer being served, so showUser must be
            // non-null here.
            detail_customerFullName.setText(showUser.getFullname());
            detail_bottomBtnLy.setVisibility(View.GONE);
            replace_detailBottomLy.setVisibility(View.VISIBLE);
            jifenBtnLy.setVisibility(View.GONE);
        }
        jifenChangeBtn = view.findViewById(R.id.jifenChangeBtn);
        jifenLessBtn = view.findViewById(R.id.jifenLessBtn);

        jifenPriceLy = view.findViewById(R.id.jifenPriceLy);
        detailJifenPrice = view.findViewById(R.id.detailJifenPrice);
        jifenPriceLy.setVisibility(View.GONE);
        // Per-warehouse stock rows appear only with limitStock on. Audit type -5 (not logged in)
        // hides all three. The salesperson check reads the logged-in account from
        // app.getUserInfo(), while other users see the region named in showUser's stock region.
        if(app.getAppConfigMapList().containsKey("limitStock")?Boolean.parseBoolean(app.getAppConfigMapList().get("limitStock")):false){
            if(showUser.getAudittype()==-5){//未登录
                anguoLy.setVisibility(View.GONE);
                shenyangLy.setVisibility(View.GONE);
                sjzLy.setVisibility(View.GONE);
            }else{
                if(app.getUserInfo().getOurcompanytype().equals("业务员")){//业务员
                    anguoLy.setVisibility(View.VISIBLE);
                    shenyangLy.setVisibility(View.VISIBLE);
                    sjzLy.setVisibility(View.VISIBLE);
                }else {//非业务员,顾客做普通用户
                    // The first matching region wins. If the region names none of the three
                    // places, the rows keep their layout visibility.
                    if(showUser.getUseStockRegion().contains("安国")){
                        anguoLy.setVisibility(View.VISIBLE);
                        shenyangLy.setVisibility(View.GONE);
                        sjzLy.setVisibility(View.GONE);
                    }else if(showUser.getUseStockRegion().contains("石家庄")){
                        anguoLy.setVisibility(View.GONE);
                        shenyangLy.setVisibility(View.GONE);
                        sjzLy.setVisibility(View.VISIBLE);
                    }else if(showUser.getUseStockRegion().contains("沈阳")){
                        anguoLy.setVisibility(View.GONE);
                        shenyangLy.setVisibility(View.VISIBLE);
                        sjzLy.setVisibility(View.GONE);
                    }
                }
            }
        }else{
            anguoLy.setVisibility(View.GONE);
            shenyangLy.setVisibility(View.GONE);
            sjzLy.setVisibility(View.GONE);
        }
        // When the app does not support buying, the cart icon and both buy buttons are hidden, but
        // the replace bar's add-to-cart is left as set above.
        if(app.isSupportBuy()){//是否支持购买
            detail_card.setVisibility(View.VISIBLE);
            addcartBtn.setVisibility(View.VISIBLE);
            buyBtn.setVisibility(View.VISIBLE);
        }else {//否则不支持购买
            detail_card.setVisibility(View.GONE);
            addcartBtn.setVisibility(View.GONE);
            buyBtn.setVisibility(View.GONE);
        }
        // The badge and adapters must exist before initData runs, because updateCartNum writes to
        // cartNumBadge and the network callbacks call notifyDataSetChanged on these adapters.
        initBadgeView();
        initExchangeProductRv();
        initSameRecommRv();
        initReviewRv();
        initBtnListener();
    }

    /**
     * Anchors a red badge on the cart button; the margins are half of 15dp and half of 30dp, e.g.
     * on a 2x-density screen dp15 is 30px and dp30 is 60px, giving 15 and 30.
     */
    private void initBadgeView() {
        //购物车
        cartNumBadge = new BadgeView(mContext, cartBtn);
        cartNumBadge.setTextColor(Color.WHITE);// 文本颜色
        cartNumBadge.setBadgeBackgroundColor(Color.RED);// 背景颜色
        cartNumBadge.setTextSize(8);// 文本大小
        cartNumBadge.setBadgePosition(BadgeView.POSITION_CENTER);// 设置显示位置
        int dp15 = DensityUtil.dp2px(mContext,15);
        int dp30 = DensityUtil.dp2px(mContext,30);
        cartNumBadge.setBadgeMargin(dp15/2, dp30/2);
    }

    /**
     * Vertical list bound to productReviewList; the review callback fills it and notifies this
     * adapter through reviewListRv.getAdapter().
     */
    private void initReviewRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reviewListRv.setLayoutManager(layoutManager);
        ItemProductdetailReviewAdapter reviewAdapter = new ItemProductdetailReviewAdapter(mContext,productReviewList);
        reviewListRv.setAdapter(reviewAdapter);
    }

    @Override
    public void initData() {
        updateProductBaseInfo();//有些需要实时更新
        updateCartNum(app.getUserInfo().getShopcartnumber());//更新购物车商品数量
        updateDetailData();//请求详情数据
        updateUserAddress();//请求地址列表
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAddress(EventOfSelectedAddress event){
        updateAddressLy(event.addressBean);
    }
    /**
     * Horizontal same-category list; prices show only for users whose audit type is 1, and tapping
     * an item opens another detail screen with the same user and business type.
     */
    private void initSameRecommRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        detail_recommView.setLayoutManager(layoutManager);
        ItemDetailRecommandAdapter recommandAdapter = new ItemDetailRecommandAdapter(mContext,productSameRecommList);
                if(showUser.getAudittype() != 1){
                    recommandAdapter.setShowPrice(false);
                }else{
                    recommandAdapter.setShowPrice(true);
                }
        detail_recommView.setAdapter(recommandAdapter);
        recommandAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object itemData, int position) {
                ProductInfoBean productInfoBean = (ProductInfoBean) itemData;
                ProductManageActivity.actionStartToProductDetail(getActivity(),showUser,bussinessType,productInfoBean);
            }
        });

    }

    /**
     * Horizontal exchange-product list backed by exchangeProductList, with the same price rule and
     * item-click navigation as the recommendation list.
     */
    private void initExchangeProductRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        exchangeProductRv.setLayoutManager(layoutManager);
        exchangeProductAdapter = new ItemDetailExchangeProductAdapter(mContext,exchangeProductList);
        exchangeProductAdapter.setSatisfy(false);
        exchangeProductRv.setAdapter(exchangeProductAdapter);
        if(showUser.getAudittype() != 1){
            exchangeProductAdapter.setShowPrice(false);
        }else{
            exchangeProductAdapter.setShowPrice(true);
        }
        exchangeProductAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object itemData, int position) {
                ProductInfoBean productInfoBean = (ProductInfoBean) itemData;
                ProductManageActivity.actionStartToProductDetail(getActivity(),showUser,bussinessType,productInfoBean);
            }
        });
    }
    /********************************刷新可替换商品列表数据*****************************************/
    private void updateExchangeProductData() {
        // The list and section are reset before the request, so a failed or empty response leaves
        // the section hidden rather than showing the previous product's items.
        exchangeProductList.clear();
        detailExchangeLy.setVisibility(View.GONE);
        // This loading dialog is closed by updateSameRecommData's callbacks, which run after both
        // success and error here.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getExchangeProductListData(detailProductInfoData.getId(), showUser.getId(), showUser.getCompanyid(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int orderType) {
                JsonResultData jsonResultData = JSON.parseObject(data, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    // An empty JSON array string is skipped before parsing, and the section is
                    // shown only when at least one item was parsed.
                    if(jsonResultData.getData() != null && !jsonResultData.getData().equals("[]")) {
                        List<ProductInfoBean> productInfoBeans = JSON.parseArray(jsonResultData.getData(), ProductInfoBean.class);
                        if (productInfoBeans.size() > 0) {
                            exchangeProductList.addAll(productInfoBeans);
                            detailExchangeLy.setVisibility(View.VISIBLE);
                            //刷新替换商品列表
                            exchangeProductAdapter.notifyDataSetChanged();
                        }
                    }
                }
                //刷新同类商品数据
                updateSameRecommData();
            }
            // A failed exchange request still moves on to the same-category request, so the
            // loading dialog opened above is always closed there.
            @Override
            public void error(Call call, Exception e, int orderType) {
                updateSameRecommData();
            }
        });

    }
/******************************** 根据分类ID获取同类推荐商品 *****************************************/
    private void updateSameRecommData() {
        // Requested by the current product's category id; the list is cleared first so each
        // refresh starts empty.
        productSameRecommList.clear();
        //刷新同类商品数据
        HttpDataRequest.getProductRecommData(detailProductInfoData.getCid(), showUser.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int orderType) {
                JsonResultData jsonResultData = JSON.parseObject(data, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    List<ProductInfoBean> productInfoBeans = JSON.parseArray(jsonResultData.getData(), ProductInfoBean.class);
                    // Keeps at most 10 items and skips the product on screen. E.g. 12 results with
                    // the current product third give the first 10 of the other 11.
                    for (ProductInfoBean productInfoBean : productInfoBeans) {
                        if(productSameRecommList.size() < 10) {
                            if (productInfoBean.getId() != detailProductInfoData.getId()) {
                                productSameRecommList.add(productInfoBean);
                            }
                        }
                    }
                    if (productSameRecommList.size() > 0) {
                        detail_recommLy.setVisibility(View.VISIBLE);
                    }else {
                        detail_recommLy.setVisibility(View.GONE);
                    }
                    detail_recommView.getAdapter().notifyDataSetChanged();
                }
                // Closes the dialog opened in updateExchangeProductData, whatever the response
                // state.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
            @Override
            public void error(Call call, Exception e, int orderType) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }
/******************************** 根据ID更新商品详情 *****************************************/
    private void updateDetailData() {
        // Refreshes mContext from the current activity before the callbacks use it for views,
        // Glide and toasts.
        mContext = getActivity();
        // The request uses the id of the bean on screen; on success the whole bean is replaced by
        // the server's copy, which every handler then reads.
        HttpDataRequest.getProductDetailInfo(detailProductInfoData.getId(), showUser.getId(),bussinessType, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int orderType) {
                JsonResultData jsonResultData = JSON.parseObject(data, JsonResultData.class);
                if(jsonResultData.getState()==1) {
                    detailProductInfoData = JSON.parseObject(jsonResultData.getData(), ProductInfoBean.class);
                    // Repaints name, prices, stock state and basic info from the fresh bean before
                    // the activity-specific sections below.
                    updateProductBaseInfo();//有些需要实时更新
                    // Both prices use the app's sale price type and scale number, the same inputs
                    // updateProductBaseInfo uses.
                    float normamPriceItem = detailProductInfoData.getDiscountPrice(app.getSalePriceType(), app.getScalenumber());
                    //促销价
                    float promotePriceItem = detailProductInfoData.getPromoteprice(app.getSalePriceType(), app.getScalenumber());
                    // Activity id 0 means no activity and the normal price block. Otherwise a
                    // discount activity with details shows the special-price block and countdown,
                    // and a full-reduction activity shows its text beside the normal price.
                    if (detailProductInfoData.getActivityid() != 0) {
                        if (detailProductInfoData.getActivitytype().equals(ActivityData.DISCOUNT)) {//当活动为折扣
                            if (detailProductInfoData.getActivityDiscount() != null) {
                                detail_discountPrice.setPriceTextWithCompany(normamPriceItem,detailProductInfoData.getCompany(),priceCompany);
                                // The struck-through price appears only when the promote price is
                                // higher, e.g. discount 8 and promote 10 shows 10 crossed out; at
                                // equal prices it is hidden.
                                if (promotePriceItem > normamPriceItem) {
                                    detail_disOriPrice.setPriceText(promotePriceItem);
                                    // OR-ing the flag keeps the paint's existing flags and adds
                                    // the strike-through.
                                    detail_disOriPrice.getPaint().setFlags(detail_disOriPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                                    detail_disOriPrice.setVisibility(View.VISIBLE);
                                } else {
                                    detail_disOriPrice.setVisibility(View.GONE);
                                }
                                // A non-empty end date becomes failureTime, which setTime parses
                                // as "yyyy-MM-dd HH:mm:ss". A parse failure is caught there and
                                // leaves the countdown views unchanged.
                                String endTime = detailProductInfoData.getActivityDiscount().getEnddate();
                                if(!TextUtils.isEmpty(endTime)){
                                    failureTime = endTime;
                                    //避免重复刷新时叠加多个计时循环
                                    handler.removeCallbacksAndMessages(null);
                                    handler.sendMessage(handler.obtainMessage());
                                }else{
                                    // Without an end date the running loop is stopped and the
                                    // timer area hidden, so an earlier product's countdown does
                                    // not keep ticking.
                                    handler.removeCallbacksAndMessages(null);
                                    detail_discountTimeLy.setVisibility(View.GONE);
                                }
                                nomalPriceLy.setVisibility(View.GONE);
                                detail_manjianTv.setVisibility(View.GONE);
                                // The special-price block needs an approved user (audit type 1)
                                // and is suppressed during points exchange.
                                if (showUser.getAudittype() != 1) {//未通过用户身份审核
                                    detail_productTejiaLy.setVisibility(View.GONE);
                                }else{
                                    if(jifenChange == 1) {//用积分兑换产品
                                        detail_productTejiaLy.setVisibility(View.GONE);
                                    }else {
                                        detail_productTejiaLy.setVisibility(View.VISIBLE);
                                    }
                                }
                            }else{
                                // A discount activity without discount details falls back to the
                                // normal price block, shown only to approved users.
                                if (showUser.getAudittype() != 1) {//未通过用户身份审核
                                    nomalPriceLy.setVisibility(View.GONE);
                                }else{
                                    nomalPriceLy.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (detailProductInfoData.getActivitytype().equals(ActivityData.FULLREDUCTION)) {
                            ActivityFullreduction activityFullreduction = detailProductInfoData.getActivityFullreduction();
                            if(activityFullreduction != null) {
                                // Full reduction has no end time here, so any running countdown is
                                // stopped and hidden.
                                handler.removeCallbacksAndMessages(null);
                                detail_discountTimeLy.setVisibility(View.GONE);//满减不显示倒计时
                                String fullreductionDes = activityFullreduction.getFullDesContent();
                                detail_manjianTv.setText(fullreductionDes);
                                if (showUser.getAudittype() != 1) {//未通过用户身份审核
                                    detail_manjianTv.setVisibility(View.GONE);
                                }else{
                                    if(jifenChange == 1) {//用积分兑换产品
                                        detail_manjianTv.setVisibility(View.GONE);
                                    }else {
                                        detail_manjianTv.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // For full reduction the normal price block is shown alongside the
                            // reduction text, again only for approved users.
                            if (showUser.getAudittype() != 1) {//未通过用户身份审核
                                nomalPriceLy.setVisibility(View.GONE);
                            }else{
                                nomalPriceLy.setVisibility(View.VISIBLE);
                            }
                        }
                    }else{
                        // No activity: only approved users see the normal price block.
                        if (showUser.getAudittype() != 1) {//未通过用户身份审核
                            nomalPriceLy.setVisibility(View.GONE);
                        }else{
                            nomalPriceLy.setVisibility(View.VISIBLE);
                        }
                    }
                    // Builds a new ImageView for each cover name; when the names are null the old
                    // images are cleared but the adapter is not notified.
                    imageNames = detailProductInfoData.getProductSingleImageNames();
                    productImages.clear();
                    if (imageNames != null) {
                        for (String name : imageNames) {
                            ImageView image = new ImageView(mContext);
                           ProductInfoBean.glideProductImage(mContext,app.getAppServerUrl(),name,image);
                            productImages.add(image);
                        }
                        viewPager.getAdapter().notifyDataSetChanged();
                    }
                    TbAdminBean tbAdminBean = detailProductInfoData.getTbAdmin();
                    if (tbAdminBean != null) {
                        store_name.setText(tbAdminBean.getFullname());
                        productStoreLy.setVisibility(View.VISIBLE);
                        String imageName = tbAdminBean.getAvatarName();
                        if (imageName != null && !TextUtils.isEmpty(imageName)) {
                            String url = app.getAppServerUrl() + "avatar/admin/" + imageName;
                            // Glide refuses to start a load for a destroyed activity, so the store
                            // avatar is skipped if the response arrives after the screen closed.
                            if(!CommonUtil.isDestroy((Activity) mContext))
                                Glide.with(mContext).load(url).into(store_head);
                        }
                    }
                    // Detail images replace the previous list only when present, and the detail
                    // section becomes visible once any list arrives.
                    List<String> images = detailProductInfoData.getProductDetailImageNames();
                    if (images != null) {
                        productDetailImageNames.clear();
                        productDetailImageNames.addAll(images);
                        productDetailLy.setVisibility(View.VISIBLE);
                    }
                    // The favourite checkbox mirrors the server state, where only 1 counts as
                    // favourited.
                    if(detailProductInfoData.getFavoriteState()==1){
                        detail_collectBtn.setChecked(true);
                    }else{
                        detail_collectBtn.setChecked(false);
                    }
                    // A new layout manager and adapter are created on each detail response,
                    // replacing the previous ones. The adapter reads the refilled
                    // productDetailImageNames list.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext){
                        @Override
                        public boolean canScrollVertically() {
                            return true;
                        }
                    };
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    detailImagesRV.setLayoutManager(layoutManager);
                    ItemProductDetailImgAdapter productDetailImgAdapter = new ItemProductDetailImgAdapter(mContext,productDetailImageNames);
                    detailImagesRV.setAdapter(productDetailImgAdapter);
                    // Tapping a detail image opens it full size, using the server URL plus
                    // "product/" plus the image name.
                    productDetailImgAdapter.setProductDetailImageClickListener(new ItemProductDetailImgAdapter.IItemProductDetailImageClickListener() {
                        @Override
                        public void onClick(String imageName) {
                            String bigImage = app.getAppServerUrl()+ "product/";
                            String showImageUrl = bigImage+imageName;
                            showPhoto(detailImagesRV,showImageUrl);
                        }
                    });
                    // Nested scrolling is turned off for the image list.
                    detailImagesRV.setNestedScrollingEnabled(false);
                }
                //获取可替换产品数据
                updateExchangeProductData();
                //各地库存
                anguoStock.setText(detailProductInfoData.getAnguoStock()+detailProductInfoData.getCompany());
                // These steps run after every success response, even when the state is not 1, and
                // then use whichever bean is current. Each stock value is followed directly by the
                // product's unit.
                shenyangStock.setText(detailProductInfoData.getShenyangStock()+detailProductInfoData.getCompany());
                sjzStock.setText(detailProductInfoData.getSjzStock()+detailProductInfoData.getCompany());
                // In points mode the points price replaces the normal price block. This runs after
                // the activity branches, so it overrides what they set.
                if(bussinessType == 0 && jifenChange == 1) {
                    int jifenPer = detailProductInfoData.getIntegralprice();
                    jifenPriceLy.setVisibility(View.VISIBLE);
                    nomalPriceLy.setVisibility(View.GONE);
                    detailJifenPrice.setText(""+detailProductInfoData.getIntegralprice());
                    // The exchange button shows only when the user's points cover one unit, e.g.
                    // 200 points needed and 450 held shows it, while 500 needed shows the
                    // insufficient button.
                    if(jifenPer <= showUser.getIntegral()){//积分可以兑换商品
                        jifenChangeBtn.setVisibility(View.VISIBLE);
                        jifenLessBtn.setVisibility(View.GONE);
                    }else{//积分不足
                        jifenChangeBtn.setVisibility(View.GONE);
                        jifenLessBtn.setVisibility(View.VISIBLE);
                    }
                }
                //设置分享内容
                View cellView = LayoutInflater.from(manageActivity).inflate(R.layout.view_shareproduct, null, false);
                // The share card is inflated but never attached to a window; ImageUtils.layoutView
                // is given the screen's width and height so it has a size before it is drawn into
                // a bitmap.
                DisplayMetrics dm = new DisplayMetrics();
                manageActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                ImageUtils.layoutView(cellView, dm.widthPixels, dm.heightPixels);
                ScrollView scrollView = cellView.findViewById(R.id.textView);
                ImageView productImage = (ImageView) cellView.findViewById(R.id.productImage);
                TextView productDes = (TextView) cellView.findViewById(R.id.productDes);
                PriceTextView productPrice = (PriceTextView) cellView.findViewById(R.id.productPrice);
                ImageView QRImage = (ImageView) cellView.findViewById(R.id.QRImage);
               // Fills the card with the first product image, the combined name and the discounted
               // price with its unit.
               ProductInfoBean.glideProductImage(mContext,app.getAppServerUrl(),detailProductInfoData.getFirstProductImageName(),productImage);
                productDes.setText(detailProductInfoData.getSyntheticalName(app.getPackshowName(),false));
                productPrice.setPriceTextWithCompany(detailProductInfoData.getDiscountPrice(app.getSalePriceType(), app.getScalenumber()),detailProductInfoData.getCompany(),priceCompany);
                //分享二维码链接
                String QRUrl = app.getAppServerUrl()+app.getAppServerName()+"open/ulink?companyID=5&linkid="+getResources().getString(R.string.umeng_shareproductLinkid)+"&uid="+showUser.getId()+"&linkcompany="+app.getBasicCompanyID()+"&productid="+detailProductInfoData.getId();
                // The QR code encodes the share link built above from the server URL, the share
                // link id resource, the user id, the basic company id and the product id, with the
                // launcher icon passed as its logo.
                Bitmap logoBM = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher, null);
                QRImage.setImageBitmap(QRCodeUtil.createQRCodeBitmap(QRUrl,100,logoBM,0.2f));

                // The share board lists the two WEIXIN targets. It is rebuilt on every detail
                // response, so the share button uses the latest product data.
                mShareAction = new ShareAction(manageActivity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setShareboardclickCallback(
                                new ShareBoardlistener() {
                                    @Override
                                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                        //将分享视图转为图片
                                        Bitmap bitmap = ImageUtils.loadBitmapFromView(scrollView);
                                        // The card is turned into a bitmap only when a target is
                                        // tapped, so it reflects whatever the image loads have
                                        // drawn by then. The same bitmap serves as image and
                                        // thumbnail.
                                        UMImage shareimage = new UMImage(manageActivity,bitmap);
                                        shareimage.setThumb(new UMImage(manageActivity, bitmap));
                                        //设置缩略图
                                        new ShareAction(manageActivity).withMedia(shareimage)
                                                .setPlatform(share_media)
                                                .setCallback(new UMShareListener() {
                                                    @Override
                                                    public void onStart(SHARE_MEDIA platform) {
                                                    }
                                                    @Override
                                                    public void onResult(SHARE_MEDIA platform) {
                                                        // The WEIXIN_FAVORITE result gets its own collected
                                                        // toast. The success toast is skipped for the
                                                        // platforms listed below.
                                                        if (platform.name().equals("WEIXIN_FAVORITE")) {
                                                            Toast.makeText(mContext, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                                                                    && platform != SHARE_MEDIA.EMAIL
                                                                    && platform != SHARE_MEDIA.FLICKR
                                                                    && platform != SHARE_MEDIA.FOURSQUARE
                                                                    && platform != SHARE_MEDIA.TUMBLR
                                                                    && platform != SHARE_MEDIA.POCKET
                                                                    && platform != SHARE_MEDIA.PINTEREST
                                                                    && platform != SHARE_MEDIA.INSTAGRAM
                                                                    && platform != SHARE_MEDIA.YNOTE
                                                                    && platform != SHARE_MEDIA.EVERNOTE) {
                                                                Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    }
                                                    @Override
                                                    public void onError(SHARE_MEDIA platform, Throwable t) {
                                                        // Failure toasts use the same platform exclusions as
                                                        // the success toasts.
                                                        if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                                                                && platform != SHARE_MEDIA.EMAIL
                                                                && platform != SHARE_MEDIA.FLICKR
                                                                && platform != SHARE_MEDIA.FOURSQUARE
                                                                && platform != SHARE_MEDIA.TUMBLR
                                                                && platform != SHARE_MEDIA.POCKET
                                                                && platform != SHARE_MEDIA.PINTEREST
                                                                && platform != SHARE_MEDIA.INSTAGRAM
                                                                && platform != SHARE_MEDIA.YNOTE
                                                                && platform != SHARE_MEDIA.EVERNOTE) {
                                                            Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                    @Override
                                                    public void onCancel(SHARE_MEDIA platform) {
                                                    }
                                                }).share();
                                    }
                                });

            }
            @Override
            public void error(Call call, Exception e, int orderType) {
                // A failed detail request still loads exchange and recommended products for the
                // passed-in bean, so those sections and the loading dialog behave the same.
                updateExchangeProductData();
            }
        });
        //根据产品ID拉取评论数据
        HttpDataRequest.getProductReview(detailProductInfoData.getId(),1,3, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int orderType) {
                // The review request runs beside the detail chain, asking for page 1 with 3
                // reviews, and refills the shared review list before notifying the adapter.
                productReviewList.clear();
                JsonResultData resultData = JSON.parseObject(data,JsonResultData.class);
                if(resultData.getState()==1){
                    Productreview productreview = JSON.parseObject(resultData.getData(),Productreview.class);
                    if(productreview!=null){
                        productReviewList.addAll(productreview.getReviewList());
                        reviewListRv.getAdapter().notifyDataSetChanged();
                    // The title shows the count with a cap: 37 reviews give "(37)", while 250 give
                    // "(100+)".
                    if(productreview.getReviewNumber() > 100){
                        pingjiatitle.setText("商品评价(100+)");
                    }else{
                        pingjiatitle.setText("商品评价("+productreview.getReviewNumber()+")");
                    }
                    }
                }
                // Also closes the shared loading dialog, so whichever of this and the
                // recommendation callback finishes last decides when it disappears.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
            @Override
            public void error(Call call, Exception e, int orderType) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }
/******************************** 点击按钮事件 *****************************************/
    private void initBtnListener() {
        //选择收货地址
        expressLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address row becomes visible only through updateAddressLy, which sets
                // selectAddress first, so a tap here always has an address id to pass.
                AddressManager_Activity.actionStart(manageActivity, AddressManager_Activity.FRAGMENT_ADDRESSLIST, true, selectAddress.getId(),showUser);
                // Passing 0 for both animations opens the address screen without a transition.
                manageActivity.overridePendingTransition(0,0);
            }
        });

        allreviewLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity shows the full review list for the current product id.
                manageActivity.showProductReviewList(detailProductInfoData.getId());
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is delegated to the base fragment's back handling.
                onBackPressed();
            }
        });

        detail_backhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭产品详情,跳转首页
                EventOfBackHome eventOfBackHome = new EventOfBackHome();
                // The home event carries this activity so the subscriber receives the screen that
                // asked to go home.
                eventOfBackHome.currentActivity = manageActivity;
                EventBus.getDefault().post(eventOfBackHome);
            }
        });
        //前往店铺
        detail_goStoreLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null user or audit type -5 gets a login prompt; otherwise the store opens only
                // when the app is in merge-company mode, and nothing happens if it is not.
                if(showUser == null || showUser.getAudittype() == -5) {
                    Toast.makeText(mContext, "您需要先登录！", Toast.LENGTH_LONG).show();
                }else{
                    if(app.isMergeCompany()) {
                        StoreMainActivity.actionStart(manageActivity, showUser, detailProductInfoData.getCompanyid());
                    }
                }
            }
        });

        detail_shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login for sharing is judged from the logged-in account in app.getUserInfo(), not
                // from showUser.
                if(app.getUserInfo().getAudittype() == -5){
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                // mShareAction stays null until the first detail response builds it, so early taps
                // are ignored.
                if(mShareAction == null) return;
                mShareAction.open();
            }
        });
        //下拉刷新
        detail_smartRefresh.setEnableLoadMore(false);
        detail_smartRefresh.setEnableRefresh(true);
        detail_smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The spinner is ended after a fixed 1000 ms, whether or not the requests below
                // have finished, and the whole detail chain is then run again.
                refreshlayout.finishRefresh(1000);
                //重新拉取商品数据
                updateDetailData();
            }
        });

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A horizontal move from -10 up to just under 10 pixels counts as a tap. E.g. down
                // at 100 and up at 105 opens the big image, while up at 112 is treated as a swipe.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        //手指基本没有移动，视为点击，查看大图
                        if (upX - downX < 10f&&upX - downX>=-10f) {
                            // The bounds check guards against a position left over from an earlier
                            // image list that was longer.
                            if (imageNames != null && imageNames.size() > productImagePosition) {
                                String bigImage = app.getAppServerUrl() + "product/";
                                String showImageUrl = bigImage + imageNames.get(productImagePosition);
                                showPhoto(viewPager,showImageUrl);
                            }
                        }
                        break;
                }
                // Returning false lets the ViewPager still handle the touch, so swiping keeps
                // working alongside tap detection.
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Logger.i("onPageSelected====="+position);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The position reported while scrolling becomes the current cover index used by
                // the tap handler.
                productImagePosition = position;
                isViewScroll = true;
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                isViewScroll = false;
            }
        });

        //在线咨询
        ackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null user and a not-logged-in user (audit type -5) get separate prompts before
                // the chat screen opens with the store and product.
                if(showUser == null) {
                    Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(showUser.getAudittype() == -5){
                    Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                CustomerActivity.actionStart(getActivity(), detailProductInfoData.getTbAdmin(), detailProductInfoData, null);
                // The consult button is a CheckBox, so it is unchecked again after launching to
                // keep it from staying checked.
                ackBtn.setChecked(false);
            }
        });

        //详情-收藏按钮;
        detail_collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登录之后才能去收藏商品
                if(showUser.getAudittype() == -5){
                    // The CheckBox has already toggled itself when this runs, so a not-logged-in
                    // tap reverts it to unchecked.
                    detail_collectBtn.setChecked(false);
                    Toast.makeText(mContext, "您需要先登录！", Toast.LENGTH_LONG).show();
                    return;
                }
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                // The request toggles the favourite on the server. A state of 0 or a network error
                // flips the checkbox back, so the UI returns to its state before the tap.
                HttpDataRequest.collectProduct(detailProductInfoData.getId(), showUser.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String data, int orderType) {
                        JsonResultData jsonResultData = JSON.parseObject(data,JsonResultData.class);
                        if(jsonResultData.getState()==0){
                            detail_collectBtn.setChecked(!detail_collectBtn.isChecked());
                            Toast.makeText(mContext, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                    @Override
                    public void error(Call call, Exception e, int orderType) {
                        detail_collectBtn.setChecked(!detail_collectBtn.isChecked());
                        Toast.makeText(mContext, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
        });

        //购物车按钮
        detail_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cart screen only for logged-in users; the null argument is passed as
                // given.
                if(showUser.getAudittype() == -5){
                    Toast.makeText(mContext, "您需要先登录！", Toast.LENGTH_LONG).show();
                    return;
                }
                //购物车
                ProductManageActivity.actionStartToShopcart(getActivity(),null);
            }
        });

        //加入购物车
        addcartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showUser.getAudittype() == -5){
                    Toast.makeText(mContext, "您需要先登录！", Toast.LENGTH_LONG).show();
                    return;
                }
                // Stock is computed with the config snapshot and the user's stock region. An
                // off-shelf product (state 0) is rejected before the stock check.
                float stock = detailProductInfoData.showStock(app.getBasicCompanyID(),checkStock,limitStock,showUser.getUseStockRegion(), app.getSalePriceType());
                if(detailProductInfoData.getState()==0){
                    Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(stock <= 0){
                    Toast.makeText(mContext, "库存不足，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                //价格是否有效
                float price = detailProductInfoData.getDiscountPrice(app.getSalePriceType(), app.getScalenumber());
                // Prices under 0.001 count as invalid, so a product priced 0 cannot be added.
                if (price < 0.001) {
                    Toast.makeText(mContext, "商品价格无效，无法购买！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The last argument is 0 for adding to cart, 1 for buying now and 2 for points
                // exchange. The popup is offset by the base fragment's navigation bar height.
                ProductConfirmPopup buyPopup = new ProductConfirmPopup(getActivity(), detailProductInfoData, showUser, 0);
                buyPopup.showAtLocation(addcartBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(ProductInfoBean productInfoBean, float number) {
                        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                        ShopCartService.getInstance().addProductCart(showUser,productInfoBean,
                                number,bussinessType, 0,true, new CartCallBack() {
                            @Override
                            public void success(AddCartData cartData) {
                                MyToast.show("加入购物车成功");
                                // The product's cart number is set from the cart item the server
                                // returned, so later screens see the updated quantity.
                                detailProductInfoData.setCartNumber(cartData.getCartOrderitem().getNumber());
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                buyPopup.dismiss();
                                // Resets the activity's background alpha to 1.0 after dismissing
                                // the popup.
                                CommonUtil.bgAlpha(manageActivity,1.0f);
                            }
                            @Override
                            public void failed(String data, String cartInfo) {
                                // On failure or error the popup stays open so the user can change
                                // the quantity and retry.
                                MyToast.show(data);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                            @Override
                            public void error(String data) {
                                MyToast.show(data);
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        });
                    }
                });
            }
        });

        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minimum purchase number is read before the checks because both the stock
                // check and the confirm callback use it.
                float minBuyNumber = detailProductInfoData.getMinnumber();
                if(showUser.getAudittype() == -5){
                    Toast.makeText(mContext, "您还未登录不能进行购买哦，请先登录！", Toast.LENGTH_LONG).show();
                    return;
                }
                float stock = detailProductInfoData.showStock(app.getBasicCompanyID(),checkStock,limitStock,showUser.getUseStockRegion(), app.getSalePriceType());
                // Non-salesperson users must pass, in order: ordering not paused by the app, audit
                // type 1, licence not expired, credit limit not reached, and payment type not 2.
                if(!showUser.getOurcompanytype().equals("业务员")) {
                    if(app.isLimituserpay()){
                        MyToast.show("服务器更新测试中，暂停下单！");
                        return;
                    }
                    if (showUser.getAudittype() != 1) {//未通过用户身份审核
                        Toast.makeText(mContext, "您的资质资料还未上传或正在审核中，暂无法购买", Toast.LENGTH_LONG).show();
                        return;
                    } else if (showUser.isLicenseTimeout()) {
                        Toast.makeText(mContext, "您的证照已过期，请联系商户更新后再购买！", Toast.LENGTH_LONG).show();
                        return;
                    } else if (showUser.getAudittype() != 1) {//未通过用户身份审核
                        Toast.makeText(mContext, "您的资质还未审核通过，还不能购买哦！", Toast.LENGTH_LONG).show();
                        return;
                    } else if (showUser.getMaxaccount() > 0 && showUser.getWaitaccount() >= showUser.getMaxaccount()) {
                        MyToast.show("您的账期支付已达限额，请去联系商户还款后方可继续下单");
                        return;
                    } else if (showUser.getPaymenttype() == 2) {
                        MyToast.show("您的账期支付已预期，请去联系商户还款后方可继续下单");
                        return;
                    }
                }
                //开启limitYWY时业务员不能下单
                if(!TextUtils.isEmpty(showUser.getOurcompanytype()) && app.getAppConfigMapList().containsKey("limitYWY")?Boolean.parseBoolean(app.getAppConfigMapList().get("limitYWY")):false){
                    if(showUser.getOurcompanytype().equals("业务员")){
                        Toast.makeText(mContext, "您是业务员，不能下单购买商品", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if(detailProductInfoData.getState()==0){
                    Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Buying needs at least the minimum purchase number in stock, e.g. a minimum of 10
                // with 6 in stock is rejected before the popup opens.
                if(stock < minBuyNumber) {
                    Toast.makeText(mContext, "库存不足，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                //价格是否有效
                float price = detailProductInfoData.getDiscountPrice(app.getSalePriceType(), app.getScalenumber());
                if(price < 0.001){
                    Toast.makeText(mContext, "商品价格无效，无法购买！", Toast.LENGTH_SHORT).show();
                    return;
                }

                ProductConfirmPopup buyPopup = new ProductConfirmPopup(getActivity(),detailProductInfoData,showUser, 1);
                buyPopup.showAtLocation(buyBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(ProductInfoBean productInfoBean, float number) {
                        // The quantity must pass CommonUtil.getNum against the minimum package
                        // size unless the sale price type is 1, and must not exceed the stock
                        // computed when the button was tapped.
                        if(!CommonUtil.getNum(number, minBuyNumber)&&app.getSalePriceType()!=1){
                            MyToast.show(productInfoBean.getName()+"最小包装是"+minBuyNumber+",请购买整数倍");
                            return;
                        }
                        if(stock < number){
                            MyToast.show("库存不足");
                            return;
                        }
                        // The total always uses price type 0, e.g. 3 units at 12.5 give 37.5. It
                        // is checked against the store minimum and passed to order confirmation.
                        float price = number * productInfoBean.getDiscountPrice(0, app.getScalenumber());//当前选择商品的总价
                        OrderItemBean orderItemBean = new OrderItemBean();
                        orderItemBean.setProduct(detailProductInfoData);
                        orderItemBean.setNumber(number);
                        List<OrderItemBean> orderItemBeans = new ArrayList<>();
                        orderItemBeans.add(orderItemBean);
                        // The popup is dismissed before the minimum-amount check, so a rejected
                        // total leaves only the toast on screen.
                        buyPopup.dismiss();
                        CommonUtil.bgAlpha(manageActivity,1.0f);
                        //当前结算总金额需要与商户最低结算金额进行比较
                        float minAmount = detailProductInfoData.getTbAdmin() != null ? detailProductInfoData.getTbAdmin().getMinpayamount() : 0;
                        //设置了最小结算金额
                        if(minAmount>0){
                            //当前提交的金额
                            if(price<minAmount){
                                Toast.makeText(mContext,"最小购买金额为"+minAmount,Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        OrderPayManageActivity.actionStart(getActivity(), OrderPayManageActivity.FRAGMENT_CONFIRMORDER,
                                orderItemBeans, showUser, 0, price, OrderPayManageActivity.BUYTYPE_PRODUCTDETAIL);
                    }
                });
            }
        });
        replacedeatil_addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The replace bar checks login on the logged-in account. It has no price check and
                // shows no loading dialog, and it adds to the cart under showUser with the current
                // business type.
                if(app.getUserInfo().getAudittype() == -5){
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                float stock = detailProductInfoData.showStock(app.getBasicCompanyID(),checkStock,limitStock,showUser.getUseStockRegion(), app.getSalePriceType());
                if(detailProductInfoData.getState()==0){
                    Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(stock <= 0){
                    Toast.makeText(mContext, "库存不足，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The popup is anchored to the main add-to-cart button even here, with gravity
                // BOTTOM plus the navigation bar offset.
                ProductConfirmPopup buyPopup = new ProductConfirmPopup(getActivity(), detailProductInfoData, showUser, 0);
                buyPopup.showAtLocation(addcartBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(ProductInfoBean productInfoBean, float number) {
                        ShopCartService.getInstance().addProductCart(showUser,productInfoBean,
                                number,bussinessType, 0,true, new CartCallBack() {
                            @Override
                            public void success(AddCartData cartData) {
                                Toast.makeText(mContext,"加入购物车成功",Toast.LENGTH_SHORT).show();
                                buyPopup.dismiss();
                                CommonUtil.bgAlpha(manageActivity,1.0f);
                            }
                            @Override
                            public void failed(String data, String cartInfo) {
                                Toast.makeText(mContext, data,Toast.LENGTH_SHORT).show();
                            }
                            @Override
                            public void error(String data) {
                                Toast.makeText(mContext,data,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });

        //积分页面判断是否可以直接兑换
        jifenBtnLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The points bar acts only when the exchange button is visible, which
                // updateDetailData allows only when the user's points cover one unit.
                if(jifenChangeBtn.getVisibility() == View.VISIBLE){//点击直接兑换
                    if(showUser.getAudittype() == -5) {
                        Toast.makeText(mContext, "您需要先登录！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(showUser.getAudittype() != 1){//未通过用户身份审核
                        Toast.makeText(mContext, "您的资质资料还未上传或正在审核中，暂无法购买", Toast.LENGTH_LONG).show();
                        return;
                    }
                    float stock = detailProductInfoData.showStock(app.getBasicCompanyID(),checkStock,limitStock,showUser.getUseStockRegion(), app.getSalePriceType());
                    if(detailProductInfoData.getState()==0){
                        Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(stock <= 0){
                        Toast.makeText(mContext, "库存不足，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    ProductConfirmPopup buyPopup = new ProductConfirmPopup(getActivity(), detailProductInfoData, showUser, 2);
                    buyPopup.showAtLocation(addcartBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                    buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                        @Override
                        public void OnClickConfirmListener(ProductInfoBean productInfoBean, float number) {
                            // Points needed are quantity times the unit points price, e.g. 3 × 200
                            // = 600, passed to the points checkout with the single order item.
                            float needJifen = number * productInfoBean.getIntegralprice();//所需积分
                            OrderItemBean orderItemBean = new OrderItemBean();
                            orderItemBean.setProduct(detailProductInfoData);
                            orderItemBean.setNumber(number);
                            List<OrderItemBean> orderItemBeans = new ArrayList<>();
                            orderItemBeans.add(orderItemBean);
                            buyPopup.dismiss();
                            CommonUtil.bgAlpha(manageActivity,1.0f);
                            OrderPayManageActivity.actionStartToJifen(getActivity(),orderItemBeans,showUser,needJifen);
                        }
                    });
                }else {
                    // When points are insufficient the tap is only logged.
                    Logger.e("无法兑换");
                }
            }
        });

    }
    /******************************** 更新商品 *****************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProductInfo(EventOfUpdateProduct event){
        // Only an event entry with this product's id and the update type "all" is applied. It
        // copies the cart number and all stocks, then refreshes the region labels and the total.
        for (ProductInfoBean productInfoBean: event.products) {
            if(detailProductInfoData.getId() == productInfoBean.getId()) {
                if(event.updateType.equals("all")) {
                    //更新商品的购物车数量
                    detailProductInfoData.setCartNumber(productInfoBean.getCartNumber());
                    //更新商品的总库存
                    detailProductInfoData.setAnguoStock(productInfoBean.getAnguoStock());
                    detailProductInfoData.setShenyangStock(productInfoBean.getShenyangStock());
                    detailProductInfoData.setSjzStock(productInfoBean.getSjzStock());
                    detailProductInfoData.setStock(productInfoBean.getStock());

                    anguoStock.setText(detailProductInfoData.getAnguoStock()+detailProductInfoData.getCompany());
                    shenyangStock.setText(detailProductInfoData.getShenyangStock()+detailProductInfoData.getCompany());
                    sjzStock.setText(detailProductInfoData.getSjzStock()+detailProductInfoData.getCompany());

                    // Re-reads the stock config into locals that shadow the fields, so this total
                    // uses current settings while the click handlers keep the initView snapshot.
                    boolean limitStock = app.getAppConfigMapList().containsKey("limitStock")?Boolean.parseBoolean(app.getAppConfigMapList().get("limitStock")):false;
                    boolean checkStock = app.isCheckStock();
                    float stock = detailProductInfoData.showStock(app.getBasicCompanyID(),checkStock,limitStock,showUser.getUseStockRegion(), app.getSalePriceType());
                    // Unlike updateProductBaseInfo, this label never appends the unit and ignores
                    // the hide-stock and company-id rules.
                    productDetai_stock.setText("总库存"+stock);
                }
            }
        }
    }

    private void updateProductBaseInfo() {
        // Users not approved (audit type other than 1) see the hidden-price notice.
        if(showUser.getAudittype() != 1){//未通过用户身份审核
            priceGone.setVisibility(View.VISIBLE);
        }else{
            priceGone.setVisibility(View.GONE);
        }
        productStateImg.setVisibility(View.GONE);
        // Off-shelf (state 0) wins over out-of-stock; stock of 0 or less shows the out-of-stock
        // mark, and otherwise no mark is shown.
        float stock = detailProductInfoData.showStock(app.getBasicCompanyID(),app.isCheckStock(),limitStock,showUser.getUseStockRegion(), app.getSalePriceType());
        if(detailProductInfoData.getState()==0){
            productStateImg.setImageResource(R.drawable.outstate);
            productStateImg.setVisibility(View.VISIBLE);
        }else if(stock <= 0){
            productStateImg.setImageResource(R.drawable.outstock);
            productStateImg.setVisibility(View.VISIBLE);
        }
        float originalPrice = detailProductInfoData.getDiscountPrice(app.getSalePriceType(), app.getScalenumber());//折后价
        // The struck price is the larger of the original and promote prices, shown only when the
        // original exceeds the discounted price. E.g. discount 8, original 10 and promote 12 show
        // 12 crossed out.
        if (detailProductInfoData.getOriginalprice(app.getSalePriceType(), app.getScalenumber()) > originalPrice) {
            float oriPrice = detailProductInfoData.getOriginalprice(app.getSalePriceType(), app.getScalenumber()) > detailProductInfoData.getPromoteprice(app.getSalePriceType(), app.getScalenumber())?detailProductInfoData.getOriginalprice(app.getSalePriceType(), app.getScalenumber()) : detailProductInfoData.getPromoteprice(app.getSalePriceType(), app.getScalenumber());
            productDetailOriPrice.setPriceText(oriPrice);
            productDetailOriPrice.getPaint().setFlags(productDetailOriPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
            productDetailOriPrice.setVisibility(View.VISIBLE);
        } else {
            productDetailOriPrice.setVisibility(View.GONE);
        }
        productDetailPrice.setPriceTextWithCompany(originalPrice,detailProductInfoData.getCompany(),priceCompany);
        // When the app's company name contains a fixed text, the plain name is shown and both
        // price unit labels get "/" plus the unit. Otherwise the combined name is used and the
        // unit labels stay hidden.
        if(app.getCompanyName().contains("汇中州")){
            productDetailName.setText(detailProductInfoData.getName());
            //设置单位
            discountPriceCompanyTv.setText("/"+detailProductInfoData.getCompany());
            discountPriceCompanyTv.setVisibility(View.VISIBLE);
            priceCompanyTv.setText("/"+detailProductInfoData.getCompany());
            priceCompanyTv.setVisibility(View.VISIBLE);
        }else {
            productDetailName.setText(detailProductInfoData.getSyntheticalName(app.getPackshowName(), false));
        }
        //判断是否来隐藏库存
        if(!app.isHideStock()) {
            //商品总库存
            boolean pricecompany = app.getAppConfigMapList().containsKey("pricecompany")?Boolean.parseBoolean(app.getAppConfigMapList().get("pricecompany")):false;
            // The total stock label appends the unit only when "pricecompany" is "true". It is
            // hidden when the app hides stock or the basic company id is 15.
            productDetai_stock.setText("总库存" + stock+(pricecompany?detailProductInfoData.getCompany():""));
            if (app.getBasicCompanyID() == 15) {
                productDetai_stock.setVisibility(View.GONE);
            } else {
                productDetai_stock.setVisibility(View.VISIBLE);
            }
        }else{
            productDetai_stock.setVisibility(View.GONE);
        }

        // The spec text depends on the "showCommonName" config, which counts as false when
        // missing.
        boolean showCommonName = app.getAppConfigMapList().containsKey("showCommonName")?Boolean.parseBoolean(app.getAppConfigMapList().get("showCommonName")):false;
        //商品基本信息
        productInfoLy.setVisibility(View.VISIBLE);
        productArea.setText(detailProductInfoData.getProductionarea());
        String guige = detailProductInfoData.getGuige(showCommonName);
        productNorm.setText(guige);
        String packnorm = detailProductInfoData.getVisPacknorms(app.getPackshowName());
        productPackNorm.setText(packnorm);
        changjiaDes.setText(detailProductInfoData.getProductioncompany());
        String standard = detailProductInfoData.getStandard();//质量标准
        // The quality standard row shows only for a non-empty value.
        if(standard != null&&!TextUtils.isEmpty(standard)){
            standardLy.setVisibility(View.VISIBLE);
            productStandard.setText(standard);
        }else{
            standardLy.setVisibility(View.GONE);
        }

        String desRemarks = detailProductInfoData.getRemarks();
        // The remarks row is only ever set visible here, never hidden, so it starts GONE from
        // initView.
        if(!TextUtils.isEmpty(desRemarks)){
            smarkDes.setText(desRemarks);
            smarkLy.setVisibility(View.VISIBLE);
        }
        productCodeTv.setText(detailProductInfoData.getProductcoding());
        // The product code is always written but its row shows only when the app enables product
        // codes.
        if(app.isShowProductcode()){
            productCodeLy.setVisibility(View.VISIBLE);
        }else{
            productCodeLy.setVisibility(View.GONE);
        }

    }

    private void updateAddressLy(AddressBean addressBean){
        // Sets selectAddress before showing the row, which the address-row click relies on, then
        // fetches the shipping text for that address.
        selectAddress = addressBean;
        expressAddress.setText(selectAddress.getFuzzyAddress()+selectAddress.getDetailedAddress());
        expressLy.setVisibility(View.VISIBLE);
        expressLine.setVisibility(View.VISIBLE);
        getLogisticsData();
    }


    //每秒刷新一次活动倒计时
    private Handler handler = new Handler(Looper.myLooper()){
        // Every message through this handler runs setTime() and then posts the next one a second
        // later, so the countdown never stops on its own. Only removeCallbacksAndMessages(null)
        // ends it: before a restart, when the timer area is hidden, and in onDestroy(). The
        // handler is bound to the looper of the thread that constructs the fragment.
        @Override
        public void dispatchMessage(Message msg) {
            // The base dispatch runs first; setTime then redraws the countdown from failureTime
            // before the next tick is queued.
            super.dispatchMessage(msg);
            setTime();
            handler.sendMessageDelayed(handler.obtainMessage(),1000);
        }
    };

    /**
     * Parses failureTime and splits the remaining milliseconds into days, hours, minutes and
     * seconds. Any exception is caught and printed, leaving the views as they were.
     */
    private void setTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long nowTime = System.currentTimeMillis();
            long surplusTime = simpleDateFormat.parse(failureTime).getTime() - nowTime;
            // Once the end time has passed, the digits are hidden and the ended text is shown, but
            // the loop keeps running and rewrites this every second.
            if (surplusTime <= 0) {//活动已结束
                timeLy.setVisibility(View.GONE);
                timeDes.setText("活动已结束");
            } else {
                // Each step takes the whole units and keeps the remainder, e.g. 90,061,000 ms
                // gives 1 day, 1 hour, 1 minute and 1 second.
                long surplusTimeDay = 24 * 60 * 60 * 1000;
                long surplusDay = 0;
                if (surplusTime / surplusTimeDay > 0) {
                    surplusDay = surplusTime / surplusTimeDay;
                    surplusTime = surplusTime - (surplusTime / surplusTimeDay) * surplusTimeDay;
                }
                long surplusTimeHour = 60 * 60 * 1000;
                long surplusHour = 0;
                if (surplusTime / surplusTimeHour > 0) {
                    surplusHour = surplusTime / surplusTimeHour;
                    surplusTime = surplusTime - (surplusTime / surplusTimeHour) * surplusTimeHour;
                }
                long surplusTimeMinute = 60 * 1000;
                long surplusMinute = 0;
                if (surplusTime / surplusTimeMinute > 0) {
                    surplusMinute = surplusTime / surplusTimeMinute;
                    surplusTime = surplusTime - (surplusTime / surplusTimeMinute) * surplusTimeMinute;
                }
                long surplusTimeSecond = 1000;
                long surplusSecond = 0;
                if (surplusTime / surplusTimeSecond > 0) {
                    surplusSecond = surplusTime / surplusTimeSecond;
                    surplusTime = surplusTime - (surplusTime / surplusTimeSecond) * surplusTimeSecond;
                }
                // Only the day pair hides at zero. Hour, minute and second start at 0 and are
                // never negative, so they are always shown, e.g. 0 hours with 5 minutes left.
                if (surplusDay > 0) {
                    detail_discountDayNumber.setVisibility(View.VISIBLE);
                    detail_discountDay.setVisibility(View.VISIBLE);
                    detail_discountDayNumber.setText(surplusDay + "");
                } else {
                    detail_discountDayNumber.setVisibility(View.GONE);
                    detail_discountDay.setVisibility(View.GONE);
                }
                if (surplusHour >= 0) {
                    detail_discountHourNumber.setVisibility(View.VISIBLE);
                    detail_discountHour.setVisibility(View.VISIBLE);
                    detail_discountHourNumber.setText(surplusHour + "");
                } else {
                    detail_discountHourNumber.setVisibility(View.GONE);
                    detail_discountHour.setVisibility(View.GONE);
                }
                if (surplusMinute >= 0) {
                    detail_discountMinuteNumber.setVisibility(View.VISIBLE);
                    detail_discountMinute.setVisibility(View.VISIBLE);
                    detail_discountMinuteNumber.setText(surplusMinute + "");
                } else {
                    detail_discountMinuteNumber.setVisibility(View.GONE);
                    detail_discountMinute.setVisibility(View.GONE);
                }
                if (surplusSecond >= 0) {
                    detail_discountSecondNumber.setVisibility(View.VISIBLE);
                    detail_discountSecond.setVisibility(View.VISIBLE);
                    detail_discountSecondNumber.setText(surplusSecond + "");
                } else {
                    detail_discountSecondNumber.setVisibility(View.GONE);
                    detail_discountSecond.setVisibility(View.GONE);
                }
                timeLy.setVisibility(View.VISIBLE);
                timeDes.setText("距活动结束还有");
            }
            //显示倒计时区域
            detail_discountTimeLy.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Parse errors only print a stack trace, so the next tick tries again.
            e.printStackTrace();
        }
    }

    /*****更新购物车数量*****/
    private void updateCartNum(int cartNumber) {
        // A count of 0 or less hides the badge instead of showing "0".
        if(cartNumber > 0){
            cartNumBadge.setText(String.valueOf(cartNumber));
            cartNumBadge.show();
        }else{
            cartNumBadge.hide();
        }
    }

    /*****接收更新购物车数量通知,进行更新*****/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(EventOfDetailCartNum event){
        // The event carries no count; the badge is reread from the account's stored cart number.
        updateCartNum(app.getUserInfo().getShopcartnumber());
    }
    /**
     * 展示内容图片
     * @param imageUrl
     */
    private void showPhoto(View view,String imageUrl) {
        // Opens a full-size image popup; a long press offers a single save item whose index 0
        // downloads the image through Glide and stores it in the gallery.
        String[] items = new String[]{"保存图片"};
        ImageViewShowPopup pop = new ImageViewShowPopup(mContext);
        pop.setImageView(imageUrl);
        pop.showAtLocation(view, Gravity.BOTTOM, 0, navigationBarHeight);
        pop.setOnPictureLongClickListener(new ImageViewShowPopup.OnPictureLongClickListener() {
            @Override
            public void OnLongClick() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which ==0){//点击保存图片
                            Glide.with(mContext)
                                    .load(imageUrl)
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            // The file name joins the basic company id, the
                                            // product code and the current millis, e.g. company 7
                                            // and code A01 give "7A01" plus the millis and ".jpg".
                                            String productcode = app.getBasicCompanyID()+detailProductInfoData.getProductcoding()+System.currentTimeMillis()+".jpg";
                                            // The cast assumes Glide delivered a BitmapDrawable
                                            // for this URL.
                                            ImageUtils.saveImageToGallery(mContext, ((BitmapDrawable)resource).getBitmap(),productcode);
                                        }
                                    });
                        }
                    }
                });
                builder.show();
        }
      });
    }
/******************************** 联网更新收货地址 *****************************************/
    private void updateUserAddress() {
        // The list request shows the loading dialog, which closes on success before parsing and on
        // error.
        if(showUser != null) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            HttpDataRequest.getAddressList(showUser.getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String data, int orderType) {
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    JsonResultData jsonResultData = JSON.parseObject(data, JsonResultData.class);
                    if (jsonResultData.getState() == 1) {
                        List<AddressBean> addressBeanList = JSON.parseArray(jsonResultData.getData(), AddressBean.class);
                        addressList.clear();
                        addressList.addAll(addressBeanList);
                        // An address with defaul 2 is preferred over one with defaul 1, and the
                        // first match of each is used. With neither, the shipping row stays
                        // hidden.
                        if(addressList != null && addressList.size()>0){
                            for (AddressBean addressBean: addressList) {
                                if(addressBean.getDefaul() == 2) {
                                    updateAddressLy(addressBean);
                                    return;
                                }
                            }
                            for (AddressBean addressBean: addressList) {
                                if(addressBean.getDefaul() == 1) {
                                    updateAddressLy(addressBean);
                                    return;
                                }
                            }
                        }
                    }
                }
                @Override
                public void error(Call call, Exception e, int orderType) {
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }else{
            // Without a user, no request is made and the user is told to leave the app.
            Toast.makeText(mContext, "获取用户出错，请退出应用", Toast.LENGTH_SHORT).show();
            LoadingDialogUtil.getInstance().closeLoadingDialog();
        }
    }
/******************************** 获取物流信息 *****************************************/
    private void getLogisticsData() {
        //选择的地址查询
        String requestAdress = "";
        // With region fares on, the address is reduced to a region name: listed regions by name,
        // otherwise the text up to "省" plus "省", otherwise up to "市" plus "市", with "全国" when the
        // split gives no parts.
        if(app.isRegionFare()) {
            String selectAdre = selectAddress.getFuzzyAddress();
            if (selectAdre.contains("广西")) {
                requestAdress = "广西";
            } else if (selectAdre.contains("内蒙古")) {
                requestAdress = "内蒙古";
            } else if (selectAdre.contains("西藏")) {
                requestAdress = "西藏";
            } else if (selectAdre.contains("宁夏")) {
                requestAdress = "宁夏";
            } else if (selectAdre.contains("新疆")) {
                requestAdress = "新疆";
            } else if (selectAdre.contains("澳门")) {
                requestAdress = "澳门";
            } else if (selectAdre.contains("香港")) {
                requestAdress = "香港";
            } else if (selectAdre.contains("省")) {
                // E.g. "河北省保定市" splits on "省" to "河北", giving "河北省".
                List<String> adres = Arrays.asList(selectAdre.split("省"));
                requestAdress = adres.get(0) + "省";
            } else {
                List<String> adres = Arrays.asList(selectAdre.split("市"));
                if (adres.size() > 0)
                    requestAdress = adres.get(0) + "市";
                else
                    requestAdress = "全国";
            }
        }
        // Any region containing "安国" is sent as "河北省".
        if(requestAdress.contains("安国")){
            requestAdress = "河北省";
        }
        // Shipping rules are looked up for the product's store and the derived region; errors are
        // ignored and the text keeps its layout value.
        HttpDataRequest.getLogisticsByAddress(detailProductInfoData.getCompanyid(), requestAdress, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int orderType) {
                JsonResultData resultData = JSON.parseObject(data,JsonResultData.class);
                if(resultData.getState() == 1){
                    LogisticsBean logisticsBean = JSON.parseObject(resultData.getData(),LogisticsBean.class);
                    String des = logisticsBean.getRemarks();
                    // On API 24 and above, an active promotion's free-shipping threshold takes
                    // priority over all other text.
                    if(Build.VERSION.SDK_INT >= 24 && logisticsBean.isActionDate()){
                        logisticsDes.setText("活动中："+"满"+logisticsBean.getIntervalamount()+"包邮"+", 新疆，西藏，等偏远地区不包邮");

                    }else if(!TextUtils.isEmpty(des) && des.contains(logisticsBean.getDefaultamount()+"")){
                        logisticsDes.setText(des);
                    }else if(logisticsBean.getDefaultamount() > -1){
                        if(!TextUtils.isEmpty(des)) {
                            logisticsDes.setText("物流规则："+"满" + logisticsBean.getDefaultamount() + "包邮" + "，" + des);
                        }else{
                            logisticsDes.setText("物流规则："+"满" + logisticsBean.getDefaultamount() + "包邮" + ", 新疆，西藏，等偏远地区不包邮");
                        }
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int orderType) {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, the cart badge is refreshed, since cart changes made
        // on other screens may not have reached it.
        super.onHiddenChanged(hidden);
        if(!hidden){//fragment显示的时候重新获取购物车数量
            //更新购物车数量
            updateCartNum(app.getUserInfo().getShopcartnumber());
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the handler ends the self-reposting countdown, and unregistering matches the
        // guarded registration in initView so no events reach a destroyed fragment.
        super.onDestroy();
        //停止倒计时
        handler.removeCallbacksAndMessages(null);
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutViewResourseId() {
        // Layout inflated for this fragment; every view id looked up in initView must exist in it.
        return R.layout.productdetail_layout;
    }
}
