/*
 * Lists stored user accounts with avatar, full name, a marker on the account whose username
 * matches the logged-in user, and a delete button shown after setShowDelete(true). Delete taps go
 * to ChangeUserAdapterListener with the account and its bound position; row taps do nothing. The
 * constructor reads MainApplication from the activity found for the given context, and avatar
 * loading casts the context to Activity, so the adapter expects an activity context.
 */
package com.app.shenhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.shenhao.MainApplication;
import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.widget.CircleImageView;
import com.app.shenhao.data.UserBean;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemChangeUserAdapter extends BaseRecyclerViewAdapter<UserBean> {

    private ChangeUserAdapterListener changeUserAdapterListener;

    /**
     * Source of the server URL for avatar paths; it is resolved once in the constructor.
     */
    private MainApplication app;

    private boolean showDelete;
    /**
     * Account to mark as current; when null, no row shows the marker.
     */
    UserBean loginUser;

    public ItemChangeUserAdapter(Context context, List<UserBean> list) {
        super(context, list);
        app = (MainApplication) findActivity(context).getApplication();
    }

    public void setChangeUserAdapterListener(ChangeUserAdapterListener changeUserAdapterListener) {
        this.changeUserAdapterListener = changeUserAdapterListener;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setLoginUser(UserBean loginUser) {
        this.loginUser = loginUser;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final UserBean data, final int position) {
        CircleImageView headImg = (CircleImageView) holder.getView(R.id.loginUserHead);
        TextView nameTv=holder.getView(R.id.loginUserName);
        TextView stateLabel=holder.getView(R.id.lgoinStateLabel);
        TextView deleteBtn=holder.getView(R.id.deleteUserBtn);
        if (showDelete){
            deleteBtn.setVisibility(View.VISIBLE);
        }else {
            deleteBtn.setVisibility(View.GONE);
        }
        String avaterImage = data.getAvatarname();
        String DEFAULT_UPLOAD_DIR = "avatar/user/";
        // The avatar URL is the server URL, then "avatar/user/", then the file name. A null or
        // empty name clears the image view and any load still pending for it.
        if (avaterImage != null && !TextUtils.isEmpty(avaterImage)) {
            String imageHead=app.getAppServerUrl() + DEFAULT_UPLOAD_DIR;
            imageHead+=avaterImage;
            // Glide is started only when CommonUtil.isDestroy reports the activity as still alive.
            if (!CommonUtil.isDestroy((Activity) mContext)){
                Glide.with(mContext).load(imageHead).into(headImg);
            }
        } else {
            headImg.setImageDrawable(null);
            if (!CommonUtil.isDestroy((Activity) mContext)){
                Glide.with(mContext).load((String) null).into(headImg);
            }
        }
        nameTv.setText(data.getFullname());
        // The matching account shows the state label and hides its delete button even when
        // deletion is on, so the logged-in account cannot be deleted from this list. The
        // comparison calls equals on the row's username, so that username must not be null.
        if (loginUser!=null){
            if (data.getUsername().equals(loginUser.getUsername())){
                stateLabel.setVisibility(View.VISIBLE);
                deleteBtn.setVisibility(View.GONE);
            }else {
                stateLabel.setVisibility(View.GONE);
            }
        }else {
            stateLabel.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind, so it carries this row's account and position.
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeUserAdapterListener!=null){
                    changeUserAdapterListener.onDeleteUser(data,position);
                }
            }
        });
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_loginuser;
    }

    /**
     * Row taps are ignored; only the delete button raises an event.
     */
    @Override
    public void itemViewClickListener(UserBean data, int position) {

    }


    public interface ChangeUserAdapterListener{
        void onDeleteUser(UserBean data,int position);
    }
}
