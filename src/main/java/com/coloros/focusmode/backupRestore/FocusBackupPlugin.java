/*
 * Backs up focus-mode history records and a set of focus preferences for the backup engine, which
 * drives the plugin through onCreate, onPrepare, onBackup and onDestroy. onCreate decides from the
 * SHOW_GUIDE preference whether anything is saved, and onPrepare then creates the XML composer,
 * the JSON object and the two target paths under the backup root. onBackup fills the composer with
 * the stored history records and the JSON with preference values, after passing the backup root to
 * a routed SleepModeBRPluginExport action. onDestroy finishes the XML, writes both files through
 * descriptors from the plugin base, and returns the result and progress counts. The cancel flag,
 * set by onCancel and cleared by onContinue, gates the work in onBackup and selects the result
 * code.
 */
package com.coloros.focusmode.backupRestore;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.coloros.focusmode.MainApplication;
import com.coloros.focusmode.R;
import com.coloros.focusmode.database.entity.FocusHistory;
import com.coloros.focusmode.database.history.FocusHistoryRepository;
import com.coloros.focusmode.prefs.FocusPrefs;
import com.google.gson.Gson;
import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;
import com.oplus.backup.sdk.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.host.listener.ProgressHelper;

import router.ActionRouter;
import router.request.ActionRequest;
import app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专注模式的Backup类用于备份专注模式的记录数据。
 */
public class FocusBackupPlugin extends BackupPlugin {
    private static final String TAG = "FocusBackupPlugin";
    /**
     * Progress is reported as one item: max and completed both start at this value, so the engine
     * sees 1 of 1.
     */
    private static final int DEFAULT_COUNT = 1;
    private Context mContext;
    private BREngineConfig mBREngineConfig;
    private BRPluginHandler mBRPluginHandler;
    private FocusXmlComposer mFocusXml = null;
    private JSONObject mTextJson;
    /**
     * Empty until onPrepare builds them; onDestroy only writes to them when the matching content
     * object exists.
     */
    private String mBackupXmlPath = "";
    private String mBackupTextPath = "";
    private boolean mIsCancel;
    /**
     * Set once in onCreate; when false, onPrepare creates no composer or JSON, onBackup collects
     * nothing, and onDestroy writes no file because both objects stay null.
     */
    private boolean mNeedBackup;
    private int mMaxCount = DEFAULT_COUNT;
    private int mCompletedCount = DEFAULT_COUNT;

