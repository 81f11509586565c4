/*
 * Shows one product's detail page inside ProductManageActivity and runs the cart, buy,
 * points-redemption, favourite, chat and share actions from it. initView reads the product, the
 * user being served and the mode flags from the fragment arguments and the app configuration.
 * initData then draws the bean it was given and starts a chained refresh: first the detail
 * request, then exchange products, then same-category recommendations, with one loading dialog
 * covering the last two steps. The shared detailProductInfoData bean is replaced by each detail
 * response and patched in place by EventBus product updates, and every button handler reads it at
 * click time. A main-thread Handler re-posts itself every second to redraw the discount countdown
 * until onDestroy clears it and unregisters from EventBus.
 */
package com.syderen.drugshop.product;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.tool.ImageUtils;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.tool.QRCodeUtil;
import com.app.baseframe.widget.BadgeView;
import com.app.baseframe.widget.IdeaScrollView;
import com.app.baseframe.widget.IdeaViewPager;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.PriceTextView;
import com.bumptech.glide.Glide;
import com.syderen.drugshop.adapter.ImageViewPaperAdapter;
import com.syderen.drugshop.adapter.ItemDetailExchangeProductAdapter;
import com.syderen.drugshop.adapter.ItemDetailRecommandAdapter;
import com.syderen.drugshop.adapter.ItemProductDetailImgAdapter;
import com.syderen.drugshop.callback.CartCallBack;
import com.syderen.drugshop.customer.CustomerActivity;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.ActivityFullreduction;
import com.syderen.drugshop.data.AddCartData;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.LogisticsBean;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.event.EventOfBackHome;
import com.syderen.drugshop.event.EventOfDetailCartNum;
import com.syderen.drugshop.event.EventOfUpdateProduct;
import com.syderen.drugshop.pay.OrderPayManageActivity;
import com.syderen.drugshop.popup.ImageViewShowPopup;
import com.syderen.drugshop.popup.ProductConfirmPopup;
import com.syderen.drugshop.service.ShopCartService;
import com.syderen.drugshop.store.StoreMainActivity;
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
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends BaseFragment; app, mContext and navigationBarHeight are used below but not declared
 * here, so they come from that base class.
 */
public class ProductDetailFragment extends BaseFragment {

    /**
     * Host activity, cast without a check in initView. The share panel, the share-card inflation
     * and the background-alpha resets after a popup closes all use it, so this fragment only works
     * inside ProductManageActivity.
     */
    ProductManageActivity manageActivity;
    RelativeLayout detail_frameLayout;
    SmartRefreshLayout detail_smartRefresh;

    private ItemDetailExchangeProductAdapter exchangeProductAdapter;

    LinearLayout detail_bottomBtnLy,replace_detailBottomLy;
    TextView detail_customerFullName;

    LinearLayout detail_goStoreLy;//进入店铺页面

    ImageView store_head;//商家头像
    TextView store_name;//商家名字
    ImageView backBtn;
    ImageView detail_backhome;
    CheckBox ackBtn;
    CheckBox detail_collectBtn;
    CheckBox detail_card;
    LinearLayout addcartBtn, buyBtn;
    LinearLayout detailBadgeBtnly;
    Button detail_collectBadge;//收藏商品
    Button cartBtn;//购物车标识
    TextView replacedeatil_addCart;//代用 加入购物车按钮

    ImageView detail_shareBtn;

    IdeaScrollView ideaScrollView;
    LinearLayout productInfoLy;//信息栏布局
    LinearLayout productDetailLy;//详情页布局
    LinearLayout productStoreLy;//店铺信息
    IdeaViewPager viewPager;

    RelativeLayout viewPagerLy;
    ImageView productStateImg;

    TextView productDetailName, productDetai_stock,exchangeTitleDes;;

    RelativeLayout detail_productTejiaLy;
    PriceTextView detail_discountPrice;//特价商品的特价
    PriceTextView detail_disOriPrice;//特价商品的原价
    TextView priceGone,priceCompanyTv;//无价格时的显示
    TextView discountPriceCompanyTv;//特价商品的特价的 包装单位

    LinearLayout timeLy;
    TextView timeDes;//距结束时间
    TextView  detail_discountDayNumber, detail_discountDay, detail_discountHourNumber, detail_discountHour, detail_discountMinuteNumber, detail_discountMinute, detail_discountSecondNumber, detail_discountSecond;

    RelativeLayout detail_discountTimeLy;
    PriceTextView productDetailPrice, productDetailOriPrice;//现价 和 原价
    LinearLayout nomalPriceLy;
    TextView detail_manjianTv;//商品的活动

    TextView action_logistics, logisticsTV;//商品的物流规则
    TextView productArea, productNorm, packNormLabel,productPackNorm, changjiaDes, productStandard;
    RelativeLayout standardLy,smarkLy;
    TextView smarkDes;//备注

    TextView effectDes;
    ImageView effectmore;
    LinearLayout detailExchangeLy;//有换购商品时才显示
    View productDetail_exchangeLy;//分隔线
    RecyclerView exchangeProductRv;

    LinearLayout detail_recommLy;
    RecyclerView detail_recommView;

    RecyclerView detailImagesRV;
    RecyclerView productDesTableRV;

    BadgeView cartNumBadge;

    /**
     * Sale price type, read once in initView and passed to every PriceTextView. The price and
     * stock getters re-read app.getSalePriceType() on each call instead of using this copy.
     */
    private int priceType;

    /**
     * End timestamp of the discount activity in the yyyy-MM-dd HH:mm:ss pattern that setTime
     * parses. The detail response overwrites it with the activity's end date before the first
     * countdown message is sent.
     */
    String failureTime = "2021-01-21 00:00:00";//商品促销的是失效日期
    /**
     * The same list instance is given to imageAdapter. The detail response clears and refills it
     * in place, so the adapter only needs notifyDataSetChanged and must never be handed a new
     * list.
     */
    List<ImageView> productImages = new ArrayList<>();
    /**
     * Carousel image names from the last detail response. It stays null until that response
     * arrives, and the tap handler checks for null before indexing it with productImagePosition.
     */
    List<String> imageNames;

    /**
     * Index of the carousel page last reported by onPageScrolled. A tap on the pager uses it to
     * choose which image name to enlarge.
     */
    int productImagePosition = 0;

    private ImageViewPaperAdapter imageAdapter;

    /**
     * Backing list of exchangeProductAdapter. It is cleared at the start of each exchange request
     * and filled only from a successful response.
     */
    private List<ProductInfoBean> exchangeProductList = new ArrayList<>();
    /**
     * Backing list of the recommendation adapter. It is capped at 10 entries and never holds the
     * product shown on this page.
     */
    List<ProductInfoBean> productSameRecommList = new ArrayList<>();//同类相关推荐商品

    /**
     * Same list instance handed to each ItemProductDetailImgAdapter. The detail response replaces
     * its contents, so adapters built earlier see the new names too.
     */
    List<String> productDetailImageNames = new ArrayList<>();
    int productDetailImagePosition = 0;

    private boolean isNeedScrollTo = true;


    /**
     * Starts as the bean passed in the arguments and is replaced as a whole by each successful
     * detail response. EventOfUpdateProduct patches its cart number and stocks in place, and every
     * click handler reads the current value.
     */
    private ProductInfoBean detailProductInfoData;//商品数据
    /**
     * A value of 0 means the customer is acting and gets the normal or points bottom bar. Any
     * other value means a salesperson is acting for showUser, which shows the replacement bar with
     * the customer's name.
     */
    private int bussinessType;
    /**
     * User whose audit type, stock region and points govern the page. Audit type 1 is the only
     * value that shows prices, and -5 is handled as not logged in by every action.
     */
    UserBean showUser;

