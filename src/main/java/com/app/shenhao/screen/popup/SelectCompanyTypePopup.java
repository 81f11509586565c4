/*
 * Shows a bottom-style popup whose list is built from the given strings, with a title and a cancel
 * button, and hands the tapped string and its index to a caller-supplied callback. The constructor
 * inflates the layout and sizes the window, then binds the list adapter, then wires the cancel
 * button. Picking a row or pressing cancel both close the popup; only a pick calls the callback.
 */
package com.app.shenhao.screen.popup;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class SelectCompanyTypePopup extends PopupWindow {

    private View view;
    TextView select_cancel;
    RecyclerView selectView;

    private Context mContext;
    private onTypeSelect selectClick;
    private String title;
    private TextView select_title;

    /**
     * Order matters: title is stored before initView reads it, and initView must run first because
     * initData and initListener use the views it looks up.
     */
    public SelectCompanyTypePopup(Context context,String title, List<String> list, onTypeSelect typeSelect){
        this.mContext=context;
        this.selectClick=typeSelect;
        this.title=title;
        initView();
        initData(list);
        initListener();
    }

    private void initView() {
        view = View.inflate(mContext, R.layout.dialog_selectlist_layout, null);
        setContentView(view);
        selectView =  view.findViewById(R.id.rv_selectList);
        select_cancel = view.findViewById(R.id.select_cancel);
        select_title = view.findViewById(R.id.select_title);
        select_title.setText(title);

        // The popup height is 40% of the display height, truncated to an int; for example, a 2000
        // px display gives 800 px, while the width fills the parent.
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(mContext.WINDOW_SERVICE);
        int height = (int) (windowManager.getDefaultDisplay().getHeight() * 0.4);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        // Focusable lets the popup take key and touch focus, so back presses reach it while it is
        // shown.
        setFocusable(true);
        if (Build.VERSION.SDK_INT >= 3) {
            this.setClippingEnabled(false);
            setOutsideTouchable(false);
        }

        setAnimationStyle(R.style.PopupWindow);
    }


    private void initListener() {
        select_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initData(List<String> list) {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        selectView.setLayoutManager(manager);

        // Each row shows one string from list; tapping a row reports that string and its adapter
        // position.
        final BaseRecyclerViewAdapter<String> adapter = new BaseRecyclerViewAdapter<String>(mContext, list) {
            @Override
            public void convert(BaseRecyclerViewHolder viewHolder, String obj, int position) {
                TextView selectText = (TextView) viewHolder.getView(R.id.selectText);
                selectText.setText(obj.toString());
            }

            @Override
            public void itemViewClickListener(String obj, int position) {
                // The callback runs before dismiss, so the caller sees the choice while the popup
                // is still showing.
                selectClick.onSelect(obj.toString(), position);
                dismiss();
            }

            @Override
            protected int getLayoutResourseId() {
                return R.layout.item_selecttext_layout;
            }
        };
        selectView.setAdapter(adapter);
    }

    /**
     * Callback for a picked row: textValue is the row's string and position is its index in the
     * list passed to the constructor.
     */
    public interface onTypeSelect {
        void onSelect(String textValue, int position);
    }


}
