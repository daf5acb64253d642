/*
 * Stores the signed-in user's profile as one JSON string under the key "userinfo" in the private
 * "user" SharedPreferences file, converting with Gson. The update methods read the stored user
 * through getUser, change a few fields and write it back through saveUser, so they rely on a user
 * having been saved first. deleteUser wipes the whole file.
 */
package com.talratix.ui.user.datamanager;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.UpdateUserEntity;
import com.talratix.entities.UserEntity;

/**
 * --用户操作类--
 */

public class UserManager {

    public static void saveUser(Activity activity, UserEntity user) {
        SharedPreferences sp =
                TopNewsApplication.getInstance().getSharedPreferences("user",Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String json = gson.toJson(user);
        editor.putString("userinfo", json);
        // commit writes to disk before returning, so the profile is persisted when saveUser
        // returns.
        editor.commit();
    }

    public static void deleteUser() {
        SharedPreferences sp =
                TopNewsApplication.getInstance().getSharedPreferences("user",0);
        SharedPreferences.Editor editor = sp.edit();
        // clear removes every key in the "user" file, not just userinfo; mode 0 is the value of
        // MODE_PRIVATE.
        editor.clear().commit();
    }

    public static void updateUInfo(Activity activity, UpdateUserEntity user) {
        UserEntity userEntity = UserManager.getUser();
        userEntity.setSex(user.getSex());
        userEntity.setPic(user.getPic());
        userEntity.setNickname(user.getNickname());
        saveUser(activity, userEntity);
    }

    public static void updateUInfoTel(Activity activity, String phoneNumber) {
        UserEntity userEntity = UserManager.getUser();
        userEntity.setAccount(phoneNumber);
        saveUser(activity, userEntity);

    }

    public static UserEntity getUser() {
        SharedPreferences sp =
                TopNewsApplication.getInstance().getSharedPreferences("user",0);
        // Yields null when nothing has been saved yet or after deleteUser, and then getUser
        // returns null.
        String json = sp.getString("userinfo", null);
        UserEntity user = null;
        if (json != null) {
            Gson gson = new Gson();
            user = gson.fromJson(json, UserEntity.class);
        }
        return user;
    }
}
