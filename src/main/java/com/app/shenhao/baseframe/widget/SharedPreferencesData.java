/*
 * Stores JSON strings in private SharedPreferences files, one file per key or per login index, and
 * converts them to and from UserBean with fastjson. Each writer clears its file before writing, so
 * a file keeps only the one entry it sets. Writes use commit, which is synchronous.
 */
package com.app.shenhao.baseframe.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.data.UserBean;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesData {
    private static SharedPreferencesData sharedPreferencesData;
    private Context main;

    /**
     * The single instance is created lazily with the first context passed in. Contexts passed on
     * later calls are ignored.
     */
    public static SharedPreferencesData getInstance(Context main) {
        if (sharedPreferencesData == null) {
            sharedPreferencesData = new SharedPreferencesData(main);
        }
        return sharedPreferencesData;
    }

    public SharedPreferencesData(Context main) {
        this.main = main;
    }


    /**
     * 保存用户信息，传入null时清空
     */
    public void saveUserInfo(String userInfo, int loginIndex) {
        // Each login index has its own file; for example, index 2 uses "Preference_admin2".
        String fileName = "Preference_admin"+loginIndex;
        SharedPreferences public_prefs = main.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = public_prefs.edit();
        // Clearing first means a null userInfo empties the file instead of keeping the old user.
        edit.clear();
        if (userInfo == null) {
            edit.commit();
        } else {
            edit.putString("userdata", userInfo);
            edit.commit();
        }
    }

    /**
     * 获取用户信息
     */
    public UserBean getUserInfo(int loginIndex) {
        String fileName = "Preference_admin"+loginIndex;
        SharedPreferences public_prefs = main.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String userData = public_prefs.getString("userdata", null);
        return JSON.parseObject(userData, UserBean.class);
    }
    //保存数据 key是name
    public void saveData(String key, String jsonStr){
        // The key names the preferences file itself, and the value is stored under the entry
        // "data".
        SharedPreferences public_prefs = main.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = public_prefs.edit();
        edit.clear();
        edit.putString("data", jsonStr);
        edit.commit();
    }
    //获取数据 key是name
    public String getData(String key){
        SharedPreferences public_prefs = main.getSharedPreferences(key, Context.MODE_PRIVATE);
        return public_prefs.getString("data", null);
    }

    public void setLoginUserList(String key,List<UserBean> userBeanList){
        // A null or empty list returns without touching storage, so a previously saved list stays
        // in place.
        if (userBeanList != null &&  userBeanList.size() > 0) {
            SharedPreferences public_prefs = main.getSharedPreferences(key, Context.MODE_PRIVATE);

            SharedPreferences.Editor edit = public_prefs.edit();
            String userData = JSON.toJSONString(userBeanList);
            edit.clear();
            edit.putString("data", userData);
            edit.commit();
        }
    }
    public List<UserBean> getLoginUserList(String key){
        List<UserBean> userBeanList = new ArrayList<>();
        SharedPreferences public_prefs = main.getSharedPreferences(key, Context.MODE_PRIVATE);
        String userData = public_prefs.getString("data", null);
        // When nothing has been saved, the caller gets an empty non-null list instead of parsing a
        // null string.
        if (userData == null )
            return userBeanList;
        else
            userBeanList = JSON.parseArray(userData,UserBean.class);
        return userBeanList;
    }
}
