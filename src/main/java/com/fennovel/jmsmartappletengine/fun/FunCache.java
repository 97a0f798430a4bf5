/*
 * Serves applet cache requests from JavaScript. set, get and delete keep string values in a
 * private SharedPreferences file named after the current appletId from JMEGlobalData, so each
 * applet gets its own store; clear deletes a file on disk. Every method parses its JSON with
 * JMJson and answers once through FunCallBack, passing the parsed bean back as the second
 * argument. A blank appletId makes the preference methods fail with the invalid-parameter error
 * before any storage is opened. The singleton holds no state of its own.
 */
package com.fennovel.jmsmartappletengine.fun;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.api.cache.CacheRecvJs;
import com.fennovel.jmsmartappletengine.api.cache.FileRecvJs;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.engine.JMEngineErrType;
import com.fennovel.jmsmartutils.file.JMFileManager;
import com.fennovel.jmsmartutils.string.JMJson;

import java.io.File;

/**
 * 趣+小程序缓存类
 */

public class FunCache {

    public static FunCache instance;

    /**
     * 初始化实例对象
     */
    public static FunCache getInstance() {
        synchronized (FunCache.class){
            if(instance == null){
                instance = new FunCache();
            }
            return instance;
        }
    }

    /**
     * 删除文件
     * @param paramer
     * @param funCallBack
     * @param context
     */
    public void clear(String paramer, FunCallBack funCallBack, Activity context) {

        FileRecvJs fileVideoModel = JMJson.jsonToBean(paramer, new TypeToken<FileRecvJs>() {
        });
        // Only a file inside the applets' folder (appletPath) is deleted; any other path fails.
        boolean flag;
        try {
            // Both paths are made canonical, so ".." segments and symbolic links are resolved
            // before the prefix test. The trailing separator keeps a sibling folder from matching:
            // with root /data/a/, the path /data/ax/f fails, and /data/a/../b/f resolves to
            // /data/b/f and fails too.
            String root = new File(JMEGlobalData.shared().getAppletConfig().appletPath).getCanonicalPath() + File.separator;
            // The && short-circuits, so deleteFile runs only for paths that lie inside the root;
            // its own false result also counts as failure.
            flag = new File(fileVideoModel.getFilePath()).getCanonicalPath().startsWith(root)
                    && JMFileManager.deleteFile(fileVideoModel.getFilePath());
        } catch (Exception e) {
            // Any exception, including one from a null filePath or from canonicalisation, is
            // treated as a failed delete.
            flag = false;
        }
        if (flag) {
            funCallBack.success("",fileVideoModel);
        } else {
            funCallBack.failure(JMEngineErrType.JME_ErrNo_OperationFailed, fileVideoModel);
        }
    }

    /**
     * 删除指定key对应的值
     * @param paramer
     * @param funCallBack
     * @param context
     */
    public void delete(String paramer, FunCallBack funCallBack, Activity context) {
        CacheRecvJs cacheModel = JMJson.jsonToBean(paramer, new TypeToken<CacheRecvJs>() {});

        // appletId doubles as the preferences file name, which keeps each applet's keys apart.
        String userCommunixId = JMEGlobalData.shared().getAppletConfig().appletId;

        if (TextUtils.isEmpty(userCommunixId)) {
            funCallBack.failure(JMEngineErrType.JME_ErrNo_ParaInvalid, cacheModel);
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(userCommunixId, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(cacheModel.getKey());
        // apply() writes asynchronously, so success is reported before the change reaches disk.
        // Removing a key that is absent still succeeds.
        edit.apply();
        funCallBack.success("",cacheModel);
    }

    /**
     * 获取指定key的存储值
     * @param paramer
     * @param funCallBack
     * @param context
     */
    public void get(String paramer, FunCallBack funCallBack, Activity context) {
        CacheRecvJs cacheModel = JMJson.jsonToBean(paramer, new TypeToken<CacheRecvJs>() {});

        String userCommunixId = JMEGlobalData.shared().getAppletConfig().appletId;

        if (TextUtils.isEmpty(userCommunixId)) {
            funCallBack.failure(JMEngineErrType.JME_ErrNo_ParaInvalid, cacheModel);
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(userCommunixId, Context.MODE_PRIVATE);
        sharedPreferences.edit();
        // Missing keys default to "", so a stored empty string and an absent key both take the
        // failure branch with the invalid-parameter code.
        String value = sharedPreferences.getString(cacheModel.getKey(), "");
        if (!TextUtils.isEmpty(value)) {
            funCallBack.success(value,cacheModel);
        } else {
            funCallBack.failure(JMEngineErrType.JME_ErrNo_ParaInvalid, cacheModel);
        }

    }

    /**
     * 设置指定key的存储值
     * @param paramer
     * @param funCallBack
     * @param context
     */
    public void set(String paramer, FunCallBack funCallBack,Activity context) {
        CacheRecvJs cacheModel = JMJson.jsonToBean(paramer, new TypeToken<CacheRecvJs>() {
        });

        String userCommunixId = JMEGlobalData.shared().getAppletConfig().appletId;

        if (TextUtils.isEmpty(userCommunixId)) {
            funCallBack.failure(JMEngineErrType.JME_ErrNo_ParaInvalid, cacheModel);
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(userCommunixId, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Any existing value under the same key is overwritten.
        edit.putString(cacheModel.getKey(), cacheModel.getData());
        edit.apply();
        funCallBack.success("",cacheModel);
    }
}
