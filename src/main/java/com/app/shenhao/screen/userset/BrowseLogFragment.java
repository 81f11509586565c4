/*
 * Shows the user's browsing history in a single-column list and lets the user open a product, add
 * it to the cart, or delete entries. The history comes from the server as groups (BrowseTimeData),
 * each holding product entries (BrowseLog). browsetimedataList is the one list the adapter and
 * every handler share, and each change to it is followed by updateData or a notify call. The edit
 * button toggles editPro and the bottom bar, and select-all, the per-item checks and delete all
 * work through each BrowseLog's chose flag. Clear and delete go to the server first and change the
 * local list only when the reply's state is 1.
 */
package com.app.shenhao.screen.userset;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemBrowseAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.callback.CartCallBack;
import com.app.shenhao.data.AddCartData;
import com.app.shenhao.data.BrowseLog;
import com.app.shenhao.data.BrowseTimeData;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.app.shenhao.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

/**
 * 浏览记录
 */
public class BrowseLogFragment extends BaseFragment {

    private ImageView browse_back;//返回键
    private TextView browse_clear;//清空
    private TextView browse_edit;//编辑
    private RecyclerView browse_list;//列表
    private LinearLayout brows_emptyLy;//无浏览记录的时候显示的View
    private CheckBox browse_choseAll;//全选
    private TextView browse_del;//删除
    private RelativeLayout browse_editLy;//编辑状态显示
    private ImageView browse_toTop;//到义顶部
    /**
     * Built once in initBrowseRecycle over browsetimedataList; told about data changes through
     * notifyDataSetChanged and about edit mode through setEdit.
     */
    ItemBrowseAdapter browseAdapter;//适配器

    private UserManageActivity mainActivity;//父Activity
    /**
     * Starts false, which is why initView hides browse_editLy; showLayout is the only place that
     * flips it.
     */
    private boolean editPro = false;//是否在编辑链表，false：完成状态，true：编辑状态
    /**
     * Only ever changed in place (clear, addAll, iterator removal) and never reassigned, because
     * this same instance is the one handed to the adapter's constructor.
     */
    private List<BrowseTimeData> browsetimedataList = new ArrayList<>();//显示列表的数据源

    @Override
    public void initView(View view) {
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // UserManageActivity.
        mainActivity = (UserManageActivity) getActivity();
        browse_back = (ImageView) view.findViewById(R.id.browse_back);
        browse_clear = (TextView) view.findViewById(R.id.browse_clear);
        browse_edit = (TextView) view.findViewById(R.id.browse_edit);
        browse_list = (RecyclerView) view.findViewById(R.id.browse_list);
        brows_emptyLy = (LinearLayout) view.findViewById(R.id.brows_emptyLy);
        browse_editLy = (RelativeLayout) view.findViewById(R.id.browse_editLy);
        // Hidden here so the first screen matches editPro being false; showLayout shows it on the
        // first edit tap.
        browse_editLy.setVisibility(View.GONE);
        browse_choseAll = (CheckBox) view.findViewById(R.id.browse_choseAll);
        browse_del = (TextView) view.findViewById(R.id.browse_del);
        browse_toTop = (ImageView) view.findViewById(R.id.browse_toTop);

        initBrowseRecycle();//初始化列表
        initListener();//初始化点击事件监听
    }