    /**
     * Both stock flags are passed to getRegionStock by every purchase path. limitStock also
     * decides in initView whether the three regional stock rows stay visible.
     */
    boolean checkStock;//是否核定库存门槛
    boolean limitStock;
    /**
     * From the "pricecompany" config key, false when the key is missing. It is passed to
     * setPriceTextWithCompany for the main, discount and share-card prices.
     */
    private boolean priceCompany;
    /**
     * A value of 1 puts the page into points-redemption mode. The points bar replaces the bottom
     * buy bar, the discount and full-reduction blocks stay hidden, and the points price replaces
     * the normal price block.
     */
    private int jifenChange;
    private RelativeLayout jifenBtnLy;
    private TextView jifenChangeBtn, jifenLessBtn;
    LinearLayout jifenPriceLy;
    TextView detailJifenPrice;

    private RelativeLayout anguoLy, shenyangLy, sjzLy;
    private TextView anguoStock, shenyangStock, sjzStock;

     /**
      * X coordinates of the last ACTION_DOWN and ACTION_UP on the carousel. Their difference
      * decides whether the touch counts as a tap that enlarges the image.
      */
     float downX, upX;
    boolean isViewScroll = false;

    /**
     * Share panel rebuilt at the end of each detail callback that reaches success. It is null
     * before the first success, which is why the share button checks for null.
     */
    private  ShareAction mShareAction;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.productdetail_layout;
    }

    /**
     * Binds views and applies the mode and config flags, but loads nothing. The arguments must
     * carry productData and showUser, because the adapter setup, the bottom-bar choice and every
     * later request dereference both.
     */
    @Override
    public void initView(View view) {
        // EventBus refuses a second registration of the same subscriber, so the check keeps a
        // repeated initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.manageActivity = (ProductManageActivity) getActivity();
        this.priceType = app.getSalePriceType();

        // Config values are stored as strings. A missing key gives false, and Boolean.parseBoolean
        // also gives false for anything other than "true" in any letter case. The same pattern is
        // used for every config flag in this class.
        priceCompany = app.getAppConfigMapList().containsKey("pricecompany")?Boolean.parseBoolean((String) app.getAppConfigMapList().get("pricecompany")):false;

        Bundle dataBundle = getArguments();
        if (dataBundle != null) {
            detailProductInfoData = (ProductInfoBean) dataBundle.getSerializable("productData");
            showUser = (UserBean) dataBundle.getSerializable("showUser");
            bussinessType = dataBundle.getInt("bussinessType");
            jifenChange = dataBundle.getInt("jifenChange");
        }

        checkStock = app.isCheckStock();
        limitStock = app.getAppConfigMapList().containsKey("limitStock") ? Boolean.parseBoolean((String) app.getAppConfigMapList().get("limitStock")) : false;

        detail_frameLayout = (RelativeLayout) view.findViewById(R.id.detail_layout);
        detail_smartRefresh = (SmartRefreshLayout) view.findViewById(R.id.detail_smartRefresh);

        store_head = (ImageView) view.findViewById(R.id.store_head);
        store_name = (TextView) view.findViewById(R.id.store_name);

        productInfoLy = (LinearLayout) view.findViewById(R.id.productInfoLy);
        // The three sections start hidden. updateProductBaseInfo reveals the info section, and the
        // detail response reveals the detail-image and store sections only when their data exists.
        productInfoLy.setVisibility(View.GONE);
        productDetailLy = (LinearLayout) view.findViewById(R.id.productDetailLy);
        productDetailLy.setVisibility(View.GONE);
        productStoreLy = (LinearLayout) view.findViewById(R.id.productStoreLy);
        productStoreLy.setVisibility(View.GONE);

        detail_goStoreLy = (LinearLayout) view.findViewById(R.id.detail_goStoreLy);

        ideaScrollView = (IdeaScrollView) view.findViewById(R.id.proDetailScrollView);
        viewPager = (IdeaViewPager) view.findViewById(R.id.productDetailImgs);

        imageAdapter = new ImageViewPaperAdapter(productImages, mContext);
        viewPager.setAdapter(imageAdapter);

        viewPagerLy = (RelativeLayout) view.findViewById(R.id.viewPagerLy);

        productStateImg = (ImageView) view.findViewById(R.id.productStateImg);
        productStateImg.setVisibility(View.GONE);

        productDetailPrice = (PriceTextView) view.findViewById(R.id.productDetailPrice);

        productDetailOriPrice = (PriceTextView) view.findViewById(R.id.productDetailOriPrice);

        productDetailName = (TextView) view.findViewById(R.id.productDetailName);

        productDetai_stock = (TextView) view.findViewById(R.id.productDetai_stock);

        detail_productTejiaLy = (RelativeLayout) view.findViewById(R.id.detail_productTejiaLy);
        detail_productTejiaLy.setVisibility(View.GONE);

        detail_discountPrice = (PriceTextView) view.findViewById(R.id.detail_discountPrice);
         discountPriceCompanyTv = (TextView) view.findViewById(R.id.discountPriceCompanyTv);
        discountPriceCompanyTv.setVisibility(View.GONE);

        priceCompanyTv = (TextView) view.findViewById(R.id.priceCompanyTv);
        priceCompanyTv.setVisibility(View.GONE);

        detail_disOriPrice = (PriceTextView) view.findViewById(R.id.detail_disOriPrice);
        detail_disOriPrice.setVisibility(View.GONE);

        timeLy = (LinearLayout) view.findViewById(R.id.timeLy);
        timeDes = (TextView) view.findViewById(R.id.timeDes);

        detail_discountDayNumber = (TextView) view.findViewById(R.id.detail_discountDayNumber);

        detail_discountDay = (TextView) view.findViewById(R.id.detail_discountDay);
        detail_discountHourNumber = (TextView) view.findViewById(R.id.detail_discountHourNumber);
        detail_discountHour = (TextView) view.findViewById(R.id.detail_discountHour);
        detail_discountMinuteNumber = (TextView) view.findViewById(R.id.detail_discountMinuteNumber);
        detail_discountMinute = (TextView) view.findViewById(R.id.detail_discountMinute);
        detail_discountSecondNumber = (TextView) view.findViewById(R.id.detail_discountSecondNumber);
        detail_discountSecond = (TextView) view.findViewById(R.id.detail_discountSecond);
        detail_discountTimeLy = (RelativeLayout) view.findViewById(R.id.detail_discountTimeLy);

        detail_manjianTv = (TextView) view.findViewById(R.id.detail_manjianTv);
        detail_manjianTv.setVisibility(View.GONE);
        nomalPriceLy = (LinearLayout) view.findViewById(R.id.nomalPriceLy);
        nomalPriceLy.setVisibility(View.GONE);
        logisticsTV = (TextView) view.findViewById(R.id.logistics);//物流说明
        action_logistics = (TextView) view.findViewById(R.id.action_logistics);
        productArea = (TextView) view.findViewById(R.id.productArea);

        productNorm = (TextView) view.findViewById(R.id.productNorm);
        packNormLabel = (TextView) view.findViewById(R.id.packNormLabel);
        productPackNorm = (TextView) view.findViewById(R.id.productPackNorm);
        changjiaDes = (TextView) view.findViewById(R.id.changjiaDes);
        productStandard = (TextView) view.findViewById(R.id.productStandard);//批准文号
        standardLy = (RelativeLayout) view.findViewById(R.id.standardLy);//批准文号 以及其他多余参数布局
        smarkLy = (RelativeLayout) view.findViewById(R.id.smarkLy);
        smarkLy.setVisibility(View.GONE);
        smarkDes = (TextView) view.findViewById(R.id.smarkDes);//备注

        effectDes = (TextView) view.findViewById(R.id.effectDes);
        effectmore = (ImageView) view.findViewById(R.id.effectmore);

        detailExchangeLy = (LinearLayout) view.findViewById(R.id.detailExchangeLy);
        detailExchangeLy.setVisibility(View.GONE);

        productDetail_exchangeLy = (View) view.findViewById(R.id.productDetail_exchangeLy);

        exchangeTitleDes = (TextView) view.findViewById(R.id.exchangeTitleDes);

        exchangeProductRv = (RecyclerView) view.findViewById(R.id.exchangeProductRv);

        detail_recommLy = (LinearLayout) view.findViewById(R.id.detail_recommLy);
        detail_recommLy.setVisibility(View.GONE);

        detail_recommView = (RecyclerView) view.findViewById(R.id.detail_recomm);

        detailImagesRV = (RecyclerView) view.findViewById(R.id.productsDetailImgs);
        detailImagesRV.setFocusable(false);

        productDesTableRV = (RecyclerView) view.findViewById(R.id.productDesTableRV);
        detail_backhome = (ImageView) view.findViewById(R.id.detail_backhome);
        backBtn = (ImageView) view.findViewById(R.id.detail_back);
        detail_shareBtn =  (ImageView) view.findViewById(R.id.detail_shareBtn);
        // The share button is shown only when "supportShare" is true. Its click still needs
        // mShareAction, which the detail response builds.
        boolean supportShare = app.getAppConfigMapList().containsKey("supportShare")?Boolean.parseBoolean((String) app.getAppConfigMapList().get("supportShare")):false;
        if(supportShare){
            detail_shareBtn.setVisibility(View.VISIBLE);
        }else{
            detail_shareBtn.setVisibility(View.GONE);
        }


        ackBtn = (CheckBox) view.findViewById(R.id.detail_askBtn);
        detail_collectBtn = (CheckBox) view.findViewById(R.id.detail_collectBtn);
        detail_collectBadge = (Button) view.findViewById(R.id.detail_collectBadge);
        // When "proFavorite" is not true, both the favourite checkbox and its badge are hidden, so
        // the collect request can't be triggered.
        boolean showFavorite = app.getAppConfigMapList().containsKey("proFavorite")?Boolean.parseBoolean((String) app.getAppConfigMapList().get("proFavorite")):false;
        if(!showFavorite){
            detail_collectBtn.setVisibility(View.GONE);
            detail_collectBadge.setVisibility(View.GONE);
        }
        detail_card = (CheckBox) view.findViewById(R.id.detail_cardBtn);

        addcartBtn = (LinearLayout) view.findViewById(R.id.deatil_addCart);
        buyBtn = (LinearLayout) view.findViewById(R.id.detail_buyBtn);
        detailBadgeBtnly = (LinearLayout) view.findViewById(R.id.detail_btnsLayout);
        cartBtn = (Button) view.findViewById(R.id.detail_cartBadge);
        priceGone = (TextView) view.findViewById(R.id.priceGone);

        detail_bottomBtnLy = (LinearLayout) view.findViewById(R.id.detail_bottomBtnLy);
        replace_detailBottomLy = (LinearLayout) view.findViewById(R.id.replace_detailBottomLy);

        detail_customerFullName = (TextView) view.findViewById(R.id.detail_customerFullName);
        replacedeatil_addCart = (TextView) view.findViewById(R.id.replacedeatil_addCart);

        anguoLy = (RelativeLayout) view.findViewById(R.id.anguoLy);
        shenyangLy = (RelativeLayout) view.findViewById(R.id.shenyangLy);
        sjzLy = (RelativeLayout) view.findViewById(R.id.sjzLy);

        anguoStock = (TextView) view.findViewById(R.id.anguoStock);
        shenyangStock = (TextView) view.findViewById(R.id.shenyangStock);
        sjzStock = (TextView) view.findViewById(R.id.sjzStock);


        jifenBtnLy = (RelativeLayout) view.findViewById(R.id.jifenBtnLy);

        // Exactly one of the three bars stays visible: the points bar for a customer with
        // jifenChange 1, the normal bar for any other customer, and the replacement bar when a
        // salesperson acts for someone else.
        if (bussinessType == 0) {//客户操作
            if (jifenChange == 1) {
                jifenBtnLy.setVisibility(View.VISIBLE);
                detail_bottomBtnLy.setVisibility(View.GONE);
                replace_detailBottomLy.setVisibility(View.GONE);
            } else {
                jifenBtnLy.setVisibility(View.GONE);
                detail_bottomBtnLy.setVisibility(View.VISIBLE);
                replace_detailBottomLy.setVisibility(View.GONE);
            }
        } else {//业务员代替操作
            // Only the salesperson branch needs showUser's full name here, and it shows it on the
            // replacement bar.
            detail_customerFullName.setText(showUser.getFullname());
            detail_bottomBtnLy.setVisibility(View.GONE);
            replace_detailBottomLy.setVisibility(View.VISIBLE);
            jifenBtnLy.setVisibility(View.GONE);
        }

        jifenChangeBtn = (TextView) view.findViewById(R.id.jifenChangeBtn);
        jifenLessBtn = (TextView) view.findViewById(R.id.jifenLessBtn);
        jifenPriceLy = (LinearLayout) view.findViewById(R.id.jifenPriceLy);
        detailJifenPrice = (TextView) view.findViewById(R.id.detailJifenPrice);
        jifenPriceLy.setVisibility(View.GONE);

        // The regional stock rows stay as the layout defines them only when limitStock is true and
        // the user is not audit type -5. For example, limitStock true with audit type 1 keeps
        // them, and limitStock false hides all three.
        if (limitStock) {
            if(showUser.getAudittype()==-5){//未登录
                anguoLy.setVisibility(View.GONE);
                shenyangLy.setVisibility(View.GONE);
                sjzLy.setVisibility(View.GONE);
            }
        } else {
            anguoLy.setVisibility(View.GONE);
            shenyangLy.setVisibility(View.GONE);
            sjzLy.setVisibility(View.GONE);
        }

        // When the app doesn't support buying, the cart, add-to-cart and buy controls are all
        // hidden. The points and replacement bars are left as set above.
        boolean shopMode = app.isSupportBuy();
        if(shopMode){
            detail_card.setVisibility(View.VISIBLE);
            addcartBtn.setVisibility(View.VISIBLE);
            buyBtn.setVisibility(View.VISIBLE);
        }else{
            detail_card.setVisibility(View.GONE);
            addcartBtn.setVisibility(View.GONE);
            buyBtn.setVisibility(View.GONE);
        }

        //购物车角标
        initBadgeView();

        // These calls create the adapters and click listeners that the network callbacks started
        // in initData later fill and notify.
        initExchangeProductRv();

        initSameRecommRv();

        initBtnListener();
    }

    /**
     * Attaches a white-on-red badge to the cart button. The margins are half of the dp-converted
     * sizes: if dp2px returns 30 for 15 and 60 for 30, the margins become 15 and 30.
     */
    private void initBadgeView() {
        cartNumBadge = new BadgeView(mContext, cartBtn);
        cartNumBadge.setTextColor(Color.WHITE);
        cartNumBadge.setBadgeBackgroundColor(Color.RED);
        cartNumBadge.setTextSize(8);
        cartNumBadge.setBadgePosition(5);

        int rawWidth = 15;
        int rawHeight = 30;
        int dataWidth = DensityUtil.dp2px(mContext, rawWidth);
        int dataHeight = DensityUtil.dp2px(mContext, rawHeight);
        cartNumBadge.setBadgeMargin(dataWidth / 2, dataHeight / 2);
    }


    /**
     * Draws the header from the argument bean first so the page isn't blank while loading. It then
     * sets the cart badge from the stored user info and starts the network chain that replaces the
     * bean.
     */
    @Override
    public void initData() {
        updateProductBaseInfo();
        updateCartNum(app.getUserInfo().getShopcartnumber());
        updateDetailData();
    }



    /**
     * Horizontal list of related products. Prices show only for audit type 1. Tapping an item
     * opens another detail page for that product, with the same user and business type.
     */
    private void initSameRecommRv() {
        LinearLayoutManager lA = new LinearLayoutManager(mContext);
        lA.setOrientation(LinearLayoutManager.HORIZONTAL);
        detail_recommView.setLayoutManager(lA);

        ItemDetailRecommandAdapter adapter = new ItemDetailRecommandAdapter(mContext,productSameRecommList);
        if(showUser.getAudittype()!=1){
            adapter.setShowPrice(false);
        }else{
            adapter.setShowPrice(true);
        }
        detail_recommView.setAdapter(adapter);
        adapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object obj, int position) {
                ProductInfoBean bean = (ProductInfoBean)obj;
                ProductManageActivity.actionStartToProductDetail(getActivity(),showUser,bussinessType,bean);
            }
        });
    }

    /**
     * Horizontal list of exchange products, with setSatisfy(false) and prices shown only for audit
     * type 1. Tapping an item opens that product's own detail page with the same user and mode.
     */
    private void initExchangeProductRv() {
        LinearLayoutManager lA = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        exchangeProductRv.setLayoutManager(lA);

        exchangeProductAdapter = new ItemDetailExchangeProductAdapter(mContext,exchangeProductList);
        exchangeProductAdapter.setSatisfy(false);
        exchangeProductRv.setAdapter(exchangeProductAdapter);
        if(showUser.getAudittype()!=1){
            exchangeProductAdapter.setShowPrice(false);
        }else{
            exchangeProductAdapter.setShowPrice(true);
        }
        exchangeProductAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object obj, int position) {
                ProductInfoBean bean = (ProductInfoBean)obj;
                ProductManageActivity.actionStartToProductDetail(getActivity(),showUser,bussinessType,bean);
            }
        });
    }

    /**
     * Second step of the refresh chain. It opens the loading dialog, and both of its callbacks
     * hand over to updateSameRecommData, whose own callbacks close it. The section stays hidden
     * unless the state is 1 and the data is non-null, not the literal "[]", and parses to at least
     * one product.
     */
    private void updateExchangeProductData(){
        exchangeProductList.clear();
        detailExchangeLy.setVisibility(View.GONE);
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getExchangeProductListData(detailProductInfoData.getId(),showUser.getId(),showUser.getCompanyid(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response,int id) {
                JsonResultData resultData = JSON.parseObject(response,JsonResultData.class);
                if(resultData.getState()==1){
                    if(resultData.getData()!=null && !resultData.getData().equals("[]")){
                        List<ProductInfoBean> data = JSON.parseArray(resultData.getData(),ProductInfoBean.class);
                        if(data.size()>0){
                            exchangeProductList.addAll(data);
                            detailExchangeLy.setVisibility(View.VISIBLE);
                            exchangeProductAdapter.notifyDataSetChanged();
                        }
                    }
                }
                updateSameRecommData();
            }
            @Override
            public void error(Call call, Exception e, int id) {
                updateSameRecommData();
            }
        });
    }

    /**
     * Last step of the chain. It keeps at most 10 products from the category response and skips
     * the one on this page. For example, if 12 arrive and the third is the current product, the
     * first 11 others are scanned and the first 10 are kept.
     */
    private void updateSameRecommData(){
        productSameRecommList.clear();
        HttpDataRequest.getProductRecommData(detailProductInfoData.getCid(), showUser.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1) {
                    List<ProductInfoBean> productList = JSON.parseArray(resultData.getData(), ProductInfoBean.class);
                    for (ProductInfoBean product : productList) {
                        if (productSameRecommList.size() < 10) {
                            if (product.getId() !=detailProductInfoData.getId()) {
                                productSameRecommList.add(product);
                            }
                        }
                    }
                    if (productSameRecommList.size() > 0) {
                        detail_recommLy.setVisibility(View.VISIBLE);
                    } else {
                        detail_recommLy.setVisibility(View.GONE);
                    }
                    // The adapter holds productSameRecommList itself, so a notify is enough to
                    // redraw it.
                    detail_recommView.getAdapter().notifyDataSetChanged();
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    /**
     * First step of the refresh chain, run from initData and from pull-to-refresh. Both the
     * success and error callbacks continue to updateExchangeProductData. When the state is not 1,
     * the old bean is kept but the stock rows, points bar and share panel are still built from it.
     */
    private void updateDetailData(){
        mContext = this.getActivity();


        HttpDataRequest.getProductDetailInfo(detailProductInfoData.getId(),showUser.getId(),new HttpRequestManage.httpCallback(){
            @Override
            public void success(String response,int id) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if(resultData.getState()==1) {
                    // From here on, every handler reads the fresh bean. updateProductBaseInfo
                    // redraws the header, state image, prices and spec rows from it.
                    detailProductInfoData = JSON.parseObject(resultData.getData(), ProductInfoBean.class);
                    updateProductBaseInfo();


                    float price;
                    float oriPrice;
                    // The current discount price and the promote price for the active sale price
                    // type. Only the DISCOUNT branch below uses them, drawing a struck-through
                    // promote price over the special price.
                    price = detailProductInfoData.getDiscountPrice(app.getSalePriceType());
                    oriPrice = detailProductInfoData.getPromoteprice(app.getSalePriceType());

                    //是否是活动商品添加活动标识
                    if(detailProductInfoData.getActivityid()!=0){//有活动
                        if(detailProductInfoData.getActivitytype().equals(ActivityData.DISCOUNT )){//特价
                            if(detailProductInfoData.getActivityDiscount()!=null) {
                                detail_discountPrice.setPriceTextWithCompany(price,detailProductInfoData.getCompany(),priceType,priceCompany);
                                // For example, price 8.5 with promote price 10 shows a
                                // struck-through 10. Equal prices hide the old-price view.
                                if (oriPrice > price) {//有原价格 说明有特价
                                    detail_disOriPrice.setPriceText(oriPrice, priceType);
                                    detail_disOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
                                    detail_disOriPrice.setVisibility(View.VISIBLE);
                                } else {
                                    detail_disOriPrice.setVisibility(View.GONE);
                                }
                                String date = detailProductInfoData.getActivityDiscount().getEnddate();
                                // A non-empty end date starts the countdown: the first message
                                // draws it at once, and the handler then re-posts every second.
                                // Without an end date the countdown container is hidden.
                                if(!TextUtils.isEmpty(date)) {
                                    failureTime = date;
                                    handler.sendMessage(handler.obtainMessage());
                                }else{
                                    detail_discountTimeLy.setVisibility(View.GONE);
                                }
                                nomalPriceLy.setVisibility(View.GONE);
                                detail_manjianTv.setVisibility(View.GONE);
                                if(showUser.getAudittype()!=1) {//隐藏价格
                                    detail_productTejiaLy.setVisibility(View.GONE);
                                }else{
                                    if(jifenChange==1){//兑换积分状态 返回 隐藏价格
                                        detail_productTejiaLy.setVisibility(View.GONE);
                                    }else{
                                        detail_productTejiaLy.setVisibility(View.VISIBLE);
                                    }
                                }
                            }else{
                                if(showUser.getAudittype()!=1) {//隐藏价格
                                    nomalPriceLy.setVisibility(View.GONE);
                                }else{
                                    nomalPriceLy.setVisibility(View.VISIBLE);
                                }
                            }
                        }else if(detailProductInfoData.getActivitytype().equals(ActivityData.FULLREDUCTION)){//满减
                            ActivityFullreduction activity = detailProductInfoData.getActivityFullreduction();
                            if(activity!=null) {
                                detail_discountTimeLy.setVisibility(View.GONE);
                                String subFull = activity.getFullDesContent();
                                detail_manjianTv.setText(subFull);
                                if(showUser.getAudittype()!=1) {//隐藏价格
                                    detail_manjianTv.setVisibility(View.GONE);
                                }else{
                                    if(jifenChange==1){//兑换积分状态 返回 隐藏价格
                                        detail_manjianTv.setVisibility(View.GONE);
                                    }else{
                                        detail_manjianTv.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            if(showUser.getAudittype()!=1) {//隐藏价格
                                nomalPriceLy.setVisibility(View.GONE);
                            }else{
                                nomalPriceLy.setVisibility(View.VISIBLE);
                            }
                        }//end if
                    }else{
                        if(showUser.getAudittype()!=1) {//隐藏价格
                            nomalPriceLy.setVisibility(View.GONE);
                        }else{
                            nomalPriceLy.setVisibility(View.VISIBLE);
                        }
                    }

                    // Logistics text comes from the store's logistics data. While isActionDate is
                    // true, the activity line with the interval amount replaces the normal rule.
                    // Otherwise the store's remark is shown, or a default line built from the
                    // default amount when the remark is empty.
                    LogisticsBean logisticsBean = detailProductInfoData.getTbAdmin().getLogisticsData();
                    if(logisticsBean!=null) {
                        String ruleDes = logisticsBean.getRemarks();
                        if(logisticsBean.isActionDate()){
                            action_logistics.setText("活动中：全场满"+logisticsBean.getIntervalamount()+"包邮, 新疆，西藏，等偏远地区不包邮");
                            action_logistics.setVisibility(View.VISIBLE);
                            logisticsTV.setVisibility(View.GONE);
                        }else {
                            if (!TextUtils.isEmpty(ruleDes)) {
                                logisticsTV.setText(ruleDes);
                            } else {
                                logisticsTV.setText("物流规则：全场满" + logisticsBean.getDefaultamount() + "包邮");
                            }
                            logisticsTV.setVisibility(View.VISIBLE);
                            action_logistics.setVisibility(View.GONE);
                        }
                    }else{
                        logisticsTV.setVisibility(View.GONE);
                        action_logistics.setVisibility(View.GONE);
                    }

                    //轮播图
                    productImages.clear();
                    // Glide loads each name into a new ImageView held by the pager's list. The
                    // adapter is notified only when a name list exists.
                    imageNames = detailProductInfoData.getProductSingleImageNames();
                    if(imageNames!=null) {
                        for (String productImage : imageNames) {
                            ImageView imageView = new ImageView(mContext);
                            ProductInfoBean.glideProductImage(mContext, app.getAppServerUrl(), productImage, imageView);
                            productImages.add(imageView);
                        }
                        viewPager.getAdapter().notifyDataSetChanged();
                    }
                    //商家
                    TbAdminBean storeInfo = detailProductInfoData.getTbAdmin();
                    // The store section becomes visible whenever store info exists. The avatar URL
                    // is the server URL plus "avatar/admin/" plus the name, and Glide is skipped
                    // when CommonUtil.isDestroy reports the host as destroyed.
                    if(storeInfo!=null){
                        store_name.setText(storeInfo.getFullname());
                        productStoreLy.setVisibility(View.VISIBLE);
                        String headerName = storeInfo.getAvatarName();
                        if(headerName!=null && !TextUtils.isEmpty(headerName)){
                            String headUrl = app.getAppServerUrl()+"avatar/admin/"+headerName;
                            if (!CommonUtil.isDestroy((Activity) mContext)){
                                Glide.with((Context) mContext).load(headUrl).into(store_head);
                            }
                        }
                    }
                    //商品详情页
                    List<String> productDetailImgList =  detailProductInfoData.getProductDetailImageNames();
                    // Copies the names into the shared list that the detail-image adapter reads,
                    // then reveals the detail section.
                    if(productDetailImgList!=null){
                        productDetailImageNames.clear();
                        productDetailImageNames.addAll(productDetailImgList);
                        productDetailLy.setVisibility(View.VISIBLE);
                    };
                    //商品收藏状态
                    if (detailProductInfoData.getFavoriteState()==1) {//已经收藏
                        detail_collectBtn.setChecked(true);
                    } else {
                        detail_collectBtn.setChecked(false);
                    }

                    // A new layout manager and adapter are set on each successful response. Nested
                    // scrolling is turned off at the end so the list moves with the outer scroll
                    // view rather than scrolling on its own.
                    LinearLayoutManager lA = new LinearLayoutManager(mContext){
                        @Override
                        public boolean canScrollVertically() {
                            return true;
                        };
                    };
                    lA.setOrientation(LinearLayoutManager.VERTICAL);
                    detailImagesRV.setLayoutManager(lA);

                    // Each tap on a detail image opens the enlarged view of the server URL plus
                    // "product/" plus the image name.
                    ItemProductDetailImgAdapter ITAdapter = new ItemProductDetailImgAdapter(mContext,productDetailImageNames);
                    detailImagesRV.setAdapter(ITAdapter);
                    ITAdapter.setProductDetailImageClickListener(new ItemProductDetailImgAdapter.IItemProductDetailImageClickListener() {
                        @Override
                        public void onClick(String imageName) {
                            String url = app.getAppServerUrl()+"product/";
                            String imageUrlStr = url+imageName;
                            showPhoto(detailImagesRV,imageUrlStr);
                        }
                    });
                    detailImagesRV.setNestedScrollingEnabled(false);
                }
                // The chain continues whatever the state was, so the loading dialog opened in the
                // next step is always requested.
                updateExchangeProductData();
                // Stock values are cast to int before the unit is appended. For example, 12.7 with
                // unit "box" shows "12box".
                anguoStock.setText((int)detailProductInfoData.getAnguoStock()+ detailProductInfoData.getCompany());
                shenyangStock.setText((int)detailProductInfoData.getShenyangStock()+ detailProductInfoData.getCompany());
                sjzStock.setText((int)detailProductInfoData.getSjzStock()+ detailProductInfoData.getCompany());

                // In customer points mode, the points price replaces the normal price block. The
                // redeem button shows when the price is within the user's points: 500 against 300
                // points shows the "not enough" button, and 300 against 500 shows redeem.
                if(bussinessType==0){
                    if (jifenChange == 1) {//积分兑换
                        int oriPrice = detailProductInfoData.getIntegralprice();

                        jifenPriceLy.setVisibility(View.VISIBLE);
                        nomalPriceLy.setVisibility(View.GONE);

                        detailJifenPrice.setText(detailProductInfoData.getIntegralprice() + "");

                        if (oriPrice <= showUser.getIntegral()) {
                            jifenChangeBtn.setVisibility(View.VISIBLE);
                            jifenLessBtn.setVisibility(View.GONE);
                        } else {
                            jifenChangeBtn.setVisibility(View.GONE);
                            jifenLessBtn.setVisibility(View.VISIBLE);
                        }
                    }//end jifenchange
                }

                // The share card is inflated with no parent and laid out at full screen size by
                // ImageUtils.layoutView. This gives its views real sizes before any bitmap is
                // taken from them.
                View shareView = LayoutInflater.from(manageActivity).inflate(R.layout.view_shareproduct, null, false);
                DisplayMetrics outMetrics = new DisplayMetrics();
                manageActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

                // 注意这里，这里需要将测量的工作交给该方法
                ImageUtils.layoutView(shareView, outMetrics.widthPixels, outMetrics.heightPixels);

                ScrollView layout = (ScrollView)shareView.findViewById(R.id.textView);
                ImageView productImage = (ImageView)shareView.findViewById(R.id.productImage);
                TextView productName = (TextView)shareView.findViewById(R.id.productDes);
                PriceTextView priceView = (PriceTextView)shareView.findViewById(R.id.productPrice);
                ImageView qrCodeImage = (ImageView)shareView.findViewById(R.id.QRImage);

                // The card shows the first product image, the combined name and the discount
                // price. Glide may fill the image after inflation, and the bitmap is taken only
                // when a share target is picked.
                ProductInfoBean.glideProductImage(mContext, app.getAppServerUrl(), detailProductInfoData.getFirstProductImageName(), productImage);
                productName.setText(detailProductInfoData.getSyntheticalName(mContext,false));
                priceView.setPriceTextWithCompany(detailProductInfoData.getDiscountPrice(app.getSalePriceType()),detailProductInfoData.getCompany(),priceType,priceCompany);

                // The QR code encodes a download link built from the server URL, the server name
                // and the current admin ID, at size 100.
                qrCodeImage.setImageBitmap(QRCodeUtil.createQRCodeBitmap(app.getAppServerUrl()+
                        app.getAppServerName()+"open/downloadapk?companyID="+app.getAdminBean().getId(),100));
                // The panel offers the two WEIXIN targets. A pick captures the ScrollView as a
                // bitmap at that moment and sends it as both the image and its thumbnail.
                mShareAction = new ShareAction(manageActivity).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE).setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        Bitmap bitmap = ImageUtils.loadBitmapFromView(layout);

                        UMImage thumb = new UMImage(manageActivity, bitmap);
                        UMImage umImage = new UMImage(manageActivity, bitmap);
                        umImage.setThumb(thumb);
                        new ShareAction(manageActivity).withMedia(umImage)
                                .setPlatform(share_media).setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {}
                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                // WEIXIN_FAVORITE is matched by name and gets a "saved" toast. All
                                // other platforms except the listed ones get a success toast.
                                if (platform.name().equals("WEIXIN_FAVORITE")) {
                                    Toast.makeText(mContext, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS &&
                                            platform != SHARE_MEDIA.EMAIL &&
                                            platform != SHARE_MEDIA.FLICKR &&
                                            platform != SHARE_MEDIA.FOURSQUARE &&
                                            platform != SHARE_MEDIA.TUMBLR &&
                                            platform != SHARE_MEDIA.POCKET &&
                                            platform != SHARE_MEDIA.PINTEREST &&

                                            platform != SHARE_MEDIA.INSTAGRAM &&
                                            platform != SHARE_MEDIA.YNOTE &&
                                            platform != SHARE_MEDIA.EVERNOTE) {
                                        Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                // The failure toast skips the same list of platforms as the
                                // success toast.
                                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS &&
                                        platform != SHARE_MEDIA.EMAIL &&
                                        platform != SHARE_MEDIA.FLICKR &&
                                        platform != SHARE_MEDIA.FOURSQUARE &&
                                        platform != SHARE_MEDIA.TUMBLR &&
                                        platform != SHARE_MEDIA.POCKET &&
                                        platform != SHARE_MEDIA.PINTEREST &&

                                        platform != SHARE_MEDIA.INSTAGRAM &&
                                        platform != SHARE_MEDIA.YNOTE &&
                                        platform != SHARE_MEDIA.EVERNOTE) {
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
            // When the request fails, the chain still continues so the exchange and recommendation
            // sections load. The share panel is not built on this path.
            @Override
            public void error(Call call,Exception e,int id) {
                updateExchangeProductData();
            }
        });
    }

    /**
     * Wires every control once. Each handler reads detailProductInfoData and showUser at click
     * time, so later refreshes and event patches take effect without rewiring.
     */
    private void initBtnListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onBackPressed();
            }
        });
        detail_backhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts EventOfBackHome carrying this host activity and leaves it to the
                // subscribers to act on.
                EventOfBackHome event = new EventOfBackHome();
                event.currentActivity = manageActivity;
                EventBus.getDefault().post(event);
            }
        });
        detail_goStoreLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the store page is limited to the two basic company IDs listed. For any
                // other ID the click does nothing.
                if(app.getBasicCompanyID()==1 || app.getBasicCompanyID()==17){
                    StoreMainActivity.actionStart(manageActivity,showUser.getId(),detailProductInfoData.getCompanyid());
                }
            }
        });
        detail_shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mShareAction is null until a detail response succeeds, so early taps are
                // ignored.
                if (mShareAction != null) {
                    mShareAction.open();
                }
            }
        });
        detail_smartRefresh.setEnableLoadMore(false);
        detail_smartRefresh.setEnableRefresh(true);
        detail_smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The spinner is closed after a fixed one-second delay, whether or not the detail
                // request has finished.
                refreshlayout.finishRefresh(1000);
                updateDetailData();
            }
        });
        // A touch counts as a tap when the horizontal move is at least -10 and below 10. For
        // example, down at 100 and up at 105 opens the current image, while a move of 40 is left
        // as a swipe. Returning false lets the pager still page.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        if (upX - downX < 10  && upX - downX >= -10) {
                            if (imageNames != null) {
                                if (imageNames.size() > productImagePosition) {
                                    String url = app.getAppServerUrl() + "product/";
                                    String imageUrlStr = url + imageNames.get(productImagePosition);
                                    showPhoto(viewPager,imageUrlStr);
                                }
                            }
                        }
                        break;
                }
                return result;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The position passed here is used as the current image index for taps.
                productImagePosition = position;
                isViewScroll = true;
            }
            @Override
            public void onPageSelected(int position) {
                Logger.i("onPageSelected====="+position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                isViewScroll = false;
            }
        });

        // The checkbox acts as a button. After the chat screen opens for this product's store, it
        // is unticked again so it never stays checked.
        ackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(showUser ==null){
                    Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(showUser.getAudittype()==-5){
                    Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                CustomerActivity.actionStart(getActivity(), detailProductInfoData.getTbAdmin(), detailProductInfoData,null);
                ackBtn.setChecked(false);
            }
        });

        detail_collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user with audit type -5 gets the tick reverted, because the click has already
                // toggled it.
                if(showUser.getAudittype()==-5){//未登录
                    detail_collectBtn.setChecked(false);
                    Toast.makeText(mContext,"您需要先登录！",Toast.LENGTH_LONG).show();
                    return;
                }
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                // The click has already changed the checked state. The request is sent here, and
                // the box is reverted when the server returns state 0 or the call fails.
                HttpDataRequest.collectProduct(detailProductInfoData.getId(), showUser.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response,int id) {
                        JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                        // A state of 0 counts as failure, so the box is flipped back to the state
                        // it had before the click.
                        if (resultData.getState() == 0) {
                            detail_collectBtn.setChecked(!detail_collectBtn.isChecked());
                            Toast.makeText(mContext, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                    @Override
                    public void error(Call call,Exception e,int id) {
                        detail_collectBtn.setChecked(!detail_collectBtn.isChecked());
                        Toast.makeText(mContext, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
        });
        // Opens the cart screen for any user except audit type -5.
        detail_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(showUser.getAudittype()==-5){
                    Toast.makeText(mContext,"您需要先登录！",Toast.LENGTH_LONG).show();
                    return;
                }
                ProductManageActivity.actionStartToShopcart(getActivity(),null);
            }
        });

        // Customer add-to-cart. The user must not be audit type -5, the product state must not be
        // 0 (off the shelf), and the regional stock must be above 0. The popup is then opened in
        // mode 0, and its confirm sends the add request with a loading dialog.
        addcartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(showUser.getAudittype()==-5){
                    Toast.makeText(mContext,"您需要先登录！",Toast.LENGTH_LONG).show();
                    return;
                }
                float productStock = detailProductInfoData.getRegionStock(checkStock,limitStock,showUser.getUseStockRegion(),app.getSalePriceType());
                if (detailProductInfoData.getState()==0) {
                    Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                } else {
                    if (productStock > 0) {
                        ProductConfirmPopup buyPopup = new ProductConfirmPopup(getActivity(), detailProductInfoData,showUser,0);
                        buyPopup.showAtLocation(addcartBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                        buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                            @Override
                            public void OnClickConfirmListener(ProductInfoBean productInfoBean, float number) {
                                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                                ShopCartService.getInstance().addProductCart(showUser,productInfoBean, number,bussinessType,0,true, new CartCallBack() {
                                    @Override
                                    public void success(AddCartData data) {
                                        MyToast.show("加入购物车成功");
                                        // Stores the cart line's new quantity from the server in
                                        // the local bean. On failure the popup stays open so the
                                        // quantity can be changed.
                                        detailProductInfoData.setCartNumber(data.getCartOrderitem().getNumber());
                                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                                        buyPopup.dismiss();
                                        CommonUtil.bgAlpha(manageActivity,1f);
                                    }
                                    @Override
                                    public void failed(String message, String state) {
                                        MyToast.show(message);
                                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    }
                                    @Override
                                    public void error(String errormsg) {
                                        MyToast.show(errormsg);
                                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    }
                                });
                            }
                        });
                    } else {
                        Toast.makeText(mContext, "库存不足，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Buy now. The gates are checked in order: login, audit type 1, then the "limitYWY"
        // salesperson block. The product must not be state 0, and the stock must reach the minimum
        // purchase quantity before the popup opens in mode 1.
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float minBuyNumber = detailProductInfoData.getMinnumber();
                if (showUser.getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录不能进行购买哦，请先登录！", Toast.LENGTH_LONG).show();
                    return;
                } else if(showUser.getAudittype()!=1){
                    Toast.makeText(mContext, "您的资质资料还未上传或正在审核中，暂无法购买", Toast.LENGTH_LONG).show();
                    return;
                }else if(!TextUtils.isEmpty(showUser.getOurcompanytype())) {
                    // With "limitYWY" true, a user whose company type is the salesperson label
                    // can't place orders.
                    boolean isLimitYWY = app.getAppConfigMapList().containsKey("limitYWY")?Boolean.parseBoolean((String) app.getAppConfigMapList().get("limitYWY")):false;
                    if(isLimitYWY){
                        if(showUser.getOurcompanytype().equals("业务员")){
                            Toast.makeText(mContext,"您是业务员，不能下单购买商品",Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                if(showUser.getAudittype()==3){
                    Toast.makeText(mContext,"您的证照已过期，请联系商户更新后再购买！",Toast.LENGTH_LONG).show();
                    return;
                }
                float productStock = detailProductInfoData.getRegionStock(checkStock,limitStock,showUser.getUseStockRegion(),app.getSalePriceType());
                if(showUser.getAudittype()!=1){
                    Toast.makeText(mContext,"您的资质还未审核通过，还不能购买哦！",Toast.LENGTH_LONG).show();
                    return;
                }else {
                    if (detailProductInfoData.getState()==0) {
                        Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Stock must cover at least one minimum lot. For example, a minimum of 10
                        // with 8 in stock gives the out-of-stock toast and no popup.
                        if (productStock >= minBuyNumber) {
                            ProductConfirmPopup buyPopup = new ProductConfirmPopup(getActivity(), detailProductInfoData,showUser,1);
                            buyPopup.showAtLocation(buyBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                            buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                                @Override
                                public void OnClickConfirmListener(ProductInfoBean productInfoBean, float number) {
                                    boolean isNumsHaveInt = CommonUtil.getNum(number, minBuyNumber);
                                    // The quantity passes when CommonUtil.getNum accepts it
                                    // against the minimum lot, or when the sale price type is 1.
                                    // It must then still be within the regional stock read before
                                    // the popup opened.
                                    if (isNumsHaveInt || app.getSalePriceType()==1) {

                                        if(productStock<number) {
                                            MyToast.show("库存不足");
                                            return;
                                        }

                                        // Order total = quantity × discount price for the sale
                                        // price type, e.g. 3 × 12.5 = 37.5. This total is what the
                                        // minimum-amount check and the pay screen receive.
                                        float price = number * (productInfoBean.getDiscountPrice(app.getSalePriceType()));

                                        //进入下单页面
                                        List<OrderItemBean> items = new ArrayList<>();
                                        // The order line holds this page's bean, not the popup's
                                        // bean, with the quantity from the popup.
                                        OrderItemBean item = new OrderItemBean();
                                        item.setProduct(detailProductInfoData);
                                        item.setNumber(number);
                                        items.add(item);
                                        buyPopup.dismiss();
                                        CommonUtil.bgAlpha(manageActivity,1f);

                                        // The store's minimum amount applies only when it is above
                                        // 0. For example, a minimum of 100 with a total of 37.5
                                        // shows a toast instead of opening the pay screen, and the
                                        // popup has already been dismissed.
                                        float minMoney = detailProductInfoData.getTbAdmin().getMinpayamount();
                                        if(minMoney>0 && price<minMoney){
                                            Toast.makeText(mContext,"最小购买金额为"+minMoney,Toast.LENGTH_SHORT).show();
                                        }else{
                                            OrderPayManageActivity.actionStart(getActivity(), 0, items, showUser, 0, price, 0);
                                        }
                                    } else {//不满足最小包装基数
                                        MyToast.show(productInfoBean.getName() + "最小包装是" + minBuyNumber + ",请购买整数倍");
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(mContext, "库存不足，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // Salesperson add-to-cart for showUser. There is no login gate and no loading dialog, the
        // popup is anchored to addcartBtn, and on failure the popup stays open with a toast.
        replacedeatil_addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float productStock = detailProductInfoData.getRegionStock(checkStock,limitStock,showUser.getUseStockRegion(),app.getSalePriceType());
                if (detailProductInfoData.getState()==0) {
                    Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                } else {
                    if (productStock > 0) {
                        ProductConfirmPopup buyPopup = new ProductConfirmPopup(getActivity(), detailProductInfoData,showUser,0);
                        buyPopup.showAtLocation(addcartBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                        buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                            @Override
                            public void OnClickConfirmListener(ProductInfoBean productInfoBean, float number) {
                                ShopCartService.getInstance().addProductCart(showUser,productInfoBean, number,bussinessType,0,true, new CartCallBack() {
                                    @Override
                                    public void success(AddCartData data) {
                                        Toast.makeText(mContext, "加入购物车成功", Toast.LENGTH_SHORT).show();
                                        buyPopup.dismiss();
                                        CommonUtil.bgAlpha(manageActivity,1f);
                                    }
                                    @Override
                                    public void failed(String message, String state) {
                                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                    }
                                    @Override
                                    public void error(String errormsg) {
                                        Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    } else {
                        Toast.makeText(mContext, "库存不足，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Points redemption. The user must be logged in and audit type 1, the product on sale, and
        // the stock above 0. The popup then opens in mode 2 and its confirm goes straight to the
        // points pay screen.
        jifenChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showUser.getAudittype() == -5) {
                    Toast.makeText(mContext, "您需要先登录！", Toast.LENGTH_LONG).show();
                    return;
                }else if(showUser.getAudittype()!=1){
                    Toast.makeText(mContext, "您的资质资料还未上传或正在审核中，暂无法购买", Toast.LENGTH_LONG).show();
                    return;
                }
                float productStock = detailProductInfoData.getRegionStock(checkStock,limitStock,showUser.getUseStockRegion(),app.getSalePriceType());
                if (detailProductInfoData.getState()==0) {
                    Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                } else {
                    if (productStock > 0) {
                        ProductConfirmPopup buyPopup = new ProductConfirmPopup(getActivity(), detailProductInfoData,showUser,2);
                        buyPopup.showAtLocation(addcartBtn, Gravity.BOTTOM, 0, navigationBarHeight);
                        buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                            @Override
                            public void OnClickConfirmListener(ProductInfoBean productInfoBean, float number) {
                                // The points total is the points price times the quantity. For
                                // example, 200 points × 3 = 600.
                                float jifenTotalNumber = productInfoBean.getIntegralprice() * number;

                                List<OrderItemBean> items = new ArrayList<>();
                                OrderItemBean item = new OrderItemBean();
                                item.setProduct(detailProductInfoData);
                                item.setNumber(number);
                                items.add(item);
                                buyPopup.dismiss();
                                CommonUtil.bgAlpha(manageActivity,1f);

                                OrderPayManageActivity.actionStartToJifen(getActivity(), items, showUser, jifenTotalNumber);
                            }
                        });
                    } else {
                        Toast.makeText(mContext, "库存不足，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Applies only updates whose type is "all" to the product with this page's ID. It copies the
     * cart number and all stocks into the bean and redraws the regional and total stock text
     * without a network call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProductInfo(EventOfUpdateProduct event) {
        for (ProductInfoBean bean : event.products) {
            if (detailProductInfoData.getId() == bean.getId()) {
                if(event.updateType.equals("all")) {
                    detailProductInfoData.setCartNumber(bean.getCartNumber());
                    detailProductInfoData.setAnguoStock(bean.getAnguoStock());
                    detailProductInfoData.setShenyangStock(bean.getShenyangStock());
                    detailProductInfoData.setSjzStock(bean.getSjzStock());
                    detailProductInfoData.setStock(bean.getStock(app.getSalePriceType()));

                    anguoStock.setText((int)detailProductInfoData.getAnguoStock()+ detailProductInfoData.getCompany());
                    shenyangStock.setText((int)detailProductInfoData.getShenyangStock()+ detailProductInfoData.getCompany());
                    sjzStock.setText((int)detailProductInfoData.getSjzStock()+ detailProductInfoData.getCompany());

                    productDetai_stock.setText("总库存"+ detailProductInfoData.getVisStock(app.isCheckStock(),app.getSalePriceType())+ detailProductInfoData.getCompany());
                }
            }
        }
    }

    /**
     * Draws the header and spec rows from the current bean. initData calls it with the argument
     * bean and each successful detail response calls it again, so every view it touches must be
     * set for both cases.
     */
    private void updateProductBaseInfo(){
        if(showUser.getAudittype()!=1) {//隐藏价格
            priceGone.setVisibility(View.VISIBLE);
        }else{
            priceGone.setVisibility(View.GONE);
        }
            // State 0 (off the shelf) takes priority over out of stock. The out-of-stock image
            // shows only for a listed product whose visible stock is 0 or less.
            productStateImg.setVisibility(View.GONE);
            float stock = detailProductInfoData.getVisStock(app.isCheckStock(),app.getSalePriceType());
            if (detailProductInfoData.getState()==0) {
                productStateImg.setImageResource(R.drawable.outstate);
                productStateImg.setVisibility(View.VISIBLE);
            }
            else if (stock <= 0.0f) {
                productStateImg.setImageResource(R.drawable.outstock);
                productStateImg.setVisibility(View.VISIBLE);
            }

        float price = detailProductInfoData.getDiscountPrice(app.getSalePriceType());
        // The struck-through price is the larger of the original and promote prices, shown only
        // when the original is above the current price. For example, original 10, promote 9 and
        // price 8 shows 10.
        if (detailProductInfoData.getOriginalprice(app.getSalePriceType()) > price) {//有原价格
            float oriPrice=0.f;
            if (detailProductInfoData.getOriginalprice(app.getSalePriceType())>detailProductInfoData.getPromoteprice(app.getSalePriceType()))
                oriPrice = detailProductInfoData.getOriginalprice(app.getSalePriceType());
            else oriPrice = detailProductInfoData.getPromoteprice(app.getSalePriceType());

            productDetailOriPrice.setPriceText(oriPrice, priceType);
            productDetailOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            productDetailOriPrice.setVisibility(View.VISIBLE);
        } else {
            productDetailOriPrice.setVisibility(View.GONE);
        }

        productDetailPrice.setPriceTextWithCompany(price, detailProductInfoData.getCompany(),priceType,priceCompany);

        String appName = mContext.getResources().getString(R.string.companyName);
        // When the company-name resource contains the marker string, the plain name is shown and
        // "/unit" labels appear after both prices. Otherwise the combined name is shown.
        if (appName.contains("汇中州")) {
            productDetailName.setText(detailProductInfoData.getName());
            discountPriceCompanyTv.setText("/" + detailProductInfoData.getCompany());
            discountPriceCompanyTv.setVisibility(View.VISIBLE);
            priceCompanyTv.setText("/" + detailProductInfoData.getCompany());
            priceCompanyTv.setVisibility(View.VISIBLE);
        } else {
            productDetailName.setText(detailProductInfoData.getSyntheticalName(mContext,false));
        }

        // The total-stock line shows the same visible stock that the out-of-stock check above
        // used.
        boolean hideStock = app.isHideStock();
        if (!hideStock) {
            productDetai_stock.setText("总库存" + stock + detailProductInfoData.getCompany());
            productDetai_stock.setVisibility(View.VISIBLE);
        }else{
            productDetai_stock.setVisibility(View.GONE);
        }

        // The "showCommonName" flag is passed to getGuige, which builds the spec text.
        boolean showCommonName = app.getAppConfigMapList().containsKey("showCommonName")?Boolean.parseBoolean(
                (String) app.getAppConfigMapList().get("showCommonName")):false;

        productInfoLy.setVisibility(View.VISIBLE);
        productArea.setText(detailProductInfoData.getProductionarea());
        String commonName =  detailProductInfoData.getGuige(showCommonName);
        productNorm.setText(commonName);

        productPackNorm.setText(detailProductInfoData.getVisPacknorms(mContext));
        changjiaDes.setText(detailProductInfoData.getProductioncompany());

        String other1 = detailProductInfoData.getStandard();
        if(other1!=null && !TextUtils.isEmpty(other1)){
            standardLy.setVisibility(View.VISIBLE);

            productStandard.setText(other1);
        }
        else {
            standardLy.setVisibility(View.GONE);
        }

        // The remarks row starts hidden in initView and is revealed only when the bean has
        // non-empty remarks.
        String desContent = detailProductInfoData.getRemarks();
        if(!TextUtils.isEmpty(desContent)){
            smarkDes.setText(desContent);
            smarkLy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits the time left into days, hours, minutes and seconds. For example, 90,061,000 ms gives
     * 1 day, (90,061,000 − 86,400,000) / 3,600,000 = 1 hour, 61,000 / 60,000 = 1 minute and 1
     * second. The day is a long, so the products don't overflow.
     */
    private void setTime() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long now = System.currentTimeMillis();
            long dateMillis = simpleDateFormat.parse(failureTime).getTime();
            long intervals = dateMillis - now;
            // Once the end time has passed, the number row is hidden and the text reads "ended".
            // The handler keeps calling this method, so the text stays in place.
            if (intervals > 0) {
                long day = intervals / (1000 * 60 * 60 * 24);
                long hour = (intervals - day * 24 * 60 * 60 * 1000) / (1000 * 60 * 60);
                long minute = (intervals - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000) / (1000 * 60);
                long second = (intervals - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
                // The day fields show only when at least one full day is left. Hours, minutes and
                // seconds are never negative inside this branch, so they always show.
                if (day > 0) {
                    detail_discountDayNumber.setVisibility(View.VISIBLE);
                    detail_discountDay.setVisibility(View.VISIBLE);
                    detail_discountDayNumber.setText(day+"");
                } else {
                    detail_discountDayNumber.setVisibility(View.GONE);
                    detail_discountDay.setVisibility(View.GONE);
                }
                if (hour >= 0) {
                    detail_discountHourNumber.setVisibility(View.VISIBLE);
                    detail_discountHour.setVisibility(View.VISIBLE);
                    detail_discountHourNumber.setText(hour+"");
                } else {
                    detail_discountHourNumber.setVisibility(View.GONE);
                    detail_discountHour.setVisibility(View.GONE);
                }
                if (minute >= 0) {
                    detail_discountMinuteNumber.setVisibility(View.VISIBLE);
                    detail_discountMinute.setVisibility(View.VISIBLE);
                    detail_discountMinuteNumber.setText(minute+"");
                } else {
                    detail_discountMinuteNumber.setVisibility(View.GONE);
                    detail_discountMinute.setVisibility(View.GONE);
                }
                if (second >= 0) {
                    detail_discountSecondNumber.setVisibility(View.VISIBLE);
                    detail_discountSecond.setVisibility(View.VISIBLE);
                    detail_discountSecondNumber.setText(second+"");
                } else {
                    detail_discountSecondNumber.setVisibility(View.GONE);
                    detail_discountSecond.setVisibility(View.GONE);
                }
            timeLy.setVisibility(View.VISIBLE);
            timeDes.setText("距活动结束还有");
            } else {
                timeLy.setVisibility(View.GONE);
                timeDes.setText("活动已结束");
            }
            // The container is shown in both cases. A later detail response without an end date
            // hides it again.
            detail_discountTimeLy.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment. Each message redraws the
     * countdown and queues the next one a second later, so the loop runs until onDestroy removes
     * all messages.
     */
    private Handler handler=new Handler(Looper.myLooper()){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            setTime();
            //每隔1秒刷新一次倒计时
            handler.sendMessageDelayed(handler.obtainMessage(), 1000);
        }
    };

    /**
     * A count above 0 shows the number on the badge; 0 or a negative count hides it.
     */
    private void updateCartNum(int number){
        if (number > 0) {
            cartNumBadge.setText(String.valueOf(number));
            cartNumBadge.show();
        }else{
            cartNumBadge.hide();
        }
    }

    /**
     * Reads the count from the stored user info rather than from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(EventOfDetailCartNum event) {
        updateCartNum(app.getUserInfo().getShopcartnumber());
    }

    /**
     * Opens the enlarged-image popup for the given URL, anchored at the bottom of the view passed
     * in and raised by the navigation bar height.
     */
    private void showPhoto(View v, String imgUrl) {
         ImageViewShowPopup popup = new ImageViewShowPopup(mContext);
         popup.setImageView(imgUrl);
         popup.showAtLocation(v, Gravity.BOTTOM, 0, navigationBarHeight);
     }

    /**
     * When the fragment becomes visible again, the badge is re-read from the stored user info,
     * because the cart may have changed while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateCartNum(app.getUserInfo().getShopcartnumber());
        }
    }

    /**
     * Removing every handler message ends the one-second countdown loop. Unregistering stops the
     * product and cart events from reaching a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
