/*
 * Lists courier choices in a full-width popup whose height the caller gives. The entries are read
 * from express.json through CommonUtil.getJson and parsed with fastjson into ExpressDataBean
 * items. initView builds the RecyclerView and an adapter over expressDataList, and initData then
 * fills that same list and notifies the adapter. Tapping an item passes its text to the listener,
 * if one is set, and closes the popup.
 */
package com.app.shenhao.screen.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemExpressAdapter;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.data.ExpressDataBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

public class RefundExpressPopup extends PopupWindow {
    Activity mContext;
    private onTrackSelect selectListener;
    RecyclerView express_rv;
    int popupHeight;
    /**
     * The list is created at declaration so the adapter can take it in initView before any data
     * exists. initData clears and refills it in place instead of replacing it, so the adapter
     * keeps seeing the same list.
     */
    List<ExpressDataBean> expressDataList = new ArrayList<>();

    public RefundExpressPopup(Activity context, int popupHeight) {
        super();
        mContext = context;
        this.popupHeight = popupHeight;
        initView();
        initData();
    }

    public void setSelectListener(onTrackSelect selectListener) {
        this.selectListener = selectListener;
    }

    public interface onTrackSelect {
        void onSelect(String select);
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.expresspopup_layout, null);
        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(popupHeight);
        this.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            this.setClippingEnabled(false);
            this.setOutsideTouchable(false);
        }

        this.setAnimationStyle(R.style.PopupWindow);
        express_rv = view.findViewById(R.id.express_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);//布局管理器
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        express_rv.setLayoutManager(linearLayoutManager);
        ItemExpressAdapter devideAapter = new ItemExpressAdapter(mContext, expressDataList);
        devideAapter.setExpressClickListener(new ItemExpressAdapter.IExpressClickListener() {
            @Override
            public void onItemTextClick(String itemText) {
                if (selectListener != null) {
                    selectListener.onSelect(itemText);
                }
                // The popup closes on every tap, whether or not a listener is set.
                RefundExpressPopup.this.dismiss();
            }
        });
        express_rv.setAdapter(devideAapter);
    }


    private void initData() {
        expressDataList.clear();
        String jsonStr = CommonUtil.getJson(mContext, "express.json");
        List<ExpressDataBean> expressjson = JSON.parseArray(jsonStr, ExpressDataBean.class);
        expressDataList.addAll(expressjson);
        // The adapter must be notified because the items were added after it was attached.
        express_rv.getAdapter().notifyDataSetChanged();
    }
}
