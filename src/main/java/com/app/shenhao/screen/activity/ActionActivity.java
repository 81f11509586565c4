/*
 * Shows one promotion screen with two product lists, one fed from a discount list and one from a
 * full-reduction list, both filled by a single request for the activityId passed in the Intent.
 * init binds the views, builds both RecyclerViews with adapters over the two field lists, and
 * wires the scroll, back and pull-to-refresh listeners. Only then does it call initData, so the
 * adapters exist before any load. updateLoadData clears the shared lists, fetches the activity,
 * refills the lists in place and decides which lists and which rotating description lines are
 * visible. Tapping a product opens its detail screen, and the full-reduction list can also add an
 * item to the cart.
 */
package com.app.shenhao.screen.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemActionGridViewAdapter;
import com.app.shenhao.adapter.ItemTowwayLayoutAdapter;
import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.baseframe.widget.SpaceItemDecoration;
import com.app.shenhao.baseframe.widget.TextSwitchViewBoldBig;
import com.app.shenhao.callback.CartCallBack;
import com.app.shenhao.data.ActivityData;
import com.app.shenhao.data.ActivityDiscount;
import com.app.shenhao.data.ActivityFullreduction;
import com.app.shenhao.data.AddCartData;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.app.shenhao.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ActionActivity extends BaseActivity {
    EnjoyshopToolBar action_toolBar;
    TextSwitchViewBoldBig actionMainDes;
    RecyclerView mainActionTejiaRv;
    RecyclerView mainActionManjianRv;
    TextView actionMainTitle1;
    TextView actionMainTitle2;
    TextView actionMainTitle3;
    TextView actionMainTitle4;
    /*
     * 特价分页
     * */
    ItemTowwayLayoutAdapter tejiaAdapter;
    /**
     * Page size handed to both adapters and sent as the request's size argument in updateLoadData;
     * the tejia adapter's page index is reset to 1 on every pull-to-refresh.
     */
    private final int pageLoadSize = 25;
    /*
     * 满减分页
     * */
    ItemActionGridViewAdapter manjianAdapter;
    /**
     * Read from the Intent in initData. It stays 0 when the extra is missing, and the refresh
     * listener then still requests activity 0.
     */
    int activityId;
    /**
     * Both lists are handed to the adapters when they are built and are only ever cleared and
     * refilled in place, so the adapters are notified rather than given new lists.
     */
    List<ActivityDiscount> activityDiscountList = new ArrayList<>();
    List<ActivityFullreduction> activityFullreductionList = new ArrayList<>();
    ScrollView action_ScrollView;
    SmartRefreshLayout action_refresh;
    /**
     * Tracks whether the toolbar currently has the white background, so the scroll listener
     * changes colors once per crossing instead of on every scroll event.
     */
    boolean hasToolBarBg = false;

    @Override
    protected void init() {
        action_ScrollView = (ScrollView) findViewById(R.id.action_ScrollView);
        action_refresh = (SmartRefreshLayout) findViewById(R.id.action_refresh);
        mainActionTejiaRv = (RecyclerView) findViewById(R.id.mainActionTejiaRv);
        // Both lists start hidden and are shown only after a successful load returns items for
        // them.
        mainActionTejiaRv.setVisibility(View.GONE);
        mainActionManjianRv = (RecyclerView) findViewById(R.id.mainActionManjianRv);
        mainActionManjianRv.setVisibility(View.GONE);
        action_toolBar = (EnjoyshopToolBar) findViewById(R.id.action_toolBar);
        actionMainDes = (TextSwitchViewBoldBig) findViewById(R.id.actionMainDes);
        actionMainTitle1 = (TextView) findViewById(R.id.actionMainTitle1);
        actionMainTitle2 = (TextView) findViewById(R.id.actionMainTitle2);
        actionMainTitle3 = (TextView) findViewById(R.id.actionMainTitle3);
        actionMainTitle4 = (TextView) findViewById(R.id.actionMainTitle4);
        // The adapters must be built before initData runs, because updateLoadData clears the lists
        // and notifies tejiaAdapter and manjianAdapter straight away.
        initTejiaRv();
        initManjianRv();
        action_ScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int scrollY, int oldi, int oldScrollY) {
                // The toolbar turns white with a black back button only while scrolling down past
                // 200, and loses its background with a white button only while scrolling up below
                // 200. For example, going from 190 to 210 sets the white background and 210 to 190
                // removes it; landing exactly on 200 changes nothing.
                if (scrollY > oldScrollY) {
                    if (scrollY > 200 && !hasToolBarBg) {
                        action_toolBar.setBackgroundColor(Color.parseColor("#ffffff"));
                        action_toolBar.setLeftButtonColor(Color.BLACK);
                        hasToolBarBg = true;
                    }
                }
                if (scrollY < oldScrollY) {
                    if (scrollY < 200 && hasToolBarBg) {
                        action_toolBar.setBackground(null);
                        action_toolBar.setLeftButtonColor(Color.WHITE);
                        hasToolBarBg = false;
                    }
                }
            }
        });
        action_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Load-more is off, so the lists are filled only by updateLoadData.
        action_refresh.setEnableRefresh(true);
        action_refresh.setEnableLoadMore(false);
        action_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                tejiaAdapter.setPageIndex(1);
                updateLoadData(activityId);
                // The spinner is dismissed after 1000 ms whether or not the request has finished;
                // the loading dialog shown by updateLoadData stays up until the response arrives.
                refreshLayout.finishRefresh(1000);
            }
        });
        initData();
    }

    private void initData() {
        Intent mIntent = getIntent();
        if (mIntent.hasExtra("activityId")) {
            activityId = mIntent.getIntExtra("activityId", 0);
            updateLoadData(activityId);
        }
        // When actionType is "manjian", the page scrolls down after 1000 ms to the tejia list's
        // measured height plus 350 px. The height is read when the delayed task runs, not when it
        // is posted.
        String actionType = mIntent.getStringExtra("actionType");
        if (!TextUtils.isEmpty(actionType) && actionType.equals("manjian")) {
            action_ScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    action_ScrollView.smoothScrollTo(0, mainActionTejiaRv.getMeasuredHeight() + 350);
                }
            }, 1000);

        }
    }

    private void initTejiaRv() {
        // Vertical scrolling is turned off on the list itself, so the enclosing ScrollView scrolls
        // the whole page.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mainActionTejiaRv.setLayoutManager(linearLayoutManager);
        tejiaAdapter = new ItemTowwayLayoutAdapter(mContext, activityDiscountList);
        tejiaAdapter.setUser(app.getUserInfo());
        tejiaAdapter.setPageIndex(1);
        tejiaAdapter.setPageSize(pageLoadSize);
        tejiaAdapter.setProductClickListener(new ItemTowwayLayoutAdapter.onProductClickListener() {
            @Override
            public void onProductItemClick(ProductInfoBean bean, int postion) {
                ProductManageActivity.actionStartToProductDetail(ActionActivity.this, app.getUserInfo(), 0, bean);
            }
        });
        mainActionTejiaRv.setAdapter(tejiaAdapter);
    }

    private void initManjianRv() {
        // As with the tejia list, the outer ScrollView does the scrolling instead of this list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mainActionManjianRv.setLayoutManager(linearLayoutManager);
        manjianAdapter = new ItemActionGridViewAdapter(mContext, activityFullreductionList);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(mContext, 5, 3);
        manjianAdapter.setGridItemDecoration(spaceItemDecoration);
        manjianAdapter.setPageSize(pageLoadSize);
        manjianAdapter.setUser(app.getUserInfo());
        mainActionManjianRv.setAdapter(manjianAdapter);
        manjianAdapter.setManjianProductClickListener(new ItemActionGridViewAdapter.onManjianProductClickListener() {
            @Override
            public void onAddCartListener(ProductInfoBean bean, int postion) {
                // An audittype of -5 only shows a toast and sends no cart request. Any other value
                // shows the loading dialog and starts the cart request.
                if (app.getUserInfo().getAudittype() == -5) {
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                } else {
                    LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                    // Each of the three callbacks closes the loading dialog after showing its
                    // message, so the dialog is dismissed on success, failure and error alike.
                    ShopCartService.getInstance().addProductCart(app.getUserInfo(), bean, bean.getMinnumber(), 0, 1, true, new CartCallBack() {
                        @Override
                        public void success(AddCartData addCartData) {
                            MyToast.show("加入购物车成功");
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }

                        @Override
                        public void failed(String message, String code) {
                            MyToast.show(message);
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }

                        @Override
                        public void error(String error) {
                            MyToast.show(error);
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                }
            }

            @Override
            public void onProductItemClick(ProductInfoBean bean, int postion) {
                ProductManageActivity.actionStartToProductDetail(ActionActivity.this, app.getUserInfo(), 0, bean);
            }
        });
    }

    private void updateLoadData(int activityId) {
        // Clearing and notifying first removes the old items from the screen before the request is
        // sent, so a failed request leaves both lists empty rather than stale.
        activityDiscountList.clear();
        activityFullreductionList.clear();
        tejiaAdapter.notifyDataSetChanged();
        manjianAdapter.notifyDataSetChanged();
        // The dialog shown here is closed in both the success and the error callback.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getSingleActivity(app.getUserInfo().getId(), app.getUserInfo().getCompanyid(), activityId, pageLoadSize, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int code) {
                JsonResultData jsonResultData = JSON.parseObject(result, JsonResultData.class);
                // Only state 1 with non-null data updates the page. Any other result leaves the
                // lists empty, but the dialog is still closed at the end.
                if (jsonResultData.getState() == 1) {
                    List<String> desContentList = new ArrayList<>();
                    if (jsonResultData.getData() != null) {
                        ActivityData activityData = JSON.parseObject(jsonResultData.getData(), ActivityData.class);
                        // All four title views show the same activity name.
                        actionMainTitle1.setText(activityData.getActivityname());
                        actionMainTitle2.setText(activityData.getActivityname());
                        actionMainTitle3.setText(activityData.getActivityname());
                        actionMainTitle4.setText(activityData.getActivityname());
                        // A null sublist is skipped, so its list stays empty and its view is
                        // hidden below.
                        if (activityData.getActivityDiscountList() != null) {
                            activityDiscountList.addAll(activityData.getActivityDiscountList());
                        }
                        if (activityData.getActivityFullList() != null) {
                            activityFullreductionList.addAll(activityData.getActivityFullList());
                        }
                        // desContentList gets one fixed line when any discounts exist, then one
                        // line per full-reduction entry. For example, 3 discounts and 2
                        // full-reductions give 1 + 2 = 3 lines.
                        if (activityDiscountList.size() > 0) {
                            mainActionTejiaRv.getAdapter().notifyDataSetChanged();
                            mainActionTejiaRv.setVisibility(View.VISIBLE);
                            desContentList.add("限时特价");
                        } else {
                            mainActionTejiaRv.setVisibility(View.GONE);
                        }
                        if (activityFullreductionList.size() > 0) {
                            mainActionManjianRv.getAdapter().notifyDataSetChanged();
                            mainActionManjianRv.setVisibility(View.VISIBLE);
                            for (ActivityFullreduction fullreduction : activityFullreductionList) {
                                desContentList.add(fullreduction.getFullDesContent());
                            }
                        } else {
                            mainActionManjianRv.setVisibility(View.GONE);
                        }
                        if (desContentList.size() > 0) {
                            actionMainDes.setResources(desContentList);
                            // The 4000 ms display time is set only when there is more than one
                            // line to rotate through.
                            if (desContentList.size() > 1) {
                                actionMainDes.setTextStillTime(4000);
                            }
                            actionMainDes.setVisibility(View.VISIBLE);
                        } else {
                            actionMainDes.setVisibility(View.GONE);
                        }
                    }
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int code) {
                // On a network failure the lists, already cleared and redrawn, stay empty.
                Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }


    @Override
    protected int getContentViewResourseId() {
        return R.layout.mainaction_layout;
    }
}
