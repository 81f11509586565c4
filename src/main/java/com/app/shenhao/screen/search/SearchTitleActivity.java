/*
 * Takes a search keyword for one of several search kinds, saves it to per-user history and hands
 * it to SearchViewManageActivity, then closes itself. The static launch helpers put extras that
 * init reads back; init then picks the hint and hot-label visibility from search_type and builds
 * two label rows, hot products from the admin bean and past searches from SharedPreferences.
 * History is a JSON string array stored under the key search_type + "_" + user id, which
 * saveSearchContent, getSearchContent and clearSearchContent all share. Every submit path sends
 * "search_shopcidcategory" to actionShopCidStart and any other type to actionStart, then clears
 * the box and finishes.
 */
package com.app.shenhao.screen.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.baseframe.widget.XCFlowLayout;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

public class SearchTitleActivity extends BaseActivity {
    private ImageView searchview_back;
    private EditText searchEdit;

    private ImageView delText, delSearchLabel;
    private TextView searchview_btn;
    private XCFlowLayout searchLabelFlow,hotSearchLabelFlow;
    private LinearLayout hotLy;
    /**
     * These are filled only from intent extras in init, so a missing extra leaves an int at 0 and
     * a string at null; search_type must always be supplied, because init and every submit path
     * call equals on it.
     */
    private int companyID, bussinessType;
    private String searchContent, search_type;
    private int fristCid;
    private int secondCid;
    private int shopcid;


    private UserBean user;

    /**
     * firstCid and secondCid are put only when above 0, so a call with firstCid 0 adds no extra
     * and the field stays 0 in init through its hasExtra check.
     */
    public static void actionStart(Activity activity, int companyID, String searchContent, String search_type, int firstCid, int secondCid) {
        Intent intent = new Intent(activity, SearchTitleActivity.class);
        intent.putExtra("companyID", companyID);
        intent.putExtra("content", searchContent);
        intent.putExtra("search_type", search_type);
        if (firstCid > 0) {
            intent.putExtra("firstCid", firstCid);
        }
        if (secondCid > 0) {
            intent.putExtra("secondCid", secondCid);
        }
        activity.startActivity(intent);
    }

    /**
     * The launch for shop-category search sends no firstCid, secondCid, user or bussinessType, so
     * those stay 0 or null here and are forwarded that way.
     */
    public static void actionShopcidStart(Activity activity, int companyID, String searchContent, String search_type, int shopcid) {
        Intent intent = new Intent(activity, SearchTitleActivity.class);
        intent.putExtra("companyID", companyID);
        intent.putExtra("content", searchContent);
        intent.putExtra("search_type", search_type);
        if (shopcid > 0) {
            intent.putExtra("shopcid", shopcid);
        }
        activity.startActivity(intent);
    }

    /**
     * The launch used for order search sends no companyID, so companyID stays 0 and is passed on
     * as 0.
     */
    public static void actionStart(Activity activity, String searchContent, String search_type, UserBean user, int bussinessType) {
        Intent intent = new Intent(activity, SearchTitleActivity.class);
        intent.putExtra("content", searchContent);
        intent.putExtra("search_type", search_type);
        intent.putExtra("user", user);
        intent.putExtra("bussinessType", bussinessType);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.searchview_layout;
    }

