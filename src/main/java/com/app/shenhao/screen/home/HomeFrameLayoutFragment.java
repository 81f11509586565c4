/*
 * Hosts one of two home screens as child fragments and switches between them. initData calls
 * getGonggao, which fetches a notice only when the basic company id is not 1 and a user with audit
 * type 1 exists. Whether that request succeeds, fails or is skipped, initScreen then picks a
 * screen from the stored shopModel preference and checks the user's license dates. A later
 * EventOfChangeScreen posted on EventBus switches screens, and the field modelType makes it skip a
 * switch to the screen already shown. addToFragment adds or re-shows the chosen fragment under its
 * class name and hides the others in historyList.
 */
package com.app.shenhao.screen.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.base.FragmentFactory;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.Notice;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.event.EventOfChangeScreen;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页容器，在极简模式和正常模式两种首页之间切换
 */
public class HomeFrameLayoutFragment  extends BaseFragment {
    /**
     * 0 while HomeNomalXRecycleview is shown and 1 while HomeJijianAppBarFragment is shown; it is
     * set before every switch and compared in changeScreen.
     */
    int modelType;

    @Override
    public void initView(View view) {
        // The check keeps a repeated initView from registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mainActivity = (MainActivity) getActivity();
        adminBean=app.getAdminBean();
        // A missing key gives false, and Boolean.parseBoolean returns false for any value other
        // than a case-insensitive "true".
        isSupportJijian=app.getAppConfigMapList().containsKey("jijianmodel")? Boolean.parseBoolean(app.getAppConfigMapList().get("jijianmodel")):false;
    }

    @Override
    public void initData() {
        super.initData();
        getGonggao();
    }
    private void initScreen() {
        // The stored choice is read only when the config flag is on and the user has audit type 1;
        // otherwise HomeNomalXRecycleview is used.
        if (isSupportJijian&&app.getUserInfo()!=null&&app.getUserInfo().getAudittype()==1){
            //判断需要展现哪个首页
            String model= SharedPreferencesData.getInstance(mContext).getData("shopModel"+app.getBasicCompanyID());
            if (!TextUtils.isEmpty(model)){
                if (model.equals("极简")){
                    modelType=1;
                    toJijianScreen();
                }else {
                    modelType=0;
                    toNomalScreen();
                }
            }else {
                //默认模式，MALL
                modelType=0;
                toNomalScreen();

            }
        }else {
            modelType=0;
            toNomalScreen();
        }

        getUserInfo();

    }


