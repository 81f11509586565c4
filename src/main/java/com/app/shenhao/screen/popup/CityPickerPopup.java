/*
 * Picks a province, city and district in a popup 0.68 of the screen height, using
 * chinaaddress.json parsed into CityAddressBean objects. Province names are listed first. Tapping
 * one fills cityList from that bean and shows the city list, tapping a city takes its area list
 * and shows the district list, and tapping a district calls onCitySelect with the three names and
 * dismisses. The province and city header labels step back a level and clear the choices below it.
 * The province, city and area strings also serve as chosen-or-not flags, checked with
 * TextUtils.isEmpty.
 */
package com.app.shenhao.screen.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.data.CityAddressBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 省，市，区三级联动popup
 */
public class CityPickerPopup extends PopupWindow{

    Context mContext;
    View view;
    RecyclerView mRvProvince,mRvCity,mRvArea;
    /**
     * The three name lists feed the three RecyclerViews; provinceList is filled once, cityList is
     * refilled per province, and areaList is replaced per city.
     */
    List<String> provinceList = new ArrayList<>();
    List<String> cityList = new ArrayList<>();
    List<String> areaList = new ArrayList<>();
    /**
     * Null or empty means not yet chosen; isEmpty treats both the same.
     */
    String province;
    String city;
    String area;
    /**
     * Bean of the last tapped province; a city tap reads its district list from this bean by
     * position.
     */
    CityAddressBean mCityInfoBean;
    List<CityAddressBean> beans;
    private ImageView close;
    TextView mTvProvince,mTvCity,mTvArea;
    LinearLayout mLlSelect;
    /**
     * citySelect must not be null, because a district tap calls it with no check.
     */
    public CityPickerPopup(Context context , onCitySelect citySelect) {
        mContext = context;
        this.citySelect = citySelect;
        init();
    }