    @Override
    protected void init() {
        searchview_back = (ImageView) findViewById(R.id.searchview_back);
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        delText = (ImageView) findViewById(R.id.delText);
        searchview_btn = (TextView) findViewById(R.id.searchview_btn);
        delSearchLabel = (ImageView) findViewById(R.id.delSearchLabel);
        searchLabelFlow = (XCFlowLayout) findViewById(R.id.searchLabel);
        hotSearchLabelFlow = (XCFlowLayout) findViewById(R.id.hotSearchLabel);
        hotLy = (LinearLayout) findViewById(R.id.hotLy);
        hotLy.setVisibility(View.GONE);
        Intent intent = getIntent();
        if (intent.hasExtra("companyID")) {
            // Because hasExtra guards the read, a missing extra never reaches the
            // getScreenCompanyID default; that default only applies when the extra holds a non-int
            // value.
            companyID = intent.getIntExtra("companyID", app.getScreenCompanyID());
        }
        if (intent.hasExtra("content")) {
            searchContent = intent.getStringExtra("content");
        }
        if (intent.hasExtra("search_type")) {
            search_type = intent.getStringExtra("search_type");
        }
        if (intent.hasExtra("firstCid")) {
            fristCid = intent.getIntExtra("firstCid", 0);
        }
        if (intent.hasExtra("secondCid")) {
            secondCid = intent.getIntExtra("secondCid", 0);
        }

        if(intent.hasExtra("shopcid")){
            shopcid = intent.getIntExtra("shopcid",0);
        }
        if (intent.hasExtra("user")) {
            user = (UserBean) intent.getSerializableExtra("user");
        }
        if (intent.hasExtra("bussinessType")) {
            bussinessType = intent.getIntExtra("bussinessType", 0);
        }

        // With no preset text, the hint depends on the type; an unknown type keeps the default
        // hint and leaves hotLy hidden from the earlier GONE.
        if (TextUtils.isEmpty(searchContent)) {
            delText.setVisibility(View.GONE);
            searchEdit.setText("");
            if (search_type.equals("search_product")) {
                searchEdit.setHint(R.string.search_product_hint);
                hotLy.setVisibility(View.VISIBLE);
            } else if (search_type.equals("search_storeproduct")) {
                searchEdit.setHint(R.string.search_storeproduct_hint);
                hotLy.setVisibility(View.VISIBLE);
            } else if (search_type.equals("search_category")) {
                searchEdit.setHint(R.string.search_product_hint);
                hotLy.setVisibility(View.VISIBLE);
            } else if (search_type.equals("search_order")) {
                searchEdit.setHint(R.string.search_order_hint);
                hotLy.setVisibility(View.GONE);
            } else if(search_type.equals("search_shopcidcategory")){
                searchEdit.setHint(R.string.search_product_hint);
                hotLy.setVisibility(View.VISIBLE);
            }
        } else {
            searchEdit.setText(searchContent);
            delText.setVisibility(View.VISIBLE);
            // Puts the cursor after the prefilled text so typing appends rather than inserts at
            // the start.
            searchEdit.setSelection(searchEdit.getText().length());
        }
        // Hot labels come first because initHotFlowLayout may hide hotLy again when there are no
        // hot products, overriding the choice made above.
        initHotFlowLayout();
        initFlowLayoutLabel();
        initEditText();
        initListener();
    }

