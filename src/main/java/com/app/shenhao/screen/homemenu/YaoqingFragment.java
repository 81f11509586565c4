/*
 * Runs the invite-with-reward screen: it builds an invite link for the current user, prepares a
 * logo bitmap, fetches either a coupon or an integral reward for the activity, and lets the user
 * share the link as a QR code. initView computes yaoqingUrl and shareLogoIcon and wires the share
 * triggers, and initData fills the reward panel. showShareDialog and weixinShare both turn
 * yaoqingUrl and shareLogoIcon into the same QR bitmap before showing or sharing it. The reward
 * panels stay hidden until a reward response with data arrives.
 */
package com.app.shenhao.screen.homemenu;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.QRCodeUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.ActivityCoupon;
import com.app.shenhao.data.ActivityIntegral;
import com.app.shenhao.data.CategoryHome;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syderen.ylyt.drugshop.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import okhttp3.Call;

public class YaoqingFragment extends BaseFragment {
    EnjoyshopToolBar yaoqing_toolBar;
    LinearLayout youhuiquanLy;
    LinearLayout jifenRewardLy;
    ImageView yaoqingShareBtn;
    /**
     * Host activity, used as the context for inflating the share dialog and for the Umeng share
     * calls.
     */
    HomeMenuManageActivity activity;

    TextView couponPrice;
    TextView couponDes;
    TextView jifenadd;
    TextView inviteDes;  // 我邀请的好友

    /**
     * Copied from the category's prize type in initData; "coupon" selects the coupon request, and
     * any other value selects the integral request.
     */
    String yaoqingRewardType=""; // 邀请有奖的奖励类型
    String yaoqingUrl="";
    /**
     * Activity id taken from the category and sent with the reward request.
     */
    int aid=0;

    UserBean userInfo;
    /**
     * Null while adminBean is null, and also until Glide delivers the remote logo; otherwise it
     * holds the app launcher icon.
     */
    Bitmap shareLogoIcon;
    TbAdminBean adminBean;
    CategoryHome categoryHome;

    @Override
    public void initView(View rootView) {
        activity=(HomeMenuManageActivity) getActivity();
        userInfo=app.getUserInfo();
        adminBean=app.getAdminBean();
        // userInfo must be non-null here, since its id goes into the link below and its invite
        // count into inviteDes.
        String rootUrl=app.getAppServerUrl()+app.getAppServerName();

        // The query string is built from a fixed companyID, the link id from the string resource,
        // the user id and the basic company id; the QR code encodes this exact string.
        yaoqingUrl=rootUrl+"open/ulink?companyID="+"5"+"&linkid="+getResources().getString(R.string.umeng_yaoqingLinkid)+"&uid="+userInfo.getId()+"&linkcompany="+app.getBasicCompanyID();
        if(adminBean!=null)
        {
            String logoString=adminBean.getAvatarName();
            // The remote avatar is used only for admin id 18 with a non-empty avatar name; any
            // other admin gets the launcher icon, decoded synchronously.
            if(adminBean.getId()==18&&logoString!=null&&!TextUtils.isEmpty(logoString)) {
                String logoUrl = app.getAppServerUrl() + "avatar/admin/" + logoString;

                // Loads asynchronously and stores the bitmap when ready, so a share started
                // earlier sees the value the field held before.
                Glide.with(mContext).asBitmap()
                        .load(logoUrl)
                        .into(new CustomTarget<Bitmap>() {
                                  @Override
                                  public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                      shareLogoIcon=resource;
                                  }
                                  @Override
                                  public void onLoadCleared(@Nullable Drawable placeholder) {

                                  }
                              }
                        );
            }else
            {
                Resources resources=this.getResources();
                shareLogoIcon= BitmapFactory.decodeResource(resources,R.mipmap.ic_launcher,null);
            }
        }

        yaoqing_toolBar=(EnjoyshopToolBar)rootView.findViewById(R.id.yaoqing_toolBar);
        youhuiquanLy=(LinearLayout) rootView.findViewById(R.id.youhuiquanLy);
        // Both reward panels start hidden, and initData reveals at most one of them, matching the
        // prize type.
        youhuiquanLy.setVisibility(View.GONE);
        jifenRewardLy=(LinearLayout)rootView.findViewById(R.id.jifenRewardLy);
        jifenRewardLy.setVisibility(View.GONE);

        yaoqingShareBtn=(ImageView) rootView.findViewById(R.id.yaoqingShareBtn);
        couponPrice=(TextView)rootView.findViewById(R.id.couponPrice);
        couponDes=(TextView)rootView.findViewById(R.id.couponDes);
        jifenadd=(TextView)rootView.findViewById(R.id.jifenadd);
        inviteDes=(TextView) rootView.findViewById(R.id.inviteDes);
        // Example: an invite count of 3 gives "我邀请的好友（3）位".
        String inviteStr="我邀请的好友（"+userInfo.getInviteNumber()+"）位";
        inviteDes.setText(inviteStr);

