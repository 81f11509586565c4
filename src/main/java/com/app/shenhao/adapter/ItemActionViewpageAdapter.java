/*
 * Binds one home-page row per discount activity: its text plus a pager of product grids that steps
 * forward on its own every six seconds, with one dot per page. convert splits the activity's
 * products into pages of nine, builds a three-column RecyclerView for each page and hands that
 * list to a RecycleViewPagerAdapter. Auto-advance runs on one Handler shared by all rows, with
 * each step tagged by its pager. Each page selection posts the next step, so steps form a chain. A
 * drag cancels pending steps, and the end of the drag restarts the chain. Destroying the hosting
 * activity drops every pending step.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.widget.SpaceItemDecoration;
import com.app.shenhao.baseframe.widget.WrapContentHeightViewPager;
import com.app.shenhao.data.ActivityDiscount;
import com.app.shenhao.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  主页有关于活动的信息展示
 */

public class ItemActionViewpageAdapter extends BaseRecyclerViewAdapter<ActivityDiscount>{
    /**
     * Page views of the row bound most recently; convert replaces this list and the pager adapter
     * below on every bind, so they never describe any other row.
     */
    List<RecyclerView> manjianRecycleViewList=new ArrayList<>();
    RecycleViewPagerAdapter recycleViewPagerAdapter;
    // 自动轮播间隔（毫秒）
    private static final int TIME = 6000;
    // 定时任务
    private Handler mHandler = new Handler();
    /**
     * Page index last selected. The auto-advance steps from the page shown, modulo the pager's page
     * count, so with 3 pages a step from page 2 goes to 3 % 3 = 0, back to the first page.
     */
    private int itemPosition;
    /**
     * Number of pages for the row being bound, recomputed in each convert call and never below 1.
     */
    private int mPageCount=1;
    /**
     * Page shown when the current drag began, or -1 when no drag is in progress.
     */
    private int item = -1;
    /**
     * Dot views of the row bound most recently, one per page, rebuilt in each convert call.
     */
    ImageView[] ivPoints;