    //获取公告
    TbAdminBean adminBean;
    boolean isSupportJijian;
    private void getGonggao() {
        if (app.getBasicCompanyID()!=1&& app.getUserInfo()!=null&&app.getUserInfo().getAudittype()==1){
            // initScreen is called from both callbacks, so the home screen is built whether or not
            // the notice arrives.
            HttpDataRequest.getGonggaoInfo(adminBean.getId(), app.getUserInfo().getOurcompanytype(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String result, int id) {
                    JsonResultData jsonResultData= JSON.parseObject(result,JsonResultData.class);
                    // An empty data field leaves notice null, and the child screen then gets no
                    // notice argument.
                    if (!TextUtils.isEmpty(jsonResultData.getData())){
                        notice= JSON.parseObject(jsonResultData.getData(), Notice.class);
                    }
                    initScreen();
                }

                @Override
                public void error(Call call, Exception e, int id) {
                    initScreen();
                }
            });
        }else {
            initScreen();
        }




    }
    MainActivity mainActivity;
    Notice notice;

    //获取当前用户信息，判断是否过期
    private void getUserInfo() {
        UserBean user=app.getUserInfo();
        // The check is skipped when there is no user or when the company type equals 业务员.
        if (user==null)return;
        if (user.getOurcompanytype().equals("业务员"))return;

        try {
            SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
            Date nowdate=new Date();
            Date carddate=dateFormat.parse(user.getCardduedate());
            Date managedate=dateFormat.parse(user.getManageduedate());
            //营业执照
            String tips="";
            // diff is the number of milliseconds until the license date. Zero or less means
            // expired and sets the user's license timeout flag. For example, a date 10 days ahead
            // gives 864000 seconds, and 864000/60/60/24 = 10 days, which is under 30, so the
            // warning is added.
            long diff=carddate.getTime()-nowdate.getTime();
            if (diff<=0){
                tips+="您的营业执照已到期，请联系商户更新，现已无法采购！"+"\n";
                user.setLicenseTimeout(true);
            }else {
                long  longdiff = diff / 1000;  //获取差值秒数
                int day =Integer.parseInt("" + longdiff)/60/60/24;
                if (day<30){
                    tips+="您的营业执照快要过期了，请联系商户更新，否则到期后将无法采购！"+"\n";
                }

            }
            //经营证
            long diff2=managedate.getTime()-nowdate.getTime();
            // The second license date follows the same rule, and both messages can end up together
            // in one dialog.
            if (diff2<=0){
                tips+="您的药品经营许可证已到期，请联系商户更新，现已无法采购";
                user.setLicenseTimeout(true);
            }else {
                long  longdifflicence = diff2 / 1000;  //获取差值秒数
                int day =Integer.parseInt("" + longdifflicence)/60/60/24;
                if (day<30){
                    tips+="您的药品经营许可证快要过期了，请联系商户更新，否则到期后将无法采购！";
                }
            }

            //执照提醒
            if (!TextUtils.isEmpty(tips)){
                //提示
                new AlertDialog.Builder(mContext).setTitle("效期到期提醒")
                        .setMessage(tips).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).create().show();

            }

        } catch (Exception e) {

        }
    }

    //change screen
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeScreen(EventOfChangeScreen eventOfChangeScreen) {
        //更改模式，根据当前模式modelType判断需要更改到哪个模式上
        if (eventOfChangeScreen.modelType==0&&modelType!=0){
            modelType=0;
            toNomalScreen();
            return;
        }
        // An event for the mode already shown, or with a modelType other than 0 or 1, falls
        // through both checks and changes nothing.
        if (eventOfChangeScreen.modelType==1&&modelType!=1){
            modelType=1;
            toJijianScreen();
            return;
        }
    }

    /**
     * 正常的首页模式
     */
    private void toNomalScreen() {
        Bundle bundle=new Bundle();
        if (notice!=null){
            bundle.putSerializable("notice",notice);
        }
        // Saving the choice here means the next initScreen reopens this same screen.
        SharedPreferencesData.getInstance(mContext).saveData("shopModel"+app.getBasicCompanyID(),"商城");
        addToFragment(HomeNomalXRecycleview.class,bundle);

    }

    /**
     * 极简商城的首页模式
     */
    private void toJijianScreen() {

        Bundle bundle=new Bundle();
        if (notice!=null){
            bundle.putSerializable("notice",notice);
        }
        SharedPreferencesData.getInstance(mContext).saveData("shopModel"+app.getBasicCompanyID(),"极简");
        //加载极简model的首页
        addToFragment(HomeJijianAppBarFragment.class,bundle);
    }
    /**
     * 用于容器Fragment嵌套BaseFragment,并实现切换
     */
    private void addToFragment(Class cls,Bundle bundle) {

        final FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Fragments are tagged with their class name, so each screen class is created once and
        // re-shown afterwards. The bundle is applied only on creation, so a notice loaded later
        // does not reach an existing fragment.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(cls.getName());

        if (fragment == null) {
            fragment= FragmentFactory.getFragmentFactory().getFragment(cls,false);
            if (bundle!=null){
                fragment.setArguments(bundle);
            }
            ft.add(R.id.homefl, fragment, cls.getName());
        } else {
            ft.show(fragment);
            fragment.setFragmentHidden(false);
        }
        // historyList holds every fragment added so far; all except the target are hidden and
        // flagged hidden, so only the target stays visible.
        if (!historyList.contains(fragment)) {
            historyList.add(fragment);
        }
        for (BaseFragment f : historyList) {
            if (f != fragment) {
                ft.hide(f);
                f.setFragmentHidden(true);
            }
        }
        // Each switch is pushed onto the back stack under the class name, and
        // commitAllowingStateLoss does not throw if state has already been saved.
        ft.addToBackStack(cls.getName()).commitAllowingStateLoss();
    }


    List<BaseFragment> historyList = new ArrayList<>();

    /**
     * Returns whatever fragment the child manager finds in the homefl container.
     */
    public Fragment getNowFragment() {
        return getChildFragmentManager().findFragmentById(R.id.homefl);
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.homeframelayout;
    }


    @Override
    public void onDestroy() {
        // Matches the register in initView so a destroyed fragment no longer receives
        // screen-change events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