        yaoqing_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Tapping the coupon panel opens the same share dialog as the share button.
        youhuiquanLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        yaoqingShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle=getArguments();
        if(bundle!=null) {
            categoryHome = (CategoryHome) bundle.getSerializable("homecategory");
            // Rewards are fetched only when the category name is exactly "邀请有奖"; otherwise both
            // panels stay hidden.
            if(categoryHome.getName().equals("邀请有奖")) {
                yaoqingRewardType = categoryHome.getPrizetype();
                aid=categoryHome.getAid();
                //运行方法获取活动设置信息
                if(yaoqingRewardType.equals("coupon"))
                {
                    HttpDataRequest.getActivityCouponId(aid, new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String result, int statuCode) {
                           JsonResultData data=JSON.parseObject(result,JsonResultData.class);
                           // The response state is not checked, so a non-null data field is enough
                           // to parse and show the coupon. Example: couponprice 10 and fullprice
                           // 100 show "10" and "满100可用".
                           if(data.getData()!=null)
                           {
                               ActivityCoupon coupon=JSON.parseObject(data.getData(),ActivityCoupon.class);
                               couponPrice.setText(""+coupon.getCouponprice());
                               couponDes.setText("满" + coupon.getFullprice() + "可用");
                               youhuiquanLy.setVisibility(View.VISIBLE);
                           }
                        }

                        @Override
                        public void error(Call request, Exception e, int statuCode) {

                        }
                    });
                }else
                {
                    HttpDataRequest.getActivityIntegtalId(aid, new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String result, int statuCode) {
                            JsonResultData data=JSON.parseObject(result,JsonResultData.class);
                            // Example: fullnumber 50 shows "积分+50".
                            if(data.getData()!=null)
                            {
                                ActivityIntegral integral=JSON.parseObject(data.getData(),ActivityIntegral.class);
                                jifenadd.setText("积分+"+integral.getFullnumber());
                                jifenRewardLy.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void error(Call request, Exception e, int statuCode) {

                        }
                    });
                }
            }
        }
    }

    //===========================分享相关函数========================================================
    /**
     * 提供分享到微信好友等途径
     */
    private void showShareDialog() {

        // 取得custom  view
        View ll = LayoutInflater.from(activity).inflate(R.layout.share_layout, null);

        final Dialog dialog = new Dialog(mContext, R.style.common_dialog);
        // 设置contentview
        dialog.setContentView(ll);
        dialog.show();

        // One listener serves all four views. It switches on the clicked id and dismisses the
        // dialog after every click, so the cancel button, which falls to default, only dismisses.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_share_weixin:
                        weixinShare(SHARE_MEDIA.WEIXIN);
                        break;
                    case R.id.view_share_weixinfriend:
                        weixinShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case R.id.view_share_mdm:
                        // Takes the same arguments as weixinShare, so the QR shown here matches
                        // the one shared to WeChat.
                        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(yaoqingUrl, 500, shareLogoIcon, 0.25f);
                        LoadingDialogUtil.getInstance().showImageViewWithColse(mContext, bitmap);
                        break;
                    default:

                        break;
                }
                dialog.dismiss();
            }
        };

        // These ids must exist in share_layout, because a listener is set on each lookup result
        // directly.
        ViewGroup weixin_share = ll.findViewById(R.id.view_share_weixin);
        ViewGroup weixinFriend_share = ll.findViewById(R.id.view_share_weixinfriend);
        ViewGroup shareDdm = ll.findViewById(R.id.view_share_mdm); //二维码分享

        TextView cancelBtn = ll.findViewById(R.id.share_cancel_btn);
        // 设置各控件点击响应
        weixin_share.setOnClickListener(listener);
        weixinFriend_share.setOnClickListener(listener);
        shareDdm.setOnClickListener(listener);
        cancelBtn.setOnClickListener(listener);

        // Zero decor padding, full width and bottom gravity make the dialog span the bottom edge
        // of the screen.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

    }

    //微信分享设置
    private void weixinShare(SHARE_MEDIA mainSHARE_MEDIA){
        // The QR bitmap serves as both the shared image and its thumbnail.
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(yaoqingUrl, 500, shareLogoIcon, 0.25f);

        UMImage image = new UMImage(activity,bitmap);
        UMImage thumb = new UMImage(activity,bitmap);
        image.setThumb(thumb);
        new ShareAction(activity).withMedia(image)
                .setPlatform(mainSHARE_MEDIA)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // A toast appears only when the reported platform name is
                        // "WEIXIN_FAVORITE"; the two callers here pass WEIXIN and WEIXIN_CIRCLE.
                        if (platform.name().equals("WEIXIN_FAVORITE")) {

                            Toast.makeText(mContext, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                })
                .share();
    }


    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.yaoqing_layout;
    }
}
