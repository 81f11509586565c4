/*
 * Shows a list of express company entries loaded from the express.json asset in a vertical
 * RecyclerView. initView builds the adapter over the shared expressDataList. initData then fills
 * that same list and notifies the adapter, so initView must run first. Tapping an entry passes its
 * text to the optional onTrackSelect listener and closes the popup.
 */
package com.syderen.drugshop.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.tool.CommonUtil;
import com.syderen.drugshop.adapter.ItemExpressAdapter;
import com.syderen.drugshop.data.ExpressDataBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

public class RefundExpressPopup extends PopupWindow {
    Activity mContext;
    /**
     * Height in pixels, supplied by the caller instead of derived from the display.
     */
    int popupHeight;
    private onTrackSelect selectListener;
    List<ExpressDataBean> expressDataList = new ArrayList<>();
    RecyclerView express_rv;

    public RefundExpressPopup(Activity mContext, int popupHeight) {
        super();
        this.mContext = mContext;
        this.popupHeight = popupHeight;
        initView();
        initData();
    }

    public void setSelectListener(onTrackSelect selectListener) {
        this.selectListener = selectListener;
    }

    private void initView() {
        View popupView = View.inflate(mContext, R.layout.expresspopup_layout, null);
        this.setContentView(popupView);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(popupHeight);
        this.setFocusable(true);
        if (Build.VERSION.SDK_INT >= 3.0) {
            this.setClippingEnabled(false);
            this.setOutsideTouchable(false);
        }
        //设置动画;
        this.setAnimationStyle(R.style.PopupWindow);

        express_rv = popupView.findViewById(R.id.express_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        express_rv.setLayoutManager(layoutManager);
        // The adapter holds the same list instance that initData fills, so notifyDataSetChanged is
        // enough to show the loaded entries.
        ItemExpressAdapter expressAdapter = new ItemExpressAdapter(mContext, expressDataList);
        expressAdapter.setExpressClickListener(new ItemExpressAdapter.IExpressClickListener() {
            @Override
            public void onItemTextClick(String text) {
                if (selectListener != null) {
                    selectListener.onSelect(text);
                }
                // The popup closes even when no listener is set.
                dismiss();
            }
        });
        express_rv.setAdapter(expressAdapter);
    }

    private void initData() {
        // Clearing first stops a repeated call from duplicating entries.
        expressDataList.clear();
        String jsonString = CommonUtil.getJson(mContext, "express.json");//获取assets目录下的json文件数据
        // fastjson maps each element of the JSON array to an ExpressDataBean.
        List<ExpressDataBean> expressList = JSON.parseArray(jsonString, ExpressDataBean.class);
        expressDataList.addAll(expressList);
        express_rv.getAdapter().notifyDataSetChanged();
    }

    /**
     * Receives the text of the tapped entry, as reported by ItemExpressAdapter.
     */
    public interface onTrackSelect {
        void onSelect(String track);
    }
}