    /**
     * The pending auto-advance steps are dropped when the activity showing the list is destroyed.
     */
    public ItemActionViewpageAdapter(Context mContext, List<ActivityDiscount> mItems) {
        // The context must also be a LifecycleOwner, such as an AndroidX activity, or the cast
        // below throws ClassCastException.
        super(mContext, mItems);
        ((LifecycleOwner) mContext).getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                mHandler.removeCallbacksAndMessages(null);
            }
        });
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_actionviewpage;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityDiscount activityDiscount,int position) {
        TextView tejiades=(TextView)holder.getView(R.id.tejiaViewpageTitledes);
        tejiades.setText(activityDiscount.getActivitycontent());
        // Marked final so the timed Runnables and the page listener can reach this row's pager.
        final WrapContentHeightViewPager actionViewPager=(WrapContentHeightViewPager)holder.getView(R.id.actionViewPager);
        final LinearLayout pagerPoints=(LinearLayout)holder.getView(R.id.pagerPoints);
        pagerPoints.setVisibility(View.GONE);

        manjianRecycleViewList=new ArrayList<>();
        recycleViewPagerAdapter=new RecycleViewPagerAdapter(manjianRecycleViewList,mContext);
        actionViewPager.setAdapter(recycleViewPagerAdapter);
        // Views are recycled, so listeners added in an earlier bind are removed first; otherwise
        // an old listener would post extra steps and update dots that belong to another row.
        actionViewPager.clearOnPageChangeListeners();
        actionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 设置页面圆点的切换
                for (int i = 0; i < pagerPoints.getChildCount(); i++) {
                    pagerPoints.getChildAt(i).setBackgroundResource(i == position
                            ? R.drawable.viewpagerpointsel : R.drawable.viewpagerpointno);
                }
                // Recorded as the page now shown. The next timed step continues from it.
                itemPosition =position;

                // 每次滑动开启一个定时任务，6秒后切换页面
                mHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Moves to the next page and wraps from the last page to the first.
                            // With a single page, (0 + 1) % 1 = 0, so the pager stays put. Any
                            // exception is printed, and that step is skipped without posting
                            // another.
                            actionViewPager.setCurrentItem((actionViewPager.getCurrentItem() + 1)
                                    % actionViewPager.getAdapter().getCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, actionViewPager, SystemClock.uptimeMillis() + TIME);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // Scroll states 0, 1 and 2 are ViewPager's idle, dragging and settling states.
                    case 0://页面处于空闲状态
                        //如果页面手动拖拽后，就会开启定时任务
                        if (item== actionViewPager.getCurrentItem()) {
                            // The drag ended on the page where it started. onPageSelected does not
                            // fire then, so the chain that the drag cancelled is restarted here.
                            mHandler.postAtTime(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        actionViewPager.setCurrentItem((actionViewPager.getCurrentItem() + 1)
                                                % actionViewPager.getAdapter().getCount());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, actionViewPager, SystemClock.uptimeMillis() + TIME);
                        }
                        // Cleared so that a later idle state with no drag before it does not post
                        // a second step.
                        item = -1;
                        break;
                    case 1://页面正在滑动
                        //如果页面滑动中停止了之前的定时任务
                        mHandler.removeCallbacksAndMessages(null);
                        // Remembers the starting page so the idle case can tell whether the drag
                        // changed pages.
                        item = actionViewPager.getCurrentItem();
                        break;
                    case 2://释放滑动
                        break;
                }
            }
        });
        List<ProductInfoBean> maingl_productlist=new ArrayList<>();
        maingl_productlist.addAll(activityDiscount.getProductList());
        int maingl_productlistSize=maingl_productlist.size();
        // Page count is the product count divided by nine, rounded up: 20 products give 20 / 9 + 1
        // = 3 pages, and 18 give exactly 2. The dots are shown only when there is more than one
        // page.
        if (maingl_productlistSize > 9) {
            if (maingl_productlistSize % 9 > 0) {
                mPageCount = maingl_productlistSize / 9 + 1;
            } else {
                mPageCount = maingl_productlistSize / 9;
            }
            pagerPoints.setVisibility(View.VISIBLE);
        } else {
            mPageCount = 1;
            pagerPoints.setVisibility(View.GONE);
        }
        for (int i = 0; i < mPageCount; i++) {
            RecyclerView recyclerView = new RecyclerView(mContext);
            // Vertical scrolling is turned off so the grid does not compete with the pager and the
            // outer list for touch.
            GridLayoutManager mGrid = new GridLayoutManager(mContext, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(mGrid);

            // Each page takes the slice from i * 9 up to nine items. For 20 products, page 2
            // covers indices 18 to 26 and keeps only 18 and 19.
            int page = i * 9;
            List<ProductInfoBean> itemOfList = new ArrayList<>();
            for (int j = page; j < page + 9; j++) {
                if (j < maingl_productlistSize) {
                    itemOfList.add(maingl_productlist.get(j));
                }
            }
            ItemActionMiaoshaAdapter productAdapter = new ItemActionMiaoshaAdapter(mContext, itemOfList);
            recyclerView.setAdapter(productAdapter);
            // Each grid receives the current user from the application object.
            productAdapter.setUser(getApp().getUserInfo());

            recyclerView.addItemDecoration(new SpaceItemDecoration(mContext, 5, 3));
            productAdapter.notifyDataSetChanged();
            manjianRecycleViewList.add(recyclerView);
        }
        // The pager adapter was set before any pages existed, so it must be told that the list is
        // now filled.
        recycleViewPagerAdapter.notifyDataSetChanged();

        // 加载圆点
        pagerPoints.removeAllViews();
        // Dots are rebuilt from scratch for the new page count. The first dot starts out selected,
        // matching page 0.
        this.ivPoints = new ImageView[mPageCount];
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            if (i == 0) {
                // 默认选中第一张图片
                imageView.setBackgroundResource(R.drawable.viewpagerpointsel);
            } else {
                imageView.setBackgroundResource(R.drawable.viewpagerpointno);
            }

            ivPoints[i] = imageView;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 3;
            layoutParams.rightMargin = 3;

            pagerPoints.addView(imageView, layoutParams);
        }

        // First auto-advance, posted each time a row is bound. Steps still pending for this pager are dropped first.
        mHandler.removeCallbacksAndMessages(actionViewPager);
        // Tagged with the pager, so the call above can drop only this pager's earlier step when
        // the row is bound again.
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                try {
                    actionViewPager.setCurrentItem((actionViewPager.getCurrentItem() + 1)
                            % actionViewPager.getAdapter().getCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, actionViewPager, SystemClock.uptimeMillis() + TIME);
    }

    /**
     * 设置选中的页面的圆点
     *
     */
    private void setImageBackground(int selectItems) {
        // Gives the dot at selectItems the selected drawable and every other dot the unselected
        // one. An index outside the array selects no dot.
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setBackgroundResource(R.drawable.viewpagerpointsel);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.viewpagerpointno);
            }
        }
    }

    /**
     * Clicking a row itself does nothing.
     */
    @Override
    public void itemViewClickListener(ActivityDiscount activityDiscount, int position) {

    }
}
