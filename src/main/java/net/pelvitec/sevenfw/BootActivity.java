/*
 * Entry activity that runs at launch, migrates save data and then hands off to the next screen.
 * onCreate first tries to create the internal save directory. Only when that directory is newly
 * created does it copy files from the older save directory, deleting the old copies on full
 * success, or rolling back and showing a retry dialog on any failure. Without a failure it loads
 * native debug flags and picks MainActivity, or DebugLoginActivity in debug builds that lack a
 * json extra. It then forwards the launch extras and finishes itself.
 */
package net.pelvitec.sevenfw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BootActivity extends Activity {
  public static native void nativeSetReciveData(String p);

  public static native void nativeLoadDebugFlag();
  /**
   * Static copy of the intent this activity was started with, set at the very start of onCreate.
   */
  static Intent launchIntent = null;

  static {
    System.loadLibrary("SevenPortal");
  }

  /**
   * Passes the intent's json string extra to native code and then removes it, so a second call on
   * the same intent returns false and sends nothing. Returns true only when a json extra was
   * present.
   */
  public static boolean consumeJsonIntent(Activity target) {
    boolean bJson = false;
    Intent intent = target.getIntent();
    Bundle bundle = intent.getExtras();
    if(bundle != null) {
        String jsonStr = intent.getStringExtra("json");

        if(jsonStr != null) {
            nativeSetReciveData(jsonStr);
            intent.removeExtra("json");
            bJson = true;
        }
    }

    return bJson;
  }

  /**
   * readFileの内容をwriteFileへコピーする
   *
   * @param readFile コピー元ファイル
   * @param writeFile コピー先ファイル
   */
  private boolean copyFile(File readFile, File writeFile) {
    boolean ret = false;

    // Returns false without touching writeFile when the source is missing. ret only becomes true
    // after every chunk is written and both streams are closed, so any exception leaves it false.
    if (readFile.exists()) {
      FileInputStream fis = null;
      FileOutputStream fos = null;
      byte[] buff = new byte[1024];
      int li = 0;

      try {
        fis = new FileInputStream(readFile);
        fos = new FileOutputStream(writeFile);

        // read returns -1 at end of file. Each pass writes only the li bytes actually read, so a
        // final short chunk, e.g. 300 of 1024 bytes, is not padded.
        while ((li = fis.read(buff)) != -1) {
          fos.write(buff, 0, li);
        }

        fos.flush();
        fis.close();
        fos.close();

        ret = true;

      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (fis != null) {
          try {
            fis.close();
            if (fos != null) fos.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }

    return ret;
  }

  /**
   * Uses the external files directory when external storage is mounted, otherwise the internal
   * files directory. The path always gets a trailing slash; if the chosen directory is null the
   * result is an empty string.
   */
  public String getExternalSavePath() {
    String strRet = "";

    File appRet;
    String extrageState = Environment.getExternalStorageState();
    if(extrageState.equals(Environment.MEDIA_MOUNTED)) {
      appRet = getExternalFilesDir(null);
    } else {
      appRet = getFilesDir();
    }

    if (appRet != null)
    {
      strRet = appRet.getAbsolutePath() + "/";
    }

    return strRet;
  }

  /**
   * Same trailing-slash form as above, but always based on the internal files directory.
   */
  public String getInternalSavePath() {
    String strRet = "";

    File appRet = getFilesDir();

    if (appRet != null) {
      strRet = appRet.getAbsolutePath() + "/";
    }

    return strRet;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Stored before any early return, so the launch intent is recorded even when migration fails.
    BootActivity.launchIntent = getIntent();

    File dirData = new File(getInternalSavePath() + "save");
    // mkdir returns true only when the directory did not exist and was created. Migration
    // therefore runs only on the launch that creates it, and later launches go straight to the
    // hand-off.
    boolean needMigData = dirData.mkdir();
    if(needMigData) {
      // Old location: the external files directory when storage is mounted, else the internal one.
      File dirOld = new File(getExternalSavePath() + "save");
      if(dirOld.exists()) {
        File[] list = dirOld.listFiles();

        boolean copyResult = true;
        if (list != null) {
          int count = list.length;
          for (int index = 0; index < count; index++) {
            // Subdirectories are skipped and only plain files are copied. One failed copy marks
            // the whole migration as failed, but the loop still tries the remaining files.
            if (!list[index].isDirectory()) {
              File writeFile = new File(dirData.getAbsolutePath() + "/" + list[index].getName());

              if (!copyFile(list[index], writeFile)) {
                copyResult = false;
              }
            }
          }
        }

        // On full success every entry of the old directory is deleted, then the directory itself.
        if (copyResult) {
          if (list != null) {
            for (int li = 0; li < list.length; li++) {
              list[li].delete();
            }
          }

          dirOld.delete();

        } else {
          // On failure the partly filled new directory is emptied and removed, so the next
          // launch's mkdir succeeds again and the whole migration is retried from scratch.
          File[] deleteList = dirData.listFiles();
          if (deleteList != null) {
            for (int li = 0; li < deleteList.length; li++) {
              deleteList[li].delete();
            }
          }

          dirData.delete();

          // The dialog's cancel, positive and negative actions are handled by listener objects
          // built with this activity. The return below skips the hand-off, so nothing else is
          // started.
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setTitle("プレイデータエラー");

          TextView message = new TextView(this);
          message.setTextColor(Color.WHITE);
          message.setTextSize(12.0f);
          message.setText("プレイデータの書き込みに失敗しました。\n\n端末の空き容量を確保してリトライするか\nローカルセーブデータを削除してください。\n\n※ローカルセーブデータを削除した場合、\n一部の遊技情報が削除される場合があります。");

          builder.setView(message);

          builder.setOnCancelListener(new FinishOnCancelListener(this));

          builder.setPositiveButton("リトライ", new RestartAppListener(this));

          builder.setNegativeButton("プレイデータを削除", new ClearSaveListener(this));

          builder.show();
          return;
        }
      }
    }

    // Reached only when no migration was needed or the migration succeeded.
    nativeLoadDebugFlag();
    Intent startIntent = null;
    startIntent = new Intent(this, MainActivity.class);

    // In debug or forced-connect builds, a launch without a json extra goes to the debug login
    // screen instead of MainActivity. With a json extra, each known debug extra is copied to the
    // start intent or handed to a native or static flag, then removed from the launch intent so
    // the bundle forwarded below no longer carries it.
    if (Debug.DEBUG || Debug.FORCE_APP_CONNECT) {
      if(!this.getIntent().hasExtra("json")) {
        startIntent = new Intent(this, DebugLoginActivity.class);
      } else {
        if(this.getIntent().hasExtra("xwalk")) {
          startIntent.putExtra("xwalk", this.getIntent().getBooleanExtra("xwalk", false));
          this.getIntent().removeExtra("xwalk");
        }
        if(this.getIntent().hasExtra("memory")) {
          startIntent.putExtra("memory", this.getIntent().getBooleanExtra("memory", false));
          this.getIntent().removeExtra("memory");
        }
        if(this.getIntent().hasExtra("connect")) {
          DebugLoginActivity.nativeSetDebugConnectCheckFlag(this.getIntent().getBooleanExtra("connect", false));
          this.getIntent().removeExtra("connect");
        }
        if(this.getIntent().hasExtra("menunative")) {
          DebugLoginActivity.nativeSetDebugDrawMenuNativeFlag(this.getIntent().getBooleanExtra("menunative", false));
          this.getIntent().removeExtra("menunative");
        }
        if(this.getIntent().hasExtra("surface")) {
          Debug.surfaceFlag = this.getIntent().getBooleanExtra("surface", false);
          this.getIntent().removeExtra("surface");
        }
        if(this.getIntent().hasExtra("battery")) {
          DebugLoginActivity.nativeSetUseBatteryLevelFlag(this.getIntent().getBooleanExtra("battery", false));
          this.getIntent().removeExtra("battery");
        }
        if(this.getIntent().hasExtra("store")) {
          DebugLoginActivity.nativeSetUseStoreSaveFlag(this.getIntent().getBooleanExtra("store", false));
          this.getIntent().removeExtra("store");
        }
        if(this.getIntent().hasExtra("flag")) {
          sevenActivity.nativeDebugNoPFLoginFlag(this.getIntent().getBooleanExtra("flag", false));
          this.getIntent().removeExtra("flag");
        }
      }
    }

    // Extras are added to the start intent before consumeJsonIntent strips json from this
    // activity's own intent and hands it to native code.
    Bundle bundle = this.getIntent().getExtras();
    if(bundle != null) {
      Logger.logInfo("sevenActivity", "@@@ BootActivityt onCreate");
      startIntent.putExtras(bundle);
      consumeJsonIntent(this);
    }

    // The boot activity finishes right after starting its successor, so back navigation does not
    // return to it.
    this.startActivity(startIntent);
    this.finish();
  }
}