    private void init() {
        view = View.inflate(mContext, R.layout.dialog_city_picker, null);
        setContentView(view);
        mRvProvince = view.findViewById(R.id.rv_province);
        mRvCity = view.findViewById(R.id.rv_city);
        mRvArea = view.findViewById(R.id.rv_area);
        close = view.findViewById(R.id.picker_close);
        mTvProvince = view.findViewById(R.id.tv_province);
        mTvCity = view.findViewById(R.id.tv_city);
        mTvArea = view.findViewById(R.id.tv_area);
        mLlSelect = view.findViewById(R.id.ll_select);
        setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Example: a display 2000 px high gives a popup of 1360 px.
        int height = (int) (windowManager.getDefaultDisplay().getHeight() * 0.68);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setHeight(height);
        setFocusable(true);
        // CUPCAKE is API level 3, so clipping is off and outside touches never dismiss on any
        // device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            setClippingEnabled(false);
            setOutsideTouchable(false);
        }
        setAnimationStyle(R.style.PopupWindow);
        String AddressLocal = CommonUtil.getJson(mContext, "chinaaddress.json");
        // Province names are taken from these beans in order, so a row position in provinceList is
        // also an index into beans.
        beans = JSON.parseArray(AddressLocal, CityAddressBean.class);
        initData(beans);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mTvProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back to provinces clears province and city and hides both labels, so the
                // next province tap is treated as a first choice.
                province = "";
                city = "";
                mTvCity.setVisibility(View.GONE);
                mTvProvince.setVisibility(View.GONE);
                mLlSelect.setVisibility(View.VISIBLE);
                mRvProvince.setVisibility(View.VISIBLE);
                mRvCity.setVisibility(View.GONE);
                mRvArea.setVisibility(View.GONE);
                // Clearing cityList stops the next province's cities being appended after the old
                // ones.
                cityList.clear();
            }
        });
        mTvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back to cities keeps the province, clears the city, and replaces areaList
                // with an empty list.
                city = "";
                mTvCity.setVisibility(View.GONE);
                areaList = new ArrayList<>();
                mRvProvince.setVisibility(View.GONE);
                mRvCity.setVisibility(View.VISIBLE);
                mRvArea.setVisibility(View.GONE);
            }
        });
    }

    private void initData(List<CityAddressBean> beans) {
        for (int i =0;i<beans.size();i++){
            provinceList.add(beans.get(i).getName());
        }
        initProvince();
    }

    private void initProvince(){
        mRvProvince.setVisibility(View.VISIBLE);
        mRvCity.setVisibility(View.GONE);
        mRvArea.setVisibility(View.GONE);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(mContext);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvProvince.setLayoutManager(gridLayoutManager);
        mRvProvince.setAdapter(new BaseRecyclerViewAdapter(mContext,provinceList) {
            @Override
            protected int getLayoutResourseId() {
                return R.layout.item_city_picker;
            }

            @Override
            public void convert(BaseRecyclerViewHolder holder, Object item, int position) {
                TextView name = (TextView)holder.getView(R.id.name);
                ImageView img = (ImageView)holder.getView(R.id.img_check);
                name.setText((String)item);
            }

            @Override
            public void itemViewClickListener(Object item, int position) {
                // Only a tap while no province is recorded stores the name and opens the city
                // list; the city names below are added on every tap.
                if (TextUtils.isEmpty(province)){
                    province = (String)item;
                    mTvProvince.setVisibility(View.VISIBLE);
                    mTvProvince.setText(province);
                    mRvProvince.getAdapter().notifyDataSetChanged();
                    initCity();
                }
                // The position indexes beans directly, since provinceList was built in the same
                // order.
                mCityInfoBean = beans.get(position);
                // Appends into the same cityList object passed to the adapter in initCity.
                for (int i=0;i<mCityInfoBean.getCity().size();i++){
                    cityList.add(mCityInfoBean.getCity().get(i).getName());
                }
            }
        });
    }

    private void initCity(){
        mRvProvince.setVisibility(View.GONE);
        mRvCity.setVisibility(View.VISIBLE);
        mRvArea.setVisibility(View.GONE);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(mContext);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvCity.setLayoutManager(gridLayoutManager);
        mRvCity.setAdapter(new BaseRecyclerViewAdapter(mContext,cityList) {
            @Override
            protected int getLayoutResourseId() {
                return R.layout.item_city_picker;
            }

            @Override
            public void convert(BaseRecyclerViewHolder holder, Object item, int position) {
                TextView name = (TextView)holder.getView(R.id.name);
                ImageView img = (ImageView)holder.getView(R.id.img_check);
                name.setText((String)item);
            }

            @Override
            public void itemViewClickListener(Object item, int position) {
                // Only the first tap after a reset records the city name; any tap still loads that
                // city's districts and shows them.
                if (TextUtils.isEmpty(city)){
                    city = (String)item;
                    mTvCity.setVisibility(View.VISIBLE);
                    mTvCity.setText(city);
                    mRvCity.getAdapter().notifyDataSetChanged();
                }
                // The position indexes the province bean's city list, which cityList mirrors in
                // order; areaList becomes that city's own list.
                areaList = mCityInfoBean.getCity().get(position).getArea();
                initArea();
            }
        });
    }

    /**
     * A new adapter is set on each call, because areaList points to a different list after every
     * city tap.
     */
    private void initArea(){
        mRvProvince.setVisibility(View.GONE);
        mRvCity.setVisibility(View.GONE);
        mRvArea.setVisibility(View.VISIBLE);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(mContext);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvArea.setLayoutManager(gridLayoutManager);
        mRvArea.setAdapter(new BaseRecyclerViewAdapter(mContext,areaList) {
            @Override
            protected int getLayoutResourseId() {
                return R.layout.item_city_picker;
            }

            @Override
            public void convert(BaseRecyclerViewHolder holder, Object item, int position) {
                TextView name = (TextView)holder.getView(R.id.name);
                ImageView img = (ImageView)holder.getView(R.id.img_check);
                name.setText((String)item);
            }

            @Override
            public void itemViewClickListener(Object item, int position) {
                // The area is not cleared anywhere in this class, so only the first district tap
                // reports a choice, and the popup closes right after it.
                if (TextUtils.isEmpty(area)){
                    area = (String)item;
                    mTvArea.setVisibility(View.VISIBLE);
                    mTvArea.setText(area);
                    // Hides the selection header before the callback and dismiss.
                    mLlSelect.setVisibility(View.GONE);
                    citySelect.onSelect(province,city,area);
                    dismiss();
                }
            }
        });
    }

    /**
     * Set only through the constructor and called once a district is chosen.
     */
    onCitySelect citySelect;

    public interface onCitySelect{
        void onSelect(String provinceName,String cityName,String areaName);
    }

}
