/*
 * Shows a full-width popup with a title and a vertical list of strings, and reports the tapped
 * row's text. A row tap is sent as message 1 to mHandler, which refreshes the list, passes the
 * text to the listener if one is set, and dismisses the popup. The close icon dismisses it without
 * a callback. The constructor must run initView before initListener, because the close view is
 * looked up in initView.
 */
package com.app.shenhao.screen.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 文字列表选择弹窗
 */
public class CharListTypePopup extends PopupWindow {
    TextView char_title;
    ImageView char_close;
    RecyclerView char_rv;
    Activity mContext;
    List<String> charListContent;
    String titleName;

    public CharListTypePopup(Activity mContext,String titleName,List<String> charListContent) {
        this.mContext = mContext;
        this.charListContent = charListContent;
        this.titleName = titleName;
        initView();
        initListener();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.charlist_popup_layout, null);
        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // CUPCAKE is API level 3, so this runs on every device; clipping is off and touches
        // outside do not dismiss the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            setClippingEnabled(false);
            setOutsideTouchable(false);
        }
        setAnimationStyle(R.style.PopupWindow);

        char_title = view.findViewById(R.id.char_title);
        char_rv = view.findViewById(R.id.char_rv);
        char_close = view.findViewById(R.id.char_close);

        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(mContext);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);

        char_title.setText(titleName);
        char_rv.setLayoutManager(gridLayoutManager);
        // Each row uses the refund-reason item layout: its text holds the string and its check
        // icon marks the selection.
        char_rv.setAdapter(new BaseRecyclerViewAdapter(mContext,charListContent) {
            @Override
            protected int getLayoutResourseId() {
                return R.layout.item_refundreason;
            }

            @Override
            public void convert(BaseRecyclerViewHolder holder, Object item, int position) {
                TextView reason_content = (TextView)holder.getView(R.id.reason_content);
                ImageView reason_select = (ImageView)holder.getView(R.id.reason_select);
                reason_select.setVisibility(View.GONE);
                reason_content.setTextColor(Color.BLACK);
                reason_content.setText(item.toString());
                // Rows are reset to black text with a hidden icon before this check, because
                // recycled holders may still show a previous selection; only the selected position
                // turns red with the icon shown.
                if (getSelection()==position){
                    reason_select.setVisibility(View.VISIBLE);
                    reason_content.setTextColor(Color.RED);
                }
            }

            @Override
            public void itemViewClickListener(Object item, int position) {
                // The tap is posted to mHandler with what=1 and the row text rather than handled
                // inline.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = item.toString();
                mHandler.sendMessage(msg);
            }
        });
        char_rv.getAdapter().notifyDataSetChanged();
    }

    private void initListener() {
        char_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * Field initializers run before the constructor body, so mHandler exists before initView
     * attaches the adapter that posts to it; the no-argument Handler uses the looper of the thread
     * that builds the popup.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    // Refreshes the list, then reports the text, then dismisses; with no listener
                    // the popup only closes.
                    char_rv.getAdapter().notifyDataSetChanged();
                    if (selectListener != null){
                        selectListener.onSelect(msg.obj.toString());
                    }
                    dismiss();
                    break;
            }
        }
    };
    /**
     * May be null; the handler checks it before calling.
     */
    onReasonContentSelect selectListener;

    public void setSelectListener(onReasonContentSelect selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Receives the text of the tapped row.
     */
    public interface onReasonContentSelect {
        void onSelect(String selectName);
    }
}
