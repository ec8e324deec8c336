/*
 * Restores what FocusBackupPlugin wrote: it reads the same two files under the engine's restore
 * root, inserts the parsed history records into the repository and hands the settings JSON to
 * FocusPrefs. onRestore relies on onPrepare having set the file paths from the engine config, and
 * it first passes the restore root to a routed SleepModeBRPluginExport action. File reads go
 * through descriptors from the plugin base and return null on failure, so a missing or unreadable
 * file just skips its part. The cancel flag from onCancel and onContinue gates onRestore and picks
 * the result code in onDestroy, while progress is reported as one of one.
 */
package com.coloros.focusmode.backupRestore;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.coloros.focusmode.database.entity.FocusHistory;
import com.coloros.focusmode.database.history.FocusHistoryRepository;
import com.coloros.focusmode.prefs.FocusPrefs;
import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;
import com.oplus.backup.sdk.component.plugin.RestorePlugin;
import com.oplus.backup.sdk.host.listener.ProgressHelper;

import router.ActionRouter;
import router.request.ActionRequest;
import app.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备份恢复的数据 主要是文件的读取。再次进行平台保存
 */
public class FocusRestorePlugin extends RestorePlugin {
    private static final String TAG = "FocusRestorePlugin";
    /**
     * Read chunk size; files of any length are read fully by looping, e.g. a 1300-byte file takes
     * reads of 512, 512 and 276 bytes.
     */
    private static final int DEFAULT_BUFFER_SIZE = 512;
    private static final int DEFAULT_COUNT = 1;
    private Context mContext;
    private BREngineConfig mBREngineConfig;
    private BRPluginHandler mBRPluginHandler;
    /**
     * Holds the records from the latest parse; replaced on each onRestore that finds XML content.
     */
    private List<FocusHistory> mHistoryList;
    /**
     * Null until onPrepare sets them, and they stay null if the engine config was null.
     */
    private String mBackupXmlPath;
    private String mBackupTextPath;
    private boolean mIsCancel;
    private int mMaxCount = 1;
    private int mCompletedCount = 1;

