/*
 * Shows search results for the keyword and search kind sent by SearchTitleActivity. init reads the
 * extras, turns search_type into a message code and posts it to a handler, which swaps one
 * fragment into searchfragmentContainer with a Bundle built for that kind. The product,
 * store-product, category and shop-category paths all use SearchProductListFragment with different
 * bundle keys; order search uses SearchOrderListFragment. The fragment is chosen once, in init;
 * onNewIntent only stores the new intent.
 */
package com.app.shenhao.screen.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

public class SearchViewManageActivity extends BaseActivity {
    private int companyID, firstCid,bussinessType;
    private String searchContent, searchType;
    private int secondCid;
    private  int shopcid;//针对于类目
    private UserBean user;

    /**
     * All extras are always written, including firstCid and secondCid when 0, so init always finds
     * them.
     */
    public static void actionStart(Activity activity, int companyID, String searchContent, String searchType, int firstCid, int secondCid, UserBean user, int bussinessType) {
        Intent intent = new Intent(activity, SearchViewManageActivity.class);
        intent.putExtra("companyID", companyID);
        intent.putExtra("content", searchContent);
        intent.putExtra("search_type", searchType);
        intent.putExtra("firstCid", firstCid);
        intent.putExtra("secondCid", secondCid);
        intent.putExtra("user", user);
        intent.putExtra("bussinessType", bussinessType);
        activity.startActivity(intent);
    }

    /**
     * The search type is fixed and bussinessType is sent as 0; no firstCid or secondCid is sent,
     * so those stay 0.
     */
    public static void actionShopCidStart(Activity activity, int companyID, String searchContent, int shopcid, UserBean bean) {
        Intent intent = new Intent(activity, SearchViewManageActivity.class);
        intent.putExtra("companyID", companyID);
        intent.putExtra("content", searchContent);
        intent.putExtra("search_type", "search_shopcidcategory");
        intent.putExtra("shopcid",shopcid);
        intent.putExtra("user", bean);
        intent.putExtra("bussinessType",0);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.searchviewmanage_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.searchfragmentContainer;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        if (intent.hasExtra("companyID")) {
            companyID = intent.getIntExtra("companyID", app.getScreenCompanyID());
        }
        if (intent.hasExtra("content")) {
            searchContent = intent.getStringExtra("content");
        }
        if (intent.hasExtra("search_type")) {
            searchType = intent.getStringExtra("search_type");
        }
        if (intent.hasExtra("firstCid")) {
            firstCid = intent.getIntExtra("firstCid", 0);
        }
        if (intent.hasExtra("secondCid")) {
            secondCid = intent.getIntExtra("secondCid", 0);
        }
        if (intent.hasExtra("shopcid")) {
            shopcid = intent.getIntExtra("shopcid",0);
        }
        if (intent.hasExtra("user")) {
            user = (UserBean) intent.getSerializableExtra("user");
        }
        if (intent.hasExtra("bussinessType")) {
            bussinessType = intent.getIntExtra("bussinessType", 0);
        }
        // A new Message has what 0, so a search_type matching no branch falls through to the
        // product list.
        Message msg = new Message();
        if (searchType.equals("search_product")) {
            msg.what = 0;
        } else if (searchType.equals("search_storeproduct")) {
            msg.what = 1;
        } else if (searchType.equals("search_order")) {
            msg.what = 2;
        } else if (searchType.equals("search_category")) {
            msg.what = 3;
        } else if(searchType.equals("search_shopcidcategory")){
            msg.what = 4;
        }
        // Going through the handler defers the fragment swap to a later pass of the main message
        // loop instead of doing it inside init.
        handler.sendMessage(msg);
    }

    /**
     * Maps each code to one show method; a code outside 0 to 4 shows nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showProductsFragment();
                    break;
                case 1:
                    showStoreProductFragment();
                    break;
                case 2:
                    showOrderFragment();
                    break;
                case 3:
                    showCategorySearch();
                    break;
                // Code 4 shows the product list through showShopcidProductsFragment. That path
                // puts shopcid into the bundle.
                case 4:
                    showShopcidProductsFragment();
                    break;
            }
        }
    };

    private void showProductsFragment() {
        Bundle data = new Bundle();
        data.putInt("companyID", companyID);
        data.putString("search_type", searchType);
        data.putString("searchContent", searchContent);
        // firstCid 0 is left out of the bundle, so the fragment sees no firstCid key rather than a
        // 0.
        if (firstCid > 0) {
            data.putInt("firstCid", firstCid);
        }
        replaceToFragment(new SearchProductListFragment(), data);
    }

    private void showShopcidProductsFragment() {
        Bundle data = new Bundle();
        data.putInt("companyID", companyID);
        data.putString("search_type", searchType);
        data.putString("searchContent", searchContent);
        if (shopcid > 0) {
            data.putInt("shopcid", shopcid);
        }
        replaceToFragment(new SearchProductListFragment(), data);
    }

    private void showStoreProductFragment() {
        Bundle data = new Bundle();
        // Store-product search passes no category ids, only company, type and keyword.
        data.putInt("companyID", companyID);
        data.putString("search_type", searchType);
        data.putString("searchContent", searchContent);
        replaceToFragment(new SearchProductListFragment(), data);
    }

    private void showOrderFragment() {
        Bundle data = new Bundle();
        // Order search passes no companyID or search_type; the fragment gets the keyword, user and
        // bussinessType.
        data.putString("searchContent", searchContent);
        data.putSerializable("user", user);
        data.putInt("bussinessType", bussinessType);
        replaceToFragment(new SearchOrderListFragment(), data);
    }

    private void showCategorySearch() {
        Bundle data = new Bundle();
        // Category search always puts both ids, even when 0, unlike showProductsFragment.
        data.putInt("firstCid", firstCid);
        data.putInt("secondCid", secondCid);
        data.putString("search_type", searchType);
        data.putString("searchContent", searchContent);
        replaceToFragment(new SearchProductListFragment(), data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets later getIntent calls see the new extras, but init is not run
        // again, so the shown fragment stays the same.
        setIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the closing animation, the same way SearchTitleActivity does.
        overridePendingTransition(0, 0);
    }
}
