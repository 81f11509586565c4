/*
 * Shows a user's points log. actionStart packs the company id, the user and a flag into the
 * Intent, and init builds an empty list with its adapter before initData reads those extras.
 * initData shows the user's integral value and shows or hides the total row according to the flag.
 * It then requests the log and appends the parsed entries to the shared list. Nothing is loaded
 * when the Intent has no companyID extra.
 */
package com.app.shenhao.screen.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemJifenMingxiAdapter;
import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.ActivityIntegrallog;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 活动说明： 查看用户积分积分列表
 */
public class JifenListActivity extends BaseActivity {
    EnjoyshopToolBar jifenlist_toolbar;
    int companyID;
    UserBean user;
    RecyclerView jifenListRv;
    TextView jifenValue;
    LinearLayout jifenLy;
    int jifen;
    List<ActivityIntegrallog> integrallogList = new ArrayList<>();

    /**
     * isHasCart is stored as showTotal and only controls whether the total row jifenLy is shown;
     * companyId and userBean become the request's parameters.
     */
    public static void actionStart(Activity activity, UserBean userBean, int companyId, boolean isHasCart) {
        Intent intent = new Intent(activity, JifenListActivity.class);
        intent.putExtra("companyID", companyId);
        intent.putExtra("user", userBean);
        intent.putExtra("showTotal", isHasCart);
        activity.startActivity(intent);
    }

    @Override
    protected void init() {
        jifenlist_toolbar = (EnjoyshopToolBar) findViewById(R.id.jifenlist_toolbar);
        jifenLy = (LinearLayout) findViewById(R.id.jifenLy);
        jifenLy.setVisibility(View.GONE);
        jifenValue = (TextView) findViewById(R.id.jifenValue);
        jifenListRv = (RecyclerView) findViewById(R.id.jifenListRv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        jifenListRv.setLayoutManager(linearLayoutManager);
        // No field keeps the adapter; the success callback reaches it through
        // jifenListRv.getAdapter() and refreshes it after filling integrallogList in place.
        ItemJifenMingxiAdapter itemJifenMingxiAdapter = new ItemJifenMingxiAdapter(mContext, integrallogList);
        jifenListRv.setAdapter(itemJifenMingxiAdapter);
        jifenlist_toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        initData();
    }

    private void initData() {
        Intent mIntent = getIntent();
        // Only the presence of companyID is checked; user and showTotal are read from the same
        // Intent, as actionStart always writes all three extras together.
        if (mIntent.hasExtra("companyID")) {
            companyID = mIntent.getIntExtra("companyID", 0);
            user = (UserBean) mIntent.getSerializableExtra("user");
            boolean hasCart = mIntent.getBooleanExtra("showTotal", false);
            // Concatenating with an empty string passes a CharSequence, since TextView.setText
            // with an int would look the value up as a resource id.
            jifenValue.setText("" + user.getIntegral());
            if (hasCart) {
                jifenLy.setVisibility(View.VISIBLE);
            } else {
                jifenLy.setVisibility(View.GONE);
            }
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            integrallogList.clear();
            HttpDataRequest.getUserIntegral(companyID, user.getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String result, int code) {
                    JsonResultData jsonResultData = JSON.parseObject(result, JsonResultData.class);
                    // Only the data field decides whether entries are added: a blank string or the
                    // literal text "null" skips parsing. The adapter is refreshed and the dialog
                    // closed either way.
                    if (!TextUtils.isEmpty(jsonResultData.getData()) && !"null".equals(jsonResultData.getData())) {
                        List<ActivityIntegrallog> dataList = JSON.parseArray(jsonResultData.getData(), ActivityIntegrallog.class);
                        integrallogList.addAll(dataList);
                    }
                    jifenListRv.getAdapter().notifyDataSetChanged();
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                @Override
                public void error(Call call, Exception e, int code) {
                    // On a failure only the dialog is closed, so the list, cleared before the
                    // request, stays empty.
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.jifenlist_layout;
    }
}
