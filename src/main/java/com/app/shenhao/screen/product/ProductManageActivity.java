/*
 * Hosts the product screens in one activity. Each static start method builds an intent that
 * carries a fragment id under "fragmentId" and, for most screens, a Bundle under "bundle". init
 * reads both back and posts them to the handler as a message whose what is the fragment id and
 * whose obj is the bundle. handleMessage maps the id to a fragment class, which addToFragment
 * places in productfragmentContainer with that bundle. The review list skips this path and is
 * added directly by showProductReviewList.
 */
package com.app.shenhao.screen.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.data.CategoryBean;
import com.app.shenhao.data.CategoryShop;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.io.Serializable;
import java.util.List;

public class ProductManageActivity extends BaseActivity {
    /**
     * Fragment ids double as message codes; init falls back to product detail when the intent
     * carries no id.
     */
    public static final int FRAGMENT_PRODUCTDETAIL = 0;//商品详情
    public static final int FRAGMENT_PRODUCTLIST = 1;//分类商品列表
    public static final int FRAGMENT_SHOPCART = 2;//购物车
    public static final int FRAGMENT_NONEPRODUCT = 3; //无商品页面
    public static final int FRAGMENT_EXCHANGE = 4; //兑换商品
    public static final int FRAGMENT_PUBLICPRODUCTLIST = 5; //公共区商品列表
    /**
     * The handler has no case for this id, so posting it adds nothing; the review list is shown by
     * calling showProductReviewList.
     */
    public static final int FRAGMENT_REVIEWLIST = 6; //评价中心列表
    private int fragmentIndex = FRAGMENT_PRODUCTDETAIL;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = null;
            // obj is null when the intent had no bundle, as from actionStartNull or a shop-cart
            // start with a null list, and the show method then receives null.
            if (msg.obj != null) {
                bundle = (Bundle) msg.obj;
            }
            switch (msg.what) {
                case FRAGMENT_PRODUCTDETAIL:
                    showProductDetailFragment(bundle);
                    break;
                case FRAGMENT_PRODUCTLIST:
                    showCatgoryProductList(bundle);
                    break;
                case FRAGMENT_SHOPCART:
                    showShopCart(bundle);
                    break;
                // The no-product screen takes no arguments, so any bundle is ignored.
                case FRAGMENT_NONEPRODUCT:
                    showNoneProductFragment();
                    break;
                case FRAGMENT_EXCHANGE:
                    showExchangeProductFragment(bundle);
                    break;
                case FRAGMENT_PUBLICPRODUCTLIST:
                    showPublicCatgoryProductList(bundle);
                    break;
            }
        }
    };

    //切换到商品详情的方法
    public static void actionStartToProductDetail(Activity nowActicity, UserBean customUser, int bussinessType, ProductInfoBean productInfoBean){
        Intent intent = new Intent(nowActicity,ProductManageActivity.class);
        intent.putExtra("fragmentId",ProductManageActivity.FRAGMENT_PRODUCTDETAIL );
        Bundle bundle = new Bundle();
        bundle.putSerializable("showUser", customUser);
        bundle.putInt("bussinessType", bussinessType);
        bundle.putInt("jifenChange", 0);
        bundle.putSerializable("productData",productInfoBean);
        intent.putExtra("bundle", bundle);
        nowActicity.startActivity(intent);
    }

    //切换到商品详情的方法(积分商品)
    public static void actionStartToProductDetail2(Activity nowActicity, UserBean customUser, ProductInfoBean productInfoBean){
        Intent intent = new Intent(nowActicity,ProductManageActivity.class);
        intent.putExtra("fragmentId",ProductManageActivity.FRAGMENT_PRODUCTDETAIL );
        Bundle bundle = new Bundle();
        bundle.putSerializable("showUser", customUser);
        bundle.putInt("bussinessType", 0);
        bundle.putInt("jifenChange", 1);
        bundle.putSerializable("productData",productInfoBean);
        intent.putExtra("bundle", bundle);
        nowActicity.startActivity(intent);
    }


    //商品分类列表
    public static void actionStartToProductList(Activity nowActicity, CategoryBean categoryBean){
        Intent intent = new Intent(nowActicity,ProductManageActivity.class);
        intent.putExtra("fragmentId",ProductManageActivity.FRAGMENT_PRODUCTLIST );
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", categoryBean);//商品分类类型
        intent.putExtra("bundle", bundle);
        nowActicity.startActivity(intent);
    }

    //公共区商品列表
    public static void actionStartToPublicProductList(Activity nowActicity,  CategoryShop categoryShop){
        Intent intent = new Intent(nowActicity,ProductManageActivity.class);
        intent.putExtra("fragmentId",ProductManageActivity.FRAGMENT_PUBLICPRODUCTLIST );
        Bundle bundle = new Bundle();
        // Stored under the same "category" key as actionStartToProductList but holding a
        // CategoryShop, while ProductCategoryListFragment casts that key to CategoryBean, so each
        // start method must stay paired with its own fragment id.
        bundle.putSerializable("category", categoryShop);//商品分类类型
        intent.putExtra("bundle", bundle);
        nowActicity.startActivity(intent);
    }

    //切换到购物车页面
    public static void actionStartToShopcart(Activity nowActicity, List<OrderItemBean> selectOrderitemList){
        Intent intent = new Intent(nowActicity,ProductManageActivity.class);
        intent.putExtra("fragmentId",ProductManageActivity.FRAGMENT_SHOPCART );
        // A null list sends no bundle at all, so showShopCart receives a null bundle rather than
        // an empty list.
        if(selectOrderitemList!=null){
            Bundle bundle = new Bundle();
            // The cast succeeds only if the list implementation is Serializable, as ArrayList is.
            bundle.putSerializable("selectOrderitemList", (Serializable) selectOrderitemList);
            intent.putExtra("bundle", bundle);
        }
        nowActicity.startActivity(intent);
    }

    //兑换商品
    public static void actionStartToExchangeItems(Activity nowActicity, int productOiid){
        Intent intent = new Intent(nowActicity,ProductManageActivity.class);
        intent.putExtra("fragmentId",ProductManageActivity.FRAGMENT_EXCHANGE );
        Bundle bundle = new Bundle();
        bundle.putInt("productOiid", productOiid);
        intent.putExtra("bundle", bundle);
        nowActicity.startActivity(intent);
    }

    //空跳转
    public static void actionStartNull(Activity nowActicity,int frgmentIndex){
        Intent intent = new Intent(nowActicity,ProductManageActivity.class);
        intent.putExtra("fragmentId",frgmentIndex );
        nowActicity.startActivity(intent);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        Message message = new Message();
        if (intent.hasExtra("fragmentId")) {
            fragmentIndex = intent.getIntExtra("fragmentId", FRAGMENT_PRODUCTDETAIL);
        }
        message.what = fragmentIndex;
        if (intent.hasExtra("bundle")) {
            Bundle bundle = intent.getBundleExtra("bundle");
            message.obj = bundle;
        }
        // Sending a message instead of calling the show method defers adding the fragment until
        // the handler processes it, after init has returned.
        handler.sendMessage(message);
    }

    private void showProductDetailFragment(Bundle bundle) {
        addToFragment(ProductDetailFragment.class, bundle);
    }

    private void showCatgoryProductList(Bundle bundle) {
        addToFragment(ProductCategoryListFragment.class, bundle);
    }

    private void showPublicCatgoryProductList(Bundle bundle){
        addToFragment(PublicProductCategoryListFragment.class, bundle);
    }

    private void showShopCart(Bundle bundle) {
        addToFragment(ProductShopcartFragment.class, bundle);
    }

    private void showNoneProductFragment() {
        addToFragment(ProductNoneFragment.class);
    }

    private void showExchangeProductFragment(Bundle bundle) {
        addToFragment(ExchangeProductFragment.class,bundle);
    }

    /**
     * Adds the review center directly, without the handler; its only argument is the product id
     * under "productId", the key ProductReviewCenterFragment reads.
     */
    public void showProductReviewList(int productId){
        Bundle bundle=new Bundle();
        bundle.putInt("productId",productId);
        addToFragment(ProductReviewCenterFragment.class,bundle);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.productfragmentContainer;
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.productmanage_layout;
    }
}