    /**
     * 将字节内容写入到文件中
     */
    private void writeToFile(String filePath, byte[] content) {
        FileOutputStream fos = null;
        try {
            // The descriptor comes from the plugin base for this path; IO errors are only printed,
            // so a failed write does not change the result onDestroy reports.
            fos = new FileOutputStream(getFileDescriptor(filePath));
            fos.write(content, 0, content.length);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when the write fails; errors from close
            // are ignored.
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    //Do nothing
                }
            }
        }
    }

    /**
     * 开始备份的回调
     *
     * @param config 参数
     */
    @Override
    public void onBackup(Bundle config) {
        Logger.info(TAG, "onBackup");
        // 通知 SleepModeBRPluginExport 开始备份
        if (!mIsCancel && mBREngineConfig != null) {
            ActionRequest actionRequest = new ActionRequest.ActionBuilder("SleepModeBRPluginExport",
                "onBackup").withParams(this, mBREngineConfig.getBackupRootPath()).build();
            ActionRouter.execute(actionRequest);
        }
        Logger.debug(TAG, "onBackup mIsCancel:" + mIsCancel + " mNeedBackup:" + mNeedBackup);
        // mFocusXml and mTextJson exist only if onPrepare ran with mNeedBackup true and a config,
        // so this block relies on onPrepare having been called first.
        if (!mIsCancel && mNeedBackup) {
            List<FocusHistory> allHistory = FocusHistoryRepository.getInstance().getAllHistory();
            // A null or empty history list adds no records, but the settings below are still
            // collected.
            if (allHistory != null && allHistory.size() > 0) {
                for (FocusHistory focusHistory : allHistory) {
                    mFocusXml.addOneRecorderRecord(focusHistory);
                }
            }
            try {
                // Each read passes the default used when the preference is absent, e.g. screen-off
                // clock and call-in default to true, strict mode to false.
                mTextJson.put("SHOW_GUIDE",
                    FocusPrefs.getFocusBoolean(mContext, "SHOW_GUIDE", false));
                // HAD_SHOW_GUIDE is stored as the negation of SHOW_GUIDE read with the same
                // default, so the two keys always carry opposite values.
                mTextJson.put("HAD_SHOW_GUIDE",
                    !FocusPrefs.getFocusBoolean(mContext, "SHOW_GUIDE", false));
                mTextJson.put("ALLOW_SCREEN_OFF_CLOCK",
                    FocusPrefs.getFocusBoolean(mContext, "ALLOW_SCREEN_OFF_CLOCK", true));
                mTextJson.put("ALLOW_CALL_IN",
                    FocusPrefs.getFocusBoolean(mContext, "ALLOW_CALL_IN", true));
                mTextJson.put("ALLOW_STRICT_MODE",
                    FocusPrefs.getFocusBoolean(mContext, "ALLOW_STRICT_MODE", false));
                mTextJson.put("FOCUS_THEME", FocusPrefs.getFocusString(mContext,
                    "FOCUS_THEME", mContext.getString(R.string.default_theme)));
                mTextJson
                    .put("FOCUS_ATMO", FocusPrefs.getFocusInt(mContext, "FOCUS_ATMO", 0));
                mTextJson.put("DURATION_PICKER",
                    FocusPrefs.getFocusInt(mContext, "DURATION_PICKER", 9));
                Gson gson = new Gson();
                // Gson turns the set into a JSON array string, and put stores it as a string
                // value, not as a nested JSON array.
                mTextJson.put("USER_ADD_APP_WHITE_LIST", gson.toJson(
                    FocusPrefs.getFocusStringSet(MainApplication.getInstance(),
                        "USER_ADD_APP_WHITE_LIST", new HashSet<String>())));
                Logger.debug(TAG, "onBackup mTextJson:" + mTextJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Progress is reported complete whether or not anything was collected, including when
        // cancelled.
        mCompletedCount = mMaxCount;
        Bundle uiBundle = new Bundle();
        ProgressHelper.putMaxCount(uiBundle, mMaxCount);
        ProgressHelper.putCompletedCount(uiBundle, mCompletedCount);
        // Any exception from updateProgress, including a null handler, is caught and only logged.
        try {
            mBRPluginHandler.updateProgress(uiBundle);
        } catch (Exception e) {
            Logger.error(TAG, "mBRPluginHandler null");
        }
    }

    @Override
    public void onCancel(Bundle config) {
        //备份取消的回调
        mIsCancel = true;
    }

    @Override
    public void onContinue(Bundle config) {
        //备份继续的回调
        mIsCancel = false;
    }

    @Override
    public void onCreate(Context context, BRPluginHandler brPluginHandler,
                         BREngineConfig brEngineConfig) {
        Logger.info(TAG, "onCreate");
        //SDK初始化
        mContext = context;
        mBREngineConfig = brEngineConfig;
        mIsCancel = false;
        // Backup is needed only when SHOW_GUIDE is false, with an absent value counting as false;
        // it is read once here, so later changes do not affect which steps run.
        mNeedBackup = !FocusPrefs.getFocusBoolean(context, "SHOW_GUIDE", false);
        mBRPluginHandler = brPluginHandler;
        super.onCreate(context, brPluginHandler, brEngineConfig);
    }

    @Override
    public Bundle onDestroy(Bundle config) {
        Logger.info(TAG, "onDestroy");
        //写出备份文件并返回备份结果
        if (mFocusXml != null) {
            // Composition is ended before the text is read; an empty text skips writing the XML
            // file.
            mFocusXml.endCompose();
            String content = mFocusXml.getXmlInfo();
            if (!TextUtils.isEmpty(content)) {
                try {
                    writeToFile(mBackupXmlPath, content.getBytes("utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // If cancellation stopped collection, the JSON is still written, holding only the keys
        // added so far, possibly none.
        if (mTextJson != null && mTextJson.toString() != null) {
            try {
                writeToFile(mBackupTextPath, mTextJson.toString().getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        Bundle hookBackupResult = new Bundle();
        // Only the cancel flag picks the result code; write failures above do not change it.
        if (mIsCancel) {
            ProgressHelper.putBRResult(hookBackupResult, 3);
        } else {
            ProgressHelper.putBRResult(hookBackupResult, 1);
        }
        ProgressHelper.putMaxCount(hookBackupResult, mMaxCount);
        ProgressHelper.putCompletedCount(hookBackupResult, mCompletedCount);
        return hookBackupResult;
    }

    @Override
    public void onPause(Bundle config) {
        //备份暂停回调
    }

    @Override
    public Bundle onPrepare(Bundle config) {
        //在备份开始前对进行备份前进行准备
        Logger.info(TAG, "onPrepare");
        if (mNeedBackup && mBREngineConfig != null) {
            mFocusXml = new FocusXmlComposer();
            mFocusXml.startCompose();
            mTextJson = new JSONObject();
            String backupRootPath = "";
            if (mBREngineConfig != null) {
                backupRootPath =
                        mBREngineConfig.getBackupRootPath() + File.separator
                                + BackupRestoreConstants.BACKUP_FOLDER;
            }
            // For a backup root R, the files are R/Setting/FocusMode/focusmode_backup.xml and
            // R/Setting/FocusMode/focusmode_text.txt, with Android's '/' separator.
            mBackupXmlPath = backupRootPath + File.separator + BackupRestoreConstants.BACKUP_XML;
            mBackupTextPath = backupRootPath + File.separator + BackupRestoreConstants.BACKUP_TEXT;
        }
        Bundle bundle = new Bundle();
        //返回自定义项的信息
        bundle.putInt("max_count", mMaxCount);
        return bundle;
    }

    @Override
    public Bundle onPreview(Bundle config) {
        //额外的备份数据预览
        Logger.info(TAG, "onPreview");
        Bundle bundle = new Bundle();
        //返回自定义项的信息
        bundle.putInt("max_count", DEFAULT_COUNT);
        return bundle;
    }
}
