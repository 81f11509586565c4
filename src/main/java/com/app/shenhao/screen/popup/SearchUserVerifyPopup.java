/*
 * Asks for a customer search key in a full-width popup, prefilled with the previous key. The
 * confirm button passes the typed key to the listener, or an empty string when the field is empty
 * and the all-customers box is checked. With neither, it only shows a toast and stays open. The
 * constructor stores the key and the listener before initView, which reads them.
 */
package com.app.shenhao.screen.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.syderen.ylyt.drugshop.R;

public class SearchUserVerifyPopup extends PopupWindow {
    Activity mContext;
    AutoCompleteTextView search_userNameTv;
    private SearchUserClickListener searchUserClickListener;
    /**
     * An empty or null previous key checks the all-customers box; any other key fills the field
     * and unchecks the box.
     */
    String beforeSearchKey;

    public interface SearchUserClickListener {
        void OnClickSureListener(String key);
    }

    public SearchUserVerifyPopup(Activity context, String beforeSearchKey,SearchUserClickListener listener) {
        super(context);
        this.mContext = context;
        this.beforeSearchKey=beforeSearchKey;
        this.searchUserClickListener = listener;
        initView();
    }


    private void initView() {
        View view = View.inflate(mContext, R.layout.searchuserverify_layout, null);
        this.setContentView(view);
        this.setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // 设置弹出窗体的宽和高
        this.setWidth(LayoutParams.MATCH_PARENT);
        // The height wraps the content, unlike the fixed heights of the other popups.
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            this.setClippingEnabled(false);
            this.setOutsideTouchable(false);//设置弹窗下层视图的点击事件是否可用,对其他点击事件无影响
        }
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        search_userNameTv = (AutoCompleteTextView) view.findViewById(R.id.search_userNameTv);//搜索用户
        // The checkbox is a local that the confirm listener captures, and it is read only at the
        // moment of the click.
        CheckBox allUserCheck=(CheckBox) view.findViewById(R.id.allUserCheck);
        if(TextUtils.isEmpty(beforeSearchKey)){
            allUserCheck.setChecked(true);
        }else{
            allUserCheck.setChecked(false);
            search_userNameTv.setText(beforeSearchKey);
        }
        TextView search_sure = view.findViewById(R.id.search_sure);
        TextView search_cancel = view.findViewById(R.id.search_cancel);
        search_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchKey = search_userNameTv.getText().toString();
                // A typed key wins even when the all-customers box is checked.
                if (!TextUtils.isEmpty(searchKey)) {
                    if (searchUserClickListener != null)
                        searchUserClickListener.OnClickSureListener(searchKey);
                    // The popup closes after a key is sent, even if no listener was given.
                    dismiss();
                } else {
                    if (allUserCheck.isChecked()) {
                        if (searchUserClickListener != null)
                            searchUserClickListener.OnClickSureListener("");
                        dismiss();
                    } else {
                        // With no key and the box unchecked, the popup stays open and only a toast
                        // is shown.
                        Toast.makeText(mContext, "请选择全部客户或搜索", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Only delegates to PopupWindow, because this popup sets no background dimming that would need
     * restoring.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
