/*
 * Shows a custom top banner with a title and tip, then requests the given runtime permissions
 * through PermissionX. Before calling request, the chain sets up two dialogs: an explanation
 * dialog for permissions the user denied but may be asked for again, and a dialog that sends the
 * user to system settings. The final grant result goes to the caller's RequestCallback.
 */
package com.app.shenhao.baseframe.widget;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.util.List;

public class MyPermissionX {

    /**
     * explainReason, explainPositive and explainNegative are final because the anonymous callback
     * reads them later, when PermissionX reports denials.
     */
    public static void showPermissonX(FragmentActivity context, View view, String title, String tip, String[] permissions, final String explainReason, final String explainPositive, final String explainNegative, RequestCallback requestCallback) {
        SnackBarUtil.show(context, view, title, tip);

        PermissionX.init(context)
                .permissions(permissions).onExplainRequestReason(new ExplainReasonCallback() {
            @Override
            public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList) {
                // A null or empty explainNegative picks the overload without a negative button, so
                // the reason dialog offers only the positive action.
                if (TextUtils.isEmpty(explainNegative)){
                    scope.showRequestReasonDialog(deniedList,explainReason,explainPositive);
                }else {
                    scope.showRequestReasonDialog(deniedList,explainReason,explainPositive,explainNegative);
                }
            }
        }).onForwardToSettings(new ForwardToSettingsCallback() {
            @Override
            public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                // This dialog uses fixed text, not the caller's strings.
                scope.showForwardToSettingsDialog(deniedList, "您需要在设置中手动操作允许此权限", "去设置", "取消");
            }
        }).request(requestCallback);
    }

}
