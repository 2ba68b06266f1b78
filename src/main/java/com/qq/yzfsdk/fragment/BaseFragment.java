/*
 * Provides a base Fragment whose lifecycle overrides only call through to the superclass, plus a
 * helper that picks and creates a storage directory for one bot and chat type. getFileDirPath
 * prefers the app's internal files directory while it has at least minmunsize free bytes.
 * Otherwise it falls back to the app's external files directory, if external storage is mounted
 * and has that much room. It returns null when neither location qualifies or the directory cannot
 * be created.
 */
package com.qq.yzfsdk.fragment;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.File;

public class BaseFragment extends Fragment {
    public static final String TAG = "BaseFragment";

    //容许的最小内部存储空间大小 5m
    private static final long minmunsize=5000000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Empty hook that subclasses may override; nothing in this class calls it.
     */
    public void doOnRefresh() {
    }

    /**
     * 获取文件保存目录路径 名字格式 yzf/botid/botid_chatType
     * chathistory   聊天记录存放
     * pictures      手机相册选取的照片存放
     */
    public String getFileDirPath(String botid , String chatType)
    {
        // A null argument returns null before any storage is inspected.
        if(botid==null || chatType==null)
            return null;

        String retPath=null;
        // For example, botid "b1" and chatType "pictures" give "yzf/b1/b1_pictures".
        String reldir="yzf/"+botid+"/"+botid+"_"+chatType;

        // The fragment must be attached when this runs, because curActivity is dereferenced below
        // without a null check.
        Activity curActivity = this.getActivity();

        File mybaseDir=null;

        // Internal storage wins whenever it has enough room; the external branch is reached only
        // when it falls short.
        if (curActivity.getFilesDir().getFreeSpace() >= minmunsize) {
            String path = curActivity.getFilesDir().getAbsolutePath() + "/"+reldir;
            mybaseDir = new File(path);
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // SDCard存在检测
                //android 6.0以上读写命令
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    final String[] PERMISSIONS_STORAGE = {
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"};

                    for ( String str:PERMISSIONS_STORAGE) {
                        if (curActivity.checkSelfPermission(str) !=
                                PackageManager.PERMISSION_GRANTED) {
                            // The permission request is asynchronous, so the method goes on to
                            // getExternalFilesDir without waiting for the user's answer.
                            curActivity.requestPermissions(PERMISSIONS_STORAGE, 100);
                        }
                    }
                }
                mybaseDir= curActivity.getExternalFilesDir(reldir);
                // 判断SD卡上是否有足够的空间，防止写文件的时候出错。
                if(mybaseDir==null || mybaseDir.getFreeSpace() < minmunsize)
                {
                    return  null;
                }
            }
            else
            {
                return  null;
            }
        }


        // An existing directory is returned as is; otherwise it is created with its parents, and
        // retPath stays null if mkdirs fails.
        if(mybaseDir.exists())
        {
            retPath=mybaseDir.getAbsolutePath();
        }
        else if(mybaseDir.mkdirs())
        {
            retPath=mybaseDir.getAbsolutePath();
        }

        return  retPath;
    }
}
