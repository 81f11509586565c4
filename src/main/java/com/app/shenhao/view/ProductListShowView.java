/*
 * Runs a product list section: a RecyclerView bound to ItemProductShowViewAdapter over a list
 * shared with the caller, three sort tabs and a toggle between a single column and a two-column
 * staggered grid. The price and sales sorts reorder that shared list in place and then notify the
 * adapter, while the 综合 tab copies back the snapshot in defaultProductList. initData,
 * notifyDataSetChanged and updateNotifyDataSetChanged keep that snapshot current. Scrolling to the
 * bottom sends the next page number through IProductItemListener, and the caller reports the new
 * rows through updateNotifyDataSetChanged. The constructor wires the views, but no layout manager
 * is set until initData or the toggle button runs.
 */
package com.app.shenhao.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.shenhao.MainApplication;
import com.app.shenhao.adapter.ItemProductShowViewAdapter;
import com.app.shenhao.adapter.StaggerDecoration;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProductListShowView {
    private Context mContext;
    private MainApplication app;

    /**
     * Snapshot of productList taken by initData and notifyDataSetChanged; load-more appends its new
     * rows. The "综合" tab restores the list from it.
     */
    private List<ProductInfoBean> defaultProductList = new ArrayList<>();
    /**
     * The same list object the caller passed in and the adapter displays, so sorting it here also
     * reorders the caller's list.
     */
    private List<ProductInfoBean> productList;

    private RecyclerView productList_rv;

    SmartRefreshLayout search_smartRefresh;
    /**
     * Page number of the last load-more request; it starts at 1, so the first load-more asks for
     * page 2.
     */
    private int loadPage = 1;

    private ItemProductShowViewAdapter productShowViewAdapter;
    private UserBean user;
    TextView productshow_zonghe;
    TextView productshow_sailed;
    RelativeLayout productshow_priceLy;
    TextView productshow_price;
    ImageView priceTitle_up;
    ImageView priceTitle_down;
    ImageView productshowType;

    StaggerDecoration gridItemDecoration;

    /**
     * Current layout mode, one of the adapter's ITEM_ constants; the toggle button reads it to
     * pick the other layout.
     */
    private int showProductType;

    /**
     * Starts false and is flipped before each price sort, so the first tap sorts high to low; the
     * other tabs leave it unchanged, so returning to price flips from the last direction used.
     */
    boolean isPriceDown;//是否为降序

    private IProductItemListener itemListener;
    /**
     * Wires views and listeners and selects 综合; initData must still be called to take the snapshot
     * and set a layout.
     */
    public ProductListShowView(View itemView,MainApplication app,Context mContext,UserBean user, List<ProductInfoBean> list) {
        this.app=app;
        this.mContext=mContext;
        this.user=user;
        this.productList=list;
        initView(itemView);
    }

    public void setItemListener(IProductItemListener itemListener) {
        this.itemListener = itemListener;
    }

    private void initView(View itemView){
        search_smartRefresh=itemView.findViewById(R.id.search_smartRefresh);
        // Pull-to-refresh is off; only load-more at the bottom is used.
        search_smartRefresh.setEnableRefresh(false);
        productshow_zonghe=itemView.findViewById(R.id.productshow_zonghe);
        productshow_sailed=itemView.findViewById(R.id.productshow_sailed);
        productshow_priceLy=itemView.findViewById(R.id.productshow_priceLy);
        productshow_price=itemView.findViewById(R.id.productshow_price);
        priceTitle_up=itemView.findViewById(R.id.priceTitle_up);
        priceTitle_down=itemView.findViewById(R.id.priceTitle_down);
        productshowType=itemView.findViewById(R.id.productshowType);

        productList_rv=itemView.findViewById(R.id.productList_rv);
        productShowViewAdapter=new ItemProductShowViewAdapter(mContext,productList);
        productShowViewAdapter.setUser(user);
        productShowViewAdapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void onItemViewClick(ProductInfoBean bean, int position) {
                if(itemListener!=null){
                    itemListener.OnClickItemViewListener(bean);
                }
            }

            @Override
            public void updateItemNotifyItem(int position) {
                // The RecyclerView's adapter is productShowViewAdapter, so this redraws only the
                // row the adapter asked for.
                productList_rv.getAdapter().notifyItemChanged(position);
            }
        });
        productList_rv.setAdapter(productShowViewAdapter);

        search_smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the listener is called, so the page passed is the one being
                // requested.
                loadPage++;
                if(itemListener!=null){
                    itemListener.loadMoreProductListener(loadPage);
                }
            }
        });
        productshow_zonghe.setTextColor(Color.parseColor("#FF5000"));
        productshow_sailed.setTextColor(Color.parseColor("#000000"));
        productshow_price.setTextColor(Color.parseColor("#000000"));
        priceTitle_down.clearColorFilter();
        priceTitle_up.clearColorFilter();
        // The snapshot is still empty at construction, so this call leaves productList empty at
        // this point.
        zongheSort();
        initListener();
    }

    public void initData(int showProductType,boolean showPrice,boolean showScqy,boolean supportBuy){
        this.showProductType = showProductType;
        // The list's order as it stands now becomes the order the 综合 tab restores.
        defaultProductList.clear();
        defaultProductList.addAll(productList);
        productShowViewAdapter.setShowType(showProductType);
        productShowViewAdapter.setShowPrice(showPrice);
        productShowViewAdapter.setShowscqy(showScqy);
        productShowViewAdapter.setSupportBuy(supportBuy);
        // A value matching neither constant leaves the RecyclerView without a layout manager,
        // since the toggle only handles these two modes too.
        if (this.showProductType == ItemProductShowViewAdapter.ITEM_LINERLAYOUT_SHOW) {
            updateProductLineLayout();
        } else if (this.showProductType == ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW) {
            updateProductGridLayout();
        }
    }

    private void initListener(){
        productshow_zonghe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productshow_zonghe.setTextColor(Color.parseColor("#FF5000"));
                productshow_sailed.setTextColor(Color.parseColor("#000000"));
                productshow_price.setTextColor(Color.parseColor("#000000"));
                priceTitle_down.clearColorFilter();
                priceTitle_up.clearColorFilter();
                zongheSort();
            }
        });
        productshow_sailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productshow_sailed.setTextColor(Color.parseColor("#FF5000"));
                productshow_zonghe.setTextColor(Color.parseColor("#000000"));
                productshow_price.setTextColor(Color.parseColor("#000000"));
                priceTitle_down.clearColorFilter();
                priceTitle_up.clearColorFilter();
                sailedSort();
            }
        });

        productshow_priceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productshow_price.setTextColor(Color.parseColor("#FF5000"));
                productshow_sailed.setTextColor(Color.parseColor("#000000"));
                productshow_zonghe.setTextColor(Color.parseColor("#000000"));
                // The first tap lights the down arrow and sorts high to low, the next lights the
                // up arrow and sorts low to high, and so on.
                if (!isPriceDown) {
                    priceTitle_down.setColorFilter(Color.parseColor("#FF5000"));
                    priceTitle_up.clearColorFilter();
                    isPriceDown = true;
                } else {
                    priceTitle_up.setColorFilter(Color.parseColor("#FF5000"));
                    priceTitle_down.clearColorFilter();
                    isPriceDown = false;
                }
                PriceSort();
            }
        });
        productshowType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to whichever layout is not current; the update methods store the new
                // mode back into showProductType.
                if (showProductType == ItemProductShowViewAdapter.ITEM_LINERLAYOUT_SHOW) {
                    updateProductGridLayout();
                } else if (showProductType == ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW) {
                    updateProductLineLayout();
                }
            }
        });
    }

    //更新item类型为双列展示
    private void updateProductGridLayout() {
        productShowViewAdapter.setShowType(ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW);
        productshowType.setImageResource(R.drawable.showtype_liner);
        showProductType = ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW;
        // The old decoration is removed before a new one is added, so repeated switches do not
        // stack spacing.
        if(gridItemDecoration!=null){
            productList_rv.removeItemDecoration(gridItemDecoration);
        }
        StaggeredGridLayoutManager gridLayoutManager=new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        productList_rv.setLayoutManager(gridLayoutManager);
        gridItemDecoration=new StaggerDecoration();
        productList_rv.addItemDecoration(gridItemDecoration);
        productShowViewAdapter.notifyDataSetChanged();
    }

    //更新item类型为单列展示
    private void updateProductLineLayout() {
        productShowViewAdapter.setShowType(ItemProductShowViewAdapter.ITEM_LINERLAYOUT_SHOW);
        productshowType.setImageResource(R.drawable.showtype_grid);
        showProductType = ItemProductShowViewAdapter.ITEM_LINERLAYOUT_SHOW;
        // Linear mode removes the grid spacing and adds no decoration of its own.
        if(gridItemDecoration!=null){
            productList_rv.removeItemDecoration(gridItemDecoration);
        }
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        productList_rv.setLayoutManager(linearLayoutManager);
        productShowViewAdapter.notifyDataSetChanged();
    }

    /**
     * 局部变化更新
     * @param positionStart
     * @param itemCount
     */
    public void updateNotifyDataSetChanged(int positionStart, int itemCount){
        // The new rows must already be in productList at positionStart onward; with 20 old rows
        // and 10 new ones, (20, 10) copies rows 20 to 29 into the snapshot. A range past the
        // list's end makes subList throw IndexOutOfBoundsException.
        defaultProductList.addAll(productList.subList(positionStart,positionStart+itemCount));
        productShowViewAdapter.notifyItemRangeInserted(positionStart,itemCount);
        search_smartRefresh.finishLoadMore(true);
    }
    /**
     * 整体刷新
     */
    public void notifyDataSetChanged(){
        // Replaces the snapshot with the current order, so 综合 afterwards restores this order
        // rather than the earlier one.
        defaultProductList.clear();
        defaultProductList.addAll(productList);
        productShowViewAdapter.notifyDataSetChanged();
    }
    public void resetNoMoreData(){
        // Back to page 1, so the next load-more requests page 2 again.
        loadPage=1;
        search_smartRefresh.resetNoMoreData();
    }
    public void finishLoadMoreWithNoMoreData(){
        search_smartRefresh.finishLoadMoreWithNoMoreData();
    }
    //综合排序
    private void zongheSort() {
        // Copies the snapshot back into the shared list, undoing any sales or price order.
        productList.clear();
        productList.addAll(defaultProductList);
        productShowViewAdapter.notifyDataSetChanged();
    }

    //已售降序排列
    private void sailedSort() {
        Comparator comparator = new Comparator<ProductInfoBean>() {
            @Override
            public int compare(ProductInfoBean productBean1, ProductInfoBean productBean2) {
                // Arguments are swapped to sort sales high to low, with stock high to low breaking
                // ties; sales 5, 9, 5 with stock 1, 0, 4 become 9, then the 5 with stock 4, then
                // the 5 with stock 1.
                int fl = Float.compare(productBean2.getSale(), productBean1.getSale());
                if(fl==0){
                    fl= Float.compare(productBean2.getStock(), productBean1.getStock());
                }
                return fl;
            }
        };
        // Collections.sort is stable, so items equal in sales and stock keep their previous
        // relative order.
        Collections.sort(productList,comparator);
        productShowViewAdapter.notifyDataSetChanged();
    }

    //价格排序
    private void PriceSort() {
        Comparator comparator = new Comparator<ProductInfoBean>() {
            @Override
            public int compare(ProductInfoBean productBean1, ProductInfoBean productBean2) {
                float one,two;
                // Descending swaps the two beans, so prices 5, 3, 8 sort as 8, 5, 3 when
                // isPriceDown is true and 3, 5, 8 otherwise.
                if (isPriceDown) {
                    one=productBean2.getDiscountPrice(app.getSalePriceType(),app.getScalenumber());
                    two=productBean1.getDiscountPrice(app.getSalePriceType(),app.getScalenumber());
                }else{
                    one=productBean1.getDiscountPrice(app.getSalePriceType(),app.getScalenumber());
                    two=productBean2.getDiscountPrice(app.getSalePriceType(),app.getScalenumber());
                }
                // Prices are compared exactly; equal prices are ordered by sales high to low
                // instead.
                int fl = Float.compare(one, two);
                if(fl==0){
                    fl= Float.compare(productBean2.getSale(), productBean1.getSale());
                }
                return fl;
            }
        };
        // Reorders the shared list in place and leaves the snapshot untouched.
        Collections.sort(productList,comparator);
        productShowViewAdapter.notifyDataSetChanged();
    }


    public interface IProductItemListener{
        void OnClickItemViewListener(ProductInfoBean bean);
        /**
         * Receives the page to load; updateNotifyDataSetChanged then expects the new rows to be
         * appended to the shared list.
         */
        void loadMoreProductListener(int loadPage);
    }
}
