/*
 * Shows the signed-in user's favorite products in a vertical list. In edit mode the user can pick
 * entries and remove them from favorites on the server, and any favorite can be added to the
 * shopping cart. initView looks up the views and wires the adapter and listeners, and initData
 * fills favoriteInfoList from the server. The adapter and the select-all box both work from that
 * one list, and each Favorite's own chosen flag holds the selection. The toolbar's right button
 * toggles editPro, which shows the bottom bar holding select-all and remove; after a load or a
 * removal, updateData swaps between the list and the empty layout.
 */
package com.app.shenhao.screen.userset;

import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemCollectProductAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.callback.CartCallBack;
import com.app.shenhao.data.AddCartData;
import com.app.shenhao.data.Favorite;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.app.shenhao.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

public class FavoriteCenterFragment extends BaseFragment {
    private EnjoyshopToolBar favorite_toolBar;
    private LinearLayout fav_emptyLy;
    private RecyclerView favorite_productlistRv;
    private RelativeLayout fav_editLy;
    private CheckBox fav_choseAll;
    private TextView fav_cancel;
    private ImageView fav_toTop;
    private ImageView favorite_search;
    private UserBean userBean;
     /**
      * Built once in initFavListRecycle over favoriteInfoList; every change made to that list here
      * is followed by a notifyDataSetChanged call on this adapter.
      */
     ItemCollectProductAdapter collectProductAdapter;
    private  UserManageActivity mainActivity;
    /**
     * Holds the favorites on screen; it is never reassigned, only cleared, filled and pruned in
     * place, so the adapter and the selection loops always see the same list.
     */
    private List<Favorite> favoriteInfoList=new ArrayList<>();
    /**
     * Starts false, matching the edit bar that initView hides; only showLayout flips it.
     */
    private boolean editPro=false;

    @Override
    public void initView(View view) {
        // The cast requires the host to be UserManageActivity; any other host throws
        // ClassCastException here.
        mainActivity=((UserManageActivity)getActivity());
        // The id of this user is sent with both the load request and the remove request.
        userBean=app.getUserInfo();
        favorite_toolBar = (EnjoyshopToolBar) view.findViewById(R.id.favorite_toolBar);
        favorite_toolBar.setTitle("我的收藏");
        fav_emptyLy = (LinearLayout) view.findViewById(R.id.fav_emptyLy);
        // Stays hidden until updateData finds the list empty after a successful load or removal.
        fav_emptyLy.setVisibility(View.GONE);
        favorite_productlistRv = (RecyclerView) view.findViewById(R.id.favorite_productlist);
        fav_editLy = (RelativeLayout) view.findViewById(R.id.fav_editLy);
        fav_editLy.setVisibility(View.GONE);
        fav_choseAll = (CheckBox) view.findViewById(R.id.fav_choseAll);
        fav_cancel = (TextView) view.findViewById(R.id.fav_cancel);
        fav_toTop = (ImageView) view.findViewById(R.id.fav_toTop);
        initFavListRecycle();
        initListener();
    }

    private void initFavListRecycle(){
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        favorite_productlistRv.setLayoutManager(layoutManager);
        collectProductAdapter=new ItemCollectProductAdapter( mContext,favoriteInfoList);
        // The app's isSupportBuy flag is handed to the adapter's add-to-cart switch.
        collectProductAdapter.setShowAddcart(app.isSupportBuy());
        collectProductAdapter.setItemClickListener(new ItemCollectProductAdapter.ItemCollectClickListener() {
            @Override
            public void onClickCheckBoxListener(Favorite data, int position, boolean isCheck) {
                // The chosen flag lives on the Favorite itself; select-all is recomputed after
                // every toggle, so unticking any row clears it and ticking the last unticked row
                // sets it.
                Favorite favorite=favoriteInfoList.get(position);
                favorite.setChose(isCheck);
                fav_choseAll.setChecked(isAllCheck());
            }

            @Override
            public void OnClickCartListener(ProductInfoBean data) {

                // A user whose audit type equals -5 gets only a toast and no cart request is sent.
                if (app.getUserInfo().getAudittype() == -5) {
                    Toast.makeText(mContext,"您还未登录，请先去登录",Toast.LENGTH_SHORT).show();
                }else {
                    //加入购物车

                    addCart(data);
                }
            }

            @Override
            public void OnClickItemViewListener(ProductInfoBean data, int poisition) {
                // Tapping a row opens the product detail screen through the host activity with the
                // current user info.
                ProductManageActivity.actionStartToProductDetail(mainActivity,app.getUserInfo(), 0, data);
            }
        });
        favorite_productlistRv.setAdapter(collectProductAdapter);
    }

