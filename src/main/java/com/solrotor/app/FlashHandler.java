/*
 * Decides where the start screen goes once FlashLoadTask has stored the init reply. A failed parse
 * shows the network error and finishes the activity. A good one compares the installed version
 * code with VERSION_KEY in the default shared preferences and opens either FirstShowActivity or
 * MainActivity.
 */
package com.solrotor.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.solrotor.xml.support.AppConfig;

class FlashHandler extends Handler{
    final FlashActivity activity;
    FlashHandler(FlashActivity act){
        activity = act;
    }
    @Override
    public void handleMessage(Message msg) {
        if (activity.parseInitResponse(activity.message)) {
            try {
                PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                int versionCode = pi.versionCode;
                /* SharedPreferences设置标记 */
                SharedPreferences sp = PreferenceManager.
                        getDefaultSharedPreferences(activity.getApplicationContext());
                // Both keys default to 0 when absent, so a fresh install reads firstShow 0 and
                // takes the guide branch.
                int verCode = sp.getInt("VERSION_KEY", 0);
                int firstShow = sp.getInt("FIRST_SHOW", 0);
                /* 第一次显示引导页 */
                if (firstShow == 0) {
                    // The version is written before the guide opens so the next start compares
                    // against it; this branch does not finish the activity.
                    sp.edit().putInt("VERSION_KEY", versionCode).commit();/*刷新Sp的版本信息*/
                    Intent intent = new Intent(activity.getApplicationContext(),FirstShowActivity.class);
                    activity.startActivity(intent);
                } else {
                /* 升级后第一次显示引导页 */
                    if (versionCode > verCode) {
                        sp.edit().putInt("VERSION_KEY", versionCode).commit();/*刷新Sp的版本信息*/
                        Intent intent = new Intent(activity.getApplicationContext(),FirstShowActivity.class);
                        activity.startActivity(intent);
                    } else {
                /* 显示登录页面 */
                        Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
            } catch (Exception e) {
                // getPackageInfo throws a checked exception for an unknown package name; here it
                // is only printed, and no screen is opened.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), AppConfig.networkErrorMessage, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