    //初始化列表
    private void initBrowseRecycle() {
        //瀑布流
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        // A staggered grid with span count 1 lays items out as one vertical column; the scroll
        // listener below relies on it by reading only index 0 of the first-visible positions.
        browse_list.setLayoutManager(layoutManager);

        browseAdapter = new ItemBrowseAdapter(mContext, browsetimedataList);
        // The add-to-cart button on each item is shown or hidden according to app.isSupportBuy().
        browseAdapter.setShowAddCart(app.isSupportBuy());
        browseAdapter.setBrowseClickListener(new ItemBrowseAdapter.ItemBrowseClickListener() {
            @Override
            public void onClickCheckBoxListener(BrowseLog product, int childPots, boolean isChecked) {
                // After any single checkbox changes, select-all is recomputed over every entry, so
                // unticking one item also unticks select-all.
                browse_choseAll.setChecked(isAllCheck());
            }

            @Override
            public void OnClickCartListener(ProductInfoBean product) {
                // An audittype of -5 only triggers the not-logged-in toast, and no cart request is
                // sent.
                if(app.getUserInfo().getAudittype()==-5){
                    Toast.makeText(mContext, "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                }else {
                    // The quantity sent is the product's current cart number plus its minimum
                    // order step; for example, 2 already in the cart with a minimum of 1 sends 3.
                    float addnumber = product.getCartNumber();
                    addnumber = addnumber+product.getMinnumber();

                    addProductCart(product,addnumber);
                }
            }

            @Override
            public void OnClickItemViewListener(ProductInfoBean product, int parentPots) {
                // Opens the product detail screen for this product, passing the current user and 0
                // as the third argument.
                ProductManageActivity.actionStartToProductDetail(getActivity(), app.getUserInfo(), 0, product);
            }
        });
        browse_list.setAdapter(browseAdapter);
    }

    private void addProductCart(ProductInfoBean data, float number) {
        // The loading dialog opened here is closed in each of the three callbacks (success,
        // failed, error), so every outcome dismisses it.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        ShopCartService.getInstance().addProductCart(app.getUserInfo(), data, number, 0, 0,true, new CartCallBack() {
            @Override
            public void success(AddCartData addCartData) {
                MyToast.show("加入购物车成功");
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void failed(String msg, String state) {
                MyToast.show(msg);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(String e) {
                MyToast.show(e);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    //初始化点击
    private void initListener() {
        //返回
        browse_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //编辑
        browse_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLayout();
            }
        });

        //全选
        browse_choseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the checkbox has already toggled itself, so its new
                // state is copied to every entry in every group.
                for (BrowseTimeData b : browsetimedataList) {
                    for (BrowseLog p : b.getBrowseLogList()) {
                        p.setChose(browse_choseAll.isChecked());
                    }
                }
                browseAdapter.notifyDataSetChanged();
            }
        });

        //清空
        browse_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is cleared only after confirmation; the negative button's empty handler
                // just lets the dialog dismiss.
                final AlertDialog alert = new AlertDialog.Builder(mContext).create();
                alert.setMessage("您确定要清空所有记录？");
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, "我再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                        HttpDataRequest.deleteAllBrowseData(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                            @Override
                            public void success(String result, int id) {
                                // When the state is anything other than 1, the local list is left
                                // as it is, but the loading dialog still closes.
                                JsonResultData jsonResult = JSON.parseObject(result, JsonResultData.class);
                                if (jsonResult.getState() == 1) {
                                    browsetimedataList.clear();
                                    updateData();
                                }
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }

                            @Override
                            public void error(Call call, Exception e, int id) {
                                Toast.makeText(mContext, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        });
                    }
                });
                alert.show();
            }
        });

        //删除
        browse_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the selected entries across all groups; this list is what the server
                // request receives.
                List<BrowseLog> changeList = new ArrayList<>();
                for (BrowseTimeData arr : browsetimedataList) {
                    for (BrowseLog p : arr.getBrowseLogList()) {
                        if (p.isChose()) {
                            changeList.add(p);
                        }
                    }
                }
                // With nothing selected, a toast is shown and no request is sent.
                if (changeList.size() <= 0) {
                    Toast.makeText(mContext, "您还没有选择商品哦！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // No loading dialog is opened for this request, so neither callback closes one.
                HttpDataRequest.deleteBrowseData(changeList, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String result, int id) {
                        JsonResultData jsonResult = JSON.parseObject(result, JsonResultData.class);
                        if (jsonResult.getState() == 1) {
                            // Removal goes by each entry's chose flag at the time the reply
                            // arrives. Explicit iterators are used so that items can be removed
                            // while looping without a ConcurrentModificationException.
                            Iterator<BrowseTimeData> groupIterator = browsetimedataList.iterator();
                            while (groupIterator.hasNext()) {
                                BrowseTimeData arr = groupIterator.next();
                                Iterator<BrowseLog> iterator = arr.getBrowseLogList().iterator();
                                while (iterator.hasNext()) {
                                    if (iterator.next().isChose()) {
                                        iterator.remove();
                                    }
                                }
                                // A group whose entries were all deleted is dropped as well, so no
                                // empty date header stays in the list.
                                if (arr.getBrowseLogList().isEmpty()) {
                                    groupIterator.remove();
                                }
                            }
                            updateData();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        Toast.makeText(mContext, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        //到达顶部
        browse_toTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                browse_list.smoothScrollToPosition(0);
            }
        });

        //监听滑动
        browse_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The scroll-to-top button only changes when scrolling stops or a drag begins; the
                // settling state is ignored.
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int[] firstVisibleItems = null;
                firstVisibleItems = layoutManager.findFirstVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { //非滑动状态
                    // Positions 0 to 2 count as near the top. For example, if position 5 is the
                    // first visible item when scrolling stops, the button is shown; at position 2
                    // it stays hidden.
                    if (firstVisibleItems[0] <= 2) { //在顶部可见
                        browse_toTop.setVisibility(View.GONE);
                    } else {
                        browse_toTop.setVisibility(View.VISIBLE);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { //滑动状态
                    // The button is hidden while the user drags and only reappears after the list
                    // comes to rest further down.
                    browse_toTop.setVisibility(View.GONE);
                }
            }
        });
    }

    //设置编辑状态或者浏览状态显示
    private void showLayout() {
        // Each tap switches between edit and done mode.
        editPro = !editPro;
        if (editPro) {
            browse_edit.setText("完成");
            browse_editLy.setVisibility(View.VISIBLE);
        } else {
            browse_edit.setText("编辑");
            browse_editLy.setVisibility(View.GONE);
            // Leaving edit mode unticks every entry and select-all, so a later edit session starts
            // with nothing selected.
            dataCheckCancel();
        }
        // The adapter is told the mode before it redraws, so checkboxes appear or disappear on the
        // same refresh.
        browseAdapter.setEdit(editPro);
        browse_list.getAdapter().notifyDataSetChanged();
    }

    //清空选中商品
    private void dataCheckCancel() {
        for (BrowseTimeData b : browsetimedataList) {
            for (BrowseLog p : b.getBrowseLogList()) {
                p.setChose(false);
            }
        }
        browse_choseAll.setChecked(false);
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.browselog_layout;
    }

    //获取浏览数据
    @Override
    public void initData() {
        // The list is emptied before fetching so repeated initData calls don't append duplicate
        // groups.
        browsetimedataList.clear();
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getBrowsLogData(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData jsonResult = JSON.parseObject(result, JsonResultData.class);
                if (jsonResult.getState() == 1) {
                    // The payload's data field is parsed as an array of groups and appended to the
                    // now-empty list.
                    List<BrowseTimeData> arrayList = JSON.parseArray(jsonResult.getData(), BrowseTimeData.class);
                    browsetimedataList.addAll(arrayList);
                    updateData();
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                // On a network error only the dialog is closed; the list stays as cleared above
                // and the empty-state view is not switched on.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    //刷新浏览记录数据
    private void updateData() {
        // Called after every successful change to the list. It swaps between the list and the
        // empty-state layout by group count, with zero groups showing the empty layout.
        browseAdapter.notifyDataSetChanged();

        if (browsetimedataList.size() <= 0) {
            browse_list.setVisibility(View.GONE);
            brows_emptyLy.setVisibility(View.VISIBLE);
        } else {
            browse_list.setVisibility(View.VISIBLE);
            brows_emptyLy.setVisibility(View.GONE);
        }
    }

    //选中商品用来处理全选
    private boolean isAllCheck() {
        // Returns false at the first unticked entry; with no groups or no entries it returns true.
        for (BrowseTimeData b : this.browsetimedataList) {
            for (BrowseLog p : b.getBrowseLogList()) {
                if (!p.isChose()) {
                    return false;
                }
            }
        }
        return true;
    }

}