    private void initListener(){
        favorite_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        favorite_toolBar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLayout();
            }
        });
        fav_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chosen entries are gathered first so an empty selection is rejected locally with
                // a toast and no request.
                List<Favorite> infoList=new ArrayList<>();
                for(int i=0;i<favoriteInfoList.size();i++){
                    //添加选中的数据
                    if(favoriteInfoList.get(i).isChose()){
                        infoList.add(favoriteInfoList.get(i));
                    }
                }
                if(infoList.size()>0) {
                    HttpDataRequest.delFavoriteData(infoList, userBean.getId(), new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String result, int what) {
                            JsonResultData resultJson= JSON.parseObject(result,JsonResultData.class);
                            if(resultJson.getState()==1){
                                // An Iterator lets entries be removed during the walk without a
                                // ConcurrentModificationException; it drops every entry whose
                                // chosen flag is still set when the response arrives.
                                Iterator<Favorite> favoriteIterable=favoriteInfoList.iterator();
                                while (favoriteIterable.hasNext()){
                                    Favorite favorite=favoriteIterable.next();
                                    if(favorite.isChose()){
                                        favoriteIterable.remove();
                                    }
                                }
                                collectProductAdapter.notifyDataSetChanged();
                                Toast toast=Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER,0,0);
                                toast.show();
                                // Switches to the empty layout if the removal left no favorites.
                                updateData();
                            }
                        }

                        @Override
                        public void error(Call call, Exception e, int what) {
                            Toast.makeText(mContext,"连接服务器失败:"+e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    Toast.makeText(mContext, "您没选择任何商品", Toast.LENGTH_SHORT).show();
                }
            }
        });
        fav_choseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(favoriteInfoList==null){
                    return;
                }
                if (favoriteInfoList.size() > 0) {
                    // Copies the box's new checked state onto every favorite, so one tap selects
                    // or clears the whole list; with an empty list nothing changes.
                    for(int i=0;i<favoriteInfoList.size();i++){
                        Favorite favorite=favoriteInfoList.get(i);
                        favorite.setChose(fav_choseAll.isChecked());
                    }
                    //更新list
                    collectProductAdapter.notifyDataSetChanged();

                }
            }
        });
        favorite_productlistRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView productListRv, int newState) {
                super.onScrollStateChanged(productListRv, newState);
                // The cast holds because initFavListRecycle installs a LinearLayoutManager.
                LinearLayoutManager layoutManager=(LinearLayoutManager)productListRv.getLayoutManager();
                int firstVisibleItemPosition=layoutManager.findFirstVisibleItemPosition();
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    Logger.i("firstVisibleItemPosition=="+firstVisibleItemPosition);
                    // The back-to-top button shows only once scrolling stops with the first
                    // visible position above 2, e.g. position 3 shows it and position 2 hides it;
                    // dragging hides it, and the settling state leaves it as it was.
                    if(firstVisibleItemPosition<=2){
                        fav_toTop.setVisibility(View.GONE);
                    }else{
                        fav_toTop.setVisibility(View.VISIBLE);
                    }
                }else if(newState==RecyclerView.SCROLL_STATE_DRAGGING){
                    fav_toTop.setVisibility(View.GONE);
                }
            }
        });
        fav_toTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //返回到顶部
                favorite_productlistRv.smoothScrollToPosition(0);
            }
        });
    }

    //切换编辑模式
    private void showLayout(){
        // Each press of the toolbar's right button flips the mode, and the button text and bottom
        // bar follow it.
        editPro=!editPro;
        if(editPro){
            favorite_toolBar.setRightButtonText("完成");
            fav_editLy.setVisibility(View.VISIBLE);
        }else{
            // Leaving edit mode also clears every chosen flag and the select-all box, so the next
            // edit session starts with nothing selected.
            favorite_toolBar.setRightButtonText("编辑");
            fav_editLy.setVisibility(View.GONE);
            //取消选择
            dataCheckCancel();
        }
        // The adapter gets the new mode and is redrawn in both directions so every row picks it
        // up.
        collectProductAdapter.setEditList(editPro);
        collectProductAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the list when it has entries and the empty layout otherwise.
     */
    private void updateData(){
        if(favoriteInfoList.size()>0){
            favorite_productlistRv.setVisibility(View.VISIBLE);
            fav_emptyLy.setVisibility(View.GONE);
        }else{
            favorite_productlistRv.setVisibility(View.GONE);
            fav_emptyLy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // Clearing first keeps a repeated call from appending a second copy of the results.
        if(favoriteInfoList.size()>0){
            favoriteInfoList.clear();
        }
        // The loading dialog is closed on every path through the callback, including a state other
        // than 1.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        HttpDataRequest.getAllFavoriteData(userBean.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int what) {
                JsonResultData jsonResult = JSON.parseObject(result, JsonResultData.class);
                if (jsonResult.getState() == 1) {
                    // If the state is not 1 or the data is null, the list stays empty and
                    // updateData is skipped, so the empty layout is not shown.
                    if (jsonResult.getData()!=null){
                        List<Favorite> jsonList= JSON.parseArray(jsonResult.getData(),Favorite.class);
                        favoriteInfoList.addAll(jsonList);
                        collectProductAdapter.notifyDataSetChanged();
                        updateData();
                    }
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int what) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext,"连接服务器失败:"+e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.favoritecenter_layout;
    }

    /**
     * Returns true when every favorite is chosen and stops at the first one that is not; an empty
     * list yields true.
     */
    private boolean isAllCheck(){
        boolean result=true;
        for(Favorite info:favoriteInfoList){
            if(!info.isChose()){
                result=false;
                break;
            }
        }
        return result;
    }
    //取消
    private void dataCheckCancel(){
        // Clears every chosen flag; the adapter is not notified here because showLayout redraws it
        // right after.
        for(Favorite favorite:favoriteInfoList){
            favorite.setChose(false);
        }
        fav_choseAll.setChecked(false);
    }
    //添加进购物车
    private void addCart(ProductInfoBean data){
        //首先购物车添加这个产品
        float minNum=data.getMinnumber();
        // The requested quantity is the product's cart number plus its minimum order number, e.g.
        // 2 already in the cart with a minimum of 1 asks for 3.
        float cartNum=data.getCartNumber();
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        // Each of the three callbacks shows its message and then closes the loading dialog opened
        // above.
        ShopCartService.getInstance().addProductCart(app.getUserInfo(), data, cartNum+minNum,
                0, 0, true, new CartCallBack() {
                    @Override
                    public void success(AddCartData addCartData) {
                        MyToast.show("加入购物车成功");
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void failed(String msgCode, String msgInfo) {
                        MyToast.show(msgCode);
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
