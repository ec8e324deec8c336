/*
 * Becomes the default uncaught-exception handler after register(), keeping the handler it
 * replaced. On a crash, handleException tidies focus state, then the crash is passed on to the
 * previous handler so normal crash handling still runs. With the newer focus mode, a crash record
 * in preferences tells a first crash in a given minute, which resets focus and saves elapsed time,
 * from a second one in that minute, which turns focus mode off.
 */
package com.coloros.focusmode.util;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.MainApplication;
import com.coloros.focusmode.database.history.FocusHistoryRepository;
import com.coloros.focusmode.helper.FocusModeHelper;
import com.coloros.focusmode.helper.FocusModeHelperNew;
import com.coloros.focusmode.prefs.FocusPrefs;

import app.util.Logger;

import java.util.Calendar;

public class FocusCrashCatcher implements Thread.UncaughtExceptionHandler {
  private static FocusCrashCatcher instance = new FocusCrashCatcher();
  private Thread.UncaughtExceptionHandler previousHandler;

  private FocusCrashCatcher() {}

  private boolean isCrashTooMany() {
    // The record packs the count into the top two bits, mask 0xc0000000, and the minute of day, 0
    // to 1439, into the low 30 bits.
    int recNum = getCrashRecord();
    int prevCrashTime = getCrashTime(recNum);
    int prevCrashCount = getCrashCount(recNum);
    int currentCrashTime = getCurrentMinuteOfDay();
    //不在同一分钟内crash则重新计数; a count of 0 means no crash is recorded yet
    if (prevCrashTime != currentCrashTime || prevCrashCount == 0) {
      // Integer.MAX_VALUE / 2 + 1 is 0x40000000, the lowest count bit. A second crash in the same
      // minute then reads a count of 0x40000000, which is positive and so not below
      // Integer.MIN_VALUE / 2, and returns true.
      saveCrashRecord(currentCrashTime, Integer.MAX_VALUE / 2 + 1);
      return false;
    } else {
      if (prevCrashCount < Integer.MIN_VALUE / 2) {
        saveCrashRecord(currentCrashTime, prevCrashCount + 1);
        return false;
      } else {
        return true;
      }
    }
  }

  private int getCrashRecord() {
    return FocusPrefs.getFocusInt(MainApplication.getInstance(), "CRASH_RECORD", 0);
  }

  public static FocusCrashCatcher getInstance() {
    return instance;
  }

  private int getCrashCount(int recNum) {
    return recNum & 0xc0000000;
  }

  private int getCrashTime(int recNum) {
    return recNum & 0x3fffffff;
  }

  private int getCurrentMinuteOfDay() {
    Calendar cal = Calendar.getInstance();
    int hour = cal.get(Calendar.HOUR_OF_DAY);
    int minute = cal.get(Calendar.MINUTE);
    return hour * 60 + minute;
  }

  private void handleException(Throwable ex) {
    Logger.error("FocusCrashCatcher", "handleException app crash");
    if (FocusModeHelperNew.isFocusModeSupported()) {
      if (FocusData.isFocusing()) {
        if (isCrashTooMany()) {
          //宕机连续两次，自动关闭专注模式，尽快恢复重启
          FocusModeHelperNew.setFocusState(MainApplication.getInstance(), false);
          FocusModeHelperNew.closeFocusMode(MainApplication.getInstance());
          Logger.debug("FocusCrashCatcher", "handleException crashTooMany reset");
        } else {
          //如果在专注就修改数值库更新专注时长到数值库，避免丢失亮屏时长
          FocusModeHelperNew.resetFocusStatus(MainApplication.getInstance());
          FocusData.updateElapsedFocus();
          FocusData.saveFocusData(false);
          Logger.debug("FocusCrashCatcher", "handleException crash reset");
        }
      }
    } else {
      boolean isFocusing = FocusData.isFocusing();
      FocusModeHelper.setInFocus(MainApplication.getInstance(), false);
      if (isFocusing) {
        FocusHistoryRepository.getInstance().deleteById(FocusData.getFocusId());
      }
    }
    // Runs on every path, whether or not focus was active.
    FocusModeHelperNew.setSceneModeSetting(0);
  }

  private void saveCrashRecord(int prevCrashTime, int prevCrashCount) {
    // The count uses only the top two bits and the minute stays under 2^30, so adding them sets
    // the same bits as OR.
    int value = prevCrashTime + prevCrashCount;
    FocusPrefs.putFocusValue(MainApplication.getInstance(), "CRASH_RECORD", value);
  }

  public void register() {
    previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    handleException(ex);
    if (previousHandler != null) {
      previousHandler.uncaughtException(thread, ex);
    }
  }
}
