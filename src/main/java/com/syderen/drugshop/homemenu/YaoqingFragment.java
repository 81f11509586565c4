/*
 * Invitation screen whose share button opens a bottom sheet with two WeChat targets, an on-screen
 * QR code, and cancel. Both WeChat choices send, through the Umeng ShareAction, a QR image of an
 * invite link built from the app server URL, the admin bean's id and the user's id. The third
 * choice shows a larger QR code in a dialog. userInfo is captured once in initView and used by
 * both link builders, and the host must be HomeMenuManageActivity because of the cast.
 */
package com.syderen.drugshop.homemenu;

import android.app.Dialog;
import android.graphics.Bitmap;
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

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.QRCodeUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class YaoqingFragment extends BaseFragment {
    EnjoyshopToolBar yaoqing_toolBar;
    LinearLayout youhuiquanLy;
    ImageView yaoqingShareBtn;

    HomeMenuManageActivity activity;
    /**
     * Read once when the view is built; both share paths use this value rather than reading the
     * app again.
     */
    UserBean userInfo;

    @Override
    public void initView(View view) {
        activity= (HomeMenuManageActivity) getActivity();
        userInfo=app.getUserInfo();
        yaoqing_toolBar = view.findViewById(R.id.yaoqing_toolBar);
        youhuiquanLy = view.findViewById(R.id.youhuiquanLy);
        // Hidden at start, so its click listener below only acts if something later makes it
        // visible.
        youhuiquanLy.setVisibility(View.GONE);
        yaoqingShareBtn=view.findViewById(R.id.yaoqingShareBtn);

        yaoqing_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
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
    private void showShareDialog() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.share_layout, null);
        final Dialog dialog = new Dialog(mContext, R.style.common_dialog);
        dialog.setContentView(contentView);
        dialog.show();
        // One listener serves all four buttons, and the dismiss at its end applies to each of
        // them.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view's id chooses the action; cancel does nothing beyond the shared
                // dismiss.
                switch (view.getId()){
                    case R.id.view_share_weixin:
                        weixinShare(SHARE_MEDIA.WEIXIN);
                        break;
                    case R.id.view_share_weixinfriend:
                        weixinShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case R.id.view_share_mdm:
                        // This link puts the app server name after the server URL, which the
                        // weixinShare link does not, and its QR code is drawn at size 500 against
                        // 200 there.
                        String erweimaUrl = app.getAppServerUrl() + app.getAppServerName();
                        Bitmap qrCode = QRCodeUtil.createQRCodeBitmap(erweimaUrl + "open/ulink?companyID="
                                + app.getAdminBean().getId() + "&uid=" + userInfo.getId(), 500);
                        LoadingDialogUtil.getInstance().showImageViewWithColse(mContext,qrCode);
                        break;
                    case R.id.share_cancel_btn:
                        break;
                }
                // Runs after every branch, so the sheet closes whichever button was tapped.
                dialog.dismiss();
            }
        };
        ViewGroup wxShareBtn=contentView.findViewById(R.id.view_share_weixin);
        ViewGroup wxfriendShareBtn=contentView.findViewById(R.id.view_share_weixinfriend);
        ViewGroup mdmShareBtn=contentView.findViewById(R.id.view_share_mdm);
        TextView cancel_btn=contentView.findViewById(R.id.share_cancel_btn);
        wxShareBtn.setOnClickListener(clickListener);
        wxfriendShareBtn.setOnClickListener(clickListener);
        mdmShareBtn.setOnClickListener(clickListener);
        cancel_btn.setOnClickListener(clickListener);

        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Bottom gravity together with MATCH_PARENT width makes the dialog sit as a sheet along
        // the bottom of the screen.
        layoutParams.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(layoutParams);
    }
    private void weixinShare(SHARE_MEDIA platform){

        // The link carries the admin bean's id as companyID and the user's id as uid; the one
        // bitmap made from it serves as both the shared image and its thumbnail.
        String appUrl= app.getAppServerUrl()+"open/ulink?companyID="+app.getAdminBean().getId()+"&uid="+userInfo.getId();
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(appUrl, 200);
        UMImage image = new UMImage(activity, bitmap);
        UMImage thumb =  new UMImage(activity, bitmap);
        image.setThumb(thumb);

        // platform decides whether the image goes to a WeChat chat or to the WeChat moments feed.
        new ShareAction(activity).withMedia(image).setPlatform(platform).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Only a result reported as WEIXIN_FAVORITE produces a toast; other results,
                // errors and cancels show nothing.
                if(share_media.name().equals("WEIXIN_FAVORITE")){
                    Toast.makeText(mContext, share_media + " 收藏成功啦",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }).share();
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.yaoqing_layout;
    }
}