    /**
     * 编辑框获取焦点，并显示软键盘
     */
    private void initEditText() {
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so the keyboard appears only if it is hidden
        // at this moment.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    private void initListener() {
        searchview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        delSearchLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming clears the stored history for this type and user and empties the
                // history row; hot labels are not touched.
                new AlertDialog.Builder(mContext).setTitle("确认删除全部历史记录？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        clearSearchContent();
                        searchLabelFlow.removeAllViews();
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // count > 0 means characters were inserted; the delete icon is only ever shown
                // here and is not hidden again when the text becomes empty.
                if (count > 0 && delText.getVisibility() != View.VISIBLE) {
                    delText.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAction();
                }
                // Returning false leaves the editor action unconsumed, so default handling still
                // runs after the search.
                return false;
            }
        });
        delText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        searchview_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAction();
            }
        });
    }

    /**
     * Sends the typed text on; empty text does nothing and the screen stays open, while
     * whitespace-only text counts as a search.
     */
    private void searchAction() {
        String content = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(content)) {


            // History is saved before launching so the next visit to this screen shows the term.
            saveSearchContent(content);
            if(search_type.equals("search_shopcidcategory")){
                SearchViewManageActivity.actionShopCidStart(this, companyID, content, shopcid, user);

            }else {
                SearchViewManageActivity.actionStart(this, companyID, content, search_type, fristCid, secondCid, user, bussinessType);

            }

            // The box is cleared before finish so the TextWatcher and saved view state do not keep
            // the submitted term.
            searchEdit.setText("");
            finish();
        }

    }

    /**
     * Builds one clickable label per hot product; with a null admin bean nothing is added and
     * hotLy keeps the visibility init gave it.
     */
    private void initHotFlowLayout(){
        TbAdminBean bean = app.getAdminBean();
        if(bean != null) {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins and padding are raw pixel values, not dp, so label spacing varies with
            // screen density.
            lp.setMargins(10, 5, 10, 5);
            List<String> list = bean.getHotproducts();
            if(list != null && list.size()>0) {
                for (int i = 0; i < list.size(); i++) {
                    final TextView view = new TextView(this);
                    view.setText(list.get(i));
                    view.setTextColor(Color.BLACK);
                    view.setPadding(10, 5, 10, 5);
                    view.setBackgroundResource(R.drawable.label_bg_style);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String content = view.getText().toString();
                            // Unlike history labels, a tapped hot label is saved to history before
                            // searching.
                            saveSearchContent(content);
                            // Hot labels follow the same routing as searchAction.
                            if (search_type.equals("search_shopcidcategory")) {
                                SearchViewManageActivity.actionShopCidStart(SearchTitleActivity.this, companyID, content, shopcid, user);
                            } else {
                                SearchViewManageActivity.actionStart(SearchTitleActivity.this, companyID, content, search_type, fristCid, secondCid, user, bussinessType);
                            }
                            searchEdit.setText("");
                            finish();
                        }
                    });
                    hotSearchLabelFlow.addView(view, lp);
                }
            }else {
                hotLy.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Shows past searches as labels in stored order, newest first; tapping one searches without
     * saving, so the order is unchanged.
     */
    private void initFlowLayoutLabel() {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 5, 10, 5);
        List<String> list = getSearchContent();
        if (list == null || list.size() <= 0)
            return;

        for (int i = 0; i < list.size(); i++) {
            final TextView view = new TextView(this);
            view.setText(list.get(i));
            view.setTextColor(Color.BLACK);
            view.setPadding(10, 5, 10, 5);
            view.setBackgroundResource(R.drawable.label_bg_style);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = view.getText().toString();
                    if (search_type.equals("search_shopcidcategory")) {
                        SearchViewManageActivity.actionShopCidStart(SearchTitleActivity.this, companyID, content, shopcid, user);
                    } else {
                        SearchViewManageActivity.actionStart(SearchTitleActivity.this, companyID, content, search_type, fristCid, secondCid, user, bussinessType);
                    }
                    searchEdit.setText("");
                    finish();
                }
            });
            searchLabelFlow.addView(view, lp);
        }
    }

    /**
     * Puts a new term at the front and keeps the existing order; a term already stored stays where
     * it is and is not moved up. Example: stored ["b","a"], saving "c" gives ["c","b","a"], while
     * saving "a" rewrites ["b","a"] unchanged. The list has no length limit.
     */
    public void saveSearchContent(String searchContent) {
        String content = searchContent;
        List<String> searchkeys;
        // The key ties history to search kind and user, e.g. type "search_product" and user id 12
        // give "search_product_12".
        String keyword = search_type + "_" + app.getUserInfo().getId();
        // Both branches parse the same key the same way, so search_storeproduct history is handled
        // like every other type.
        if (search_type.equals("search_storeproduct")) {
            searchkeys = JSON.parseArray(SharedPreferencesData.getInstance(mContext).getData(keyword), String.class);
        } else {
            searchkeys = JSON.parseArray(SharedPreferencesData.getInstance(mContext).getData(keyword), String.class);
        }
        List<String> nkeys = new ArrayList<>();
        // A null or empty parse result, including history cleared to an empty string, starts a
        // fresh one-item list.
        if (searchkeys != null && searchkeys.size() > 0) {
            if (!searchkeys.contains(content)) {
                nkeys.add(content);
            }
            nkeys.addAll(searchkeys);
        } else {
            nkeys.add(content);
        }

        String jsonKeys = JSON.toJSONString(nkeys);
        SharedPreferencesData.getInstance(mContext).saveData(keyword, jsonKeys);
    }

    /**
     * Returns an empty list rather than null when nothing is stored or history was cleared, so
     * callers can loop without a null check.
     */
    public List<String> getSearchContent() {
        List<String> keys = new ArrayList<>();
        String keyword = search_type + "_" + app.getUserInfo().getId();
        String jsonKeys = SharedPreferencesData.getInstance(mContext).getData(keyword);
        // TextUtils.isEmpty covers both a missing value and the empty string written by
        // clearSearchContent.
        if(TextUtils.isEmpty(jsonKeys)) {
            return keys;
        }
        keys.addAll(JSON.parseArray(jsonKeys, String.class));
        return keys;
    }

    /**
     * 清空关键字
     */
    private void clearSearchContent() {
        String keyword = search_type + "_" + app.getUserInfo().getId();
        // Writes an empty string instead of removing the key; getSearchContent and
        // saveSearchContent both treat that as no history.
        SharedPreferencesData.getInstance(mContext).saveData(keyword, "");
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources turn off the closing transition, so this screen disappears
        // without a slide.
        overridePendingTransition(0, 0);
    }
}