    /**
     * 从指定的文件中获取字符串内容，失败时返回 null。
     */
    private String getFromFile(String dstFileName) {
        String result = null;
        FileInputStream fis = null;
        try {
            // Opened read-only through the plugin base rather than by path.
            FileDescriptor fileDescriptor =
                    getFileDescriptor(dstFileName, ParcelFileDescriptor.MODE_READ_ONLY);
            fis = new FileInputStream(fileDescriptor);
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            int readSize = 0;
            // read returns -1 at end of stream; chunks are collected as raw bytes and decoded once
            // at the end, so a UTF-8 character split across two chunks still decodes correctly.
            while ((readSize = fis.read(buffer, 0, buffer.length))
                != -1) {
                bao.write(buffer, 0, readSize);
            }
            result = bao.toString("utf-8");
        } catch (IOException e) {
            Logger.error(TAG, "getFromFile IOException: ", e);
        } catch (NullPointerException ne) {
            Logger.error(TAG, "getFromFile NullPointerException: ", ne);
        } catch (IndexOutOfBoundsException ie) {
            Logger.error(TAG, "getFromFile IndexOutOfBoundsException: ", ie);
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null on any caught failure, and an empty file gives an empty string; callers reject both
        // with TextUtils.isEmpty.
        return result;
    }

    @Override
    public void onCancel(Bundle config) {
        //取消恢复的回调
        mIsCancel = true;
    }

    /**
     * 恢复继续的回调
     */
    @Override
    public void onContinue(Bundle config) {
        //恢复继续的回调
        mIsCancel = false;
    }

    /**
     * 插件创建的回调
     *
     * @param context        {@link Context }
     * @param brPluginHandler {@link BRPluginHandler }
     * @param brEngineConfig  {@link BREngineConfig }
     */
    @Override
    public void onCreate(Context context, BRPluginHandler brPluginHandler,
                         BREngineConfig brEngineConfig) {
        mContext = context;
        mIsCancel = false;
        mBREngineConfig = brEngineConfig;
        mBRPluginHandler = brPluginHandler;
        super.onCreate(context, brPluginHandler, brEngineConfig);
    }

    /**
     * 恢复释放的回调
     */
    @Override
    public Bundle onDestroy(Bundle config) {
        //恢复释放的回调
        Logger.info(TAG, "onDestroy");
        Bundle hookRestoreResult = new Bundle();
        // Only the cancel flag picks the result code; failed reads or JSON errors in onRestore do
        // not change it.
        if (mIsCancel) {
            ProgressHelper.putBRResult(hookRestoreResult, 3);
        } else {
            ProgressHelper.putBRResult(hookRestoreResult, 1);
        }
        ProgressHelper.putMaxCount(hookRestoreResult, mMaxCount);
        ProgressHelper.putCompletedCount(hookRestoreResult, mCompletedCount);
        return hookRestoreResult;
    }

    /**
     * Pause恢复的回调
     */
    @Override
    public void onPause(Bundle config) {
        //Pause恢复的回调
    }

    @Override
    public Bundle onPrepare(Bundle config) {
        //恢复前的准备，确定备份文件路径
        if (mBREngineConfig != null) {
            String restoreRootPath =
                    mBREngineConfig.getRestoreRootPath() + File.separator
                            + BackupRestoreConstants.BACKUP_FOLDER;
            mBackupXmlPath = restoreRootPath + File.separator + BackupRestoreConstants.BACKUP_XML;
            mBackupTextPath = restoreRootPath + File.separator + BackupRestoreConstants.BACKUP_TEXT;
        }
        Bundle bundle = new Bundle();
        // Fixed at one, the same as the initial mMaxCount.
        bundle.putInt("max_count", DEFAULT_COUNT);
        return bundle;
    }

    @Override
    public Bundle onPreview(Bundle config) {
        //额外的恢复数据预览回调
        Bundle bundle = new Bundle();
        bundle.putInt("max_count", DEFAULT_COUNT);
        return bundle;
    }

    @Override
    public void onRestore(Bundle config) {
        //恢复的回调，做数据的恢复操作.
        Logger.info(TAG, "onRestore");
        // Only when not cancelled, this plugin and the restore root are passed to the
        // SleepModeBRPluginExport onRestore action before the focus files are read.
        if (!mIsCancel && mBREngineConfig != null) {
            ActionRequest actionRequest = new ActionRequest.ActionBuilder("SleepModeBRPluginExport",
                "onRestore").withParams(this, mBREngineConfig.getRestoreRootPath()).build();
            ActionRouter.execute(actionRequest);
        }
        Logger.debug(TAG, "onRestore mIsCancel:" + mIsCancel);
        String content;
        // The cancel flag is checked once here, so both files are processed together once this
        // point is passed.
        if (!mIsCancel) {
            content = getFromFile(mBackupXmlPath);
            Logger.debug(TAG, "onRestore content:" + content);
            // An empty or unreadable XML file skips inserting history, but the settings are still
            // restored.
            if (!TextUtils.isEmpty(content)) {
                // The parsed records are copied into a new list, kept in mHistoryList and inserted
                // in one insertAll call.
                mHistoryList = new ArrayList<>(FocusXmlParser.parse(content));
                FocusHistoryRepository.getInstance().insertAll(mHistoryList);
            }

            try {
                String text = getFromFile(mBackupTextPath);
                Logger.debug(TAG, "onRestore text:" + text);
                if (!TextUtils.isEmpty(text)) {
                    // Malformed text makes the JSONObject constructor throw, which skips the
                    // settings import; history already inserted above stays.
                    JSONObject textObj = new JSONObject(text);
                    FocusPrefs.importFocusSettings(mContext, textObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Progress is reported complete even when cancelled; any exception from updateProgress is
        // only logged.
        mCompletedCount = mMaxCount;
        Bundle uiBundle = new Bundle();
        ProgressHelper.putMaxCount(uiBundle, mMaxCount);
        ProgressHelper.putCompletedCount(uiBundle, mCompletedCount);
        try {
            mBRPluginHandler.updateProgress(uiBundle);
        } catch (Exception e) {
            Logger.error(TAG, "mBRPluginHandler null");
        }
    }
}
