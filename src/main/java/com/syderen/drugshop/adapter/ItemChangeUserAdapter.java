/*
 * Binds the saved user accounts of an account switcher into rows showing avatar, full name, a
 * "logged in" label for the current user and an optional delete button. The avatar comes from the
 * app server URL plus "avatar/user/" and the avatar name, loaded with Glide. The delete button
 * reports the user and position through ChangeUserAdapterListener. Row taps themselves do nothing.
 */
package com.syderen.drugshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.syderen.drugshop.MainApplication;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

// 切换用户
public class ItemChangeUserAdapter extends BaseRecyclerViewAdapter<UserBean> {
    private ChangeUserAdapterListener changeUserAdapterListener;
    /**
     * False by default, so delete buttons stay hidden until setShowDelete(true) is called.
     */
    private boolean showDelete;
    private MainApplication app;
    /**
     * Matched to rows by username. While null, no row shows the logged-in label.
     */
    UserBean loginUser;


    public void setChangeUserAdapterListener(ChangeUserAdapterListener changeUserAdapterListener) {
        this.changeUserAdapterListener = changeUserAdapterListener;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setLoginUser(UserBean loginUser) {
        this.loginUser = loginUser;
    }


    public ItemChangeUserAdapter(Context context, List<UserBean> mList) {
        super(context, mList);
        // The context must resolve to an Activity whose Application is MainApplication, or this
        // cast fails.
        app = (MainApplication) findActivity(context).getApplication();

    }


    @Override
    public void convert(BaseRecyclerViewHolder baseRecyclerViewHolder, UserBean data, int position) {
        CircleImageView loginUserHead = baseRecyclerViewHolder.getView(R.id.loginUserHead);
        TextView loginUserName = baseRecyclerViewHolder.getView(R.id.loginUserName);
        TextView lgoinStateLabel = baseRecyclerViewHolder.getView(R.id.lgoinStateLabel);
        TextView deleteUserBtn = baseRecyclerViewHolder.getView(R.id.deleteUserBtn);

        // This is set first and may be overridden below, so the logged-in user's row never shows a
        // delete button.
        if (showDelete) {
            deleteUserBtn.setVisibility(View.VISIBLE);
        } else {
            deleteUserBtn.setVisibility(View.GONE);
        }
        String avatarname = data.getAvatarname();
        // With a null or empty avatar name, any earlier load is cancelled and the image is cleared.
        if (avatarname != null && !TextUtils.isEmpty(avatarname)) {
            // The server URL and path are joined with no separator added between them.
            String avatarBaseUrl = app.getAppServerUrl() + "avatar/user/";
            String avatarUrl = avatarBaseUrl + avatarname;
            // Loading is skipped once the activity is destroyed, since Glide refuses a destroyed
            // activity.
            if (!CommonUtil.isDestroy((Activity) mContext)) {
                Glide.with(mContext).load(avatarUrl).into(loginUserHead);
            }

        } else {
            if (!CommonUtil.isDestroy((Activity) mContext)) {
                // Loading null clears any earlier request on this reused view, so an old avatar
                // cannot arrive late. The drawable is then cleared even when the activity is gone.
                Glide.with(mContext).load((String) null).into(loginUserHead);
            }
            loginUserHead.setImageDrawable(null);
        }
        loginUserName.setText(data.getFullname());

        if (loginUser != null) {
            if (data.getUsername().equals(loginUser.getUsername())) {
                lgoinStateLabel.setVisibility(View.VISIBLE);
                deleteUserBtn.setVisibility(View.GONE);
            } else {
                lgoinStateLabel.setVisibility(View.GONE);
            }
        } else {
            lgoinStateLabel.setVisibility(View.GONE);
        }
        deleteUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeUserAdapterListener != null) {
                    changeUserAdapterListener.onDeleteUser(data, position);
                }
            }
        });

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_loginuser;
    }

    /**
     * Left empty, so tapping a row does nothing.
     */
    @Override
    public void itemViewClickListener(UserBean data, int position) {


    }


    public interface ChangeUserAdapterListener {
        void onDeleteUser(UserBean data, int position);
    }
}
