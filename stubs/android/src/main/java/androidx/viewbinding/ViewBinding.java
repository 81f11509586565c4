package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.databinding:viewbinding's ViewBinding (served by no registry here):
 * PermissionX's generated dialog bindings implement it.
 */
public interface ViewBinding {
    View getRoot();
}
