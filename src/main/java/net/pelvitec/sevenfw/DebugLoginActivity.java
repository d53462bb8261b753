/*
 * Debug start screen where the user chooses an id and sets debug switches before MainActivity
 * launches. onCreate shows the connection environment and the versions, and fills the spinner from
 * ids kept in the "debug_id" shared preferences. It also wires the listeners and sets the checkbox
 * defaults. startMain reads the checkboxes and sends most of them to native setters or
 * Debug.surfaceFlag. It packs the rest with the id into the Intent and then finishes this screen.
 * saveDebugId stores the chosen id and appends it to the comma-separated history that onCreate
 * reads back.
 */
package net.pelvitec.sevenfw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import jp.sammynet.next.asn0003.R;

public class DebugLoginActivity extends Activity
{
    // メイン画面起動
    final void startMain(String id, boolean flag) {
        // ソフトキーボード非表示
        EditText editText = (EditText) findViewById(R.id.editText1);
        // The window token comes from editText1, so the keyboard for that field is hidden before
        // this screen closes.
        InputMethodManager imm = (InputMethodManager)getApplicationContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        CheckBox cb1=(CheckBox)findViewById(R.id.enable_xwalk);

        // The id and flag go in as extras "id" and "flag"; "xwalk" and "memory" are added from
        // checkboxes below.
        Intent i = new Intent(DebugLoginActivity.this, MainActivity.class);
        i.putExtra("id", id);
        i.putExtra("flag", flag);

        // WalkViewグラフィック設定
        i.putExtra("xwalk", cb1.isChecked());

        sevenActivity.nativeDebugNoPFLoginFlag(flag);
        CheckBox cb2=(CheckBox)findViewById(R.id.show_memory);
        i.putExtra("memory", cb2.isChecked());

        // 接続成功判定無効
        CheckBox cb3=(CheckBox)findViewById(R.id.connect_error_ignored);
        // These checkbox values are not put in the Intent. They take effect only through the
        // native setters, which all run before startActivity.
        nativeSetDebugConnectCheckFlag(cb3.isChecked());

        // メニュー描画切替
        CheckBox cb4=(CheckBox)findViewById(R.id.check_draw_menu_native);
        nativeSetDebugDrawMenuNativeFlag(cb4.isChecked());

        // SurfaceViewフラグ
        CheckBox cb5=(CheckBox)findViewById(R.id.check_remove_surface);
        // Debug.surfaceFlag is a static field, so the value stays for the rest of the process.
        Debug.surfaceFlag = cb5.isChecked();

        // 電池残量管理フラグ
        CheckBox cb6=(CheckBox)findViewById(R.id.check_use_battery_level);
        nativeSetUseBatteryLevelFlag(cb6.isChecked());

        // データ保存先変更フラグ
        CheckBox cb7=(CheckBox)findViewById(R.id.check_use_store_save_data);
        nativeSetUseStoreSaveFlag(cb7.isChecked());

        // ログインコールバック値
        if(getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            // putExtras copies every key from the launching Intent, so an incoming "id", "flag",
            // "xwalk" or "memory" replaces the value set above.
            i.putExtras(extras);
        }

        // 次画面遷移
        startActivity(i);
        // finish() closes this screen, so going back from MainActivity does not return here.
        finish();

    }

    // 表示イベント
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_layout);
        // 強制アプリ接続時 button2 非表示処理
        if (Debug.FORCE_APP_CONNECT) {
            ((Button)findViewById(R.id.button2)).setVisibility(View.INVISIBLE);
        }
        // 接続環境表示
        TextView envName = (TextView)findViewById(R.id.envName);
        // A value outside 0 to 4 leaves envName with the text and color from the layout.
        switch(Debug.CONNECT_ENV) {
            case 0: // 商用
                envName.setText("\u5546\u7528");
                envName.setTextColor(Color.RED);
                break;
            case 1: // ステージング
                envName.setText("\u30b9\u30c6\u30fc\u30b8\u30f3\u30b0");
                envName.setTextColor(Color.BLUE);
                break;
            case 2: // 開発
                envName.setText("\u958b\u767a");
                envName.setTextColor(Color.BLACK);
                break;
            case 3: // 審査
                envName.setText("\u5be9\u67fb");
                envName.setTextColor(Color.MAGENTA);
                break;
            case 4: // アプリ開発
                envName.setText("\u30a2\u30d7\u30ea\u958b\u767a");
                envName.setTextColor(Color.YELLOW);
                break;
            default:
                break;
        }

        // バージョンデバッグ情報
        TextView versionName = (TextView)findViewById(R.id.versionName);
        // getVersionName returns an empty string when the package lookup fails, which gives just
        // "Ver:".
        String ver = "Ver:" + getVersionName(DebugLoginActivity.this);
        versionName.setText(ver);
        versionName.setVisibility(View.VISIBLE);

        // ポータルバージョンデバッグ情報
        TextView portalVersion = (TextView)findViewById(R.id.portalVersion);
        String portalVer = "PortalVer:" + Debug.PORTAL_VERSION;
        portalVersion.setText(portalVer);
        portalVersion.setVisibility(View.VISIBLE);

        // アダプタのインスタンス生成
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // spinnerを取得
        Spinner spinner = (Spinner)findViewById(R.id.spinner1);

        // 読み込みデータ分ドロップダウンのリストを追加
        String[] idList = getDebugIdList();
        // Splitting an empty stored string yields one empty element, so an empty idList[0] means
        // no ids were saved; empty entries inside the list are skipped as well.
        if (!idList[0].equals("")) {
            for (String id : idList) {
                if (!id.equals("")) {
                    adapter.add(id);
                }
            }
        }
        spinner.setAdapter(adapter);

        // リスナーを登録
        spinner.setOnItemSelectedListener(new LoginSpinnerListener(this));

        // With no saved id nothing is preselected; otherwise both the spinner and editText1 show
        // the last saved id.
        String id = getDebugId();
        if (!id.equals("")) {
            spinner.setSelection(adapter.getPosition(id));
            EditText editText = (EditText)findViewById(R.id.editText1);
            editText.setText(id);
        }

        // ボタンのインスタンス生成
        Button button1 = (Button)findViewById(R.id.button2);

        // リスナーをボタンに登録
        button1.setOnClickListener(new StartPfidClickListener(this));

        // リスナーをボタンに登録
        Button button2 = (Button)findViewById(R.id.button3);
        button2.setOnClickListener(new NoPfLoginClickListener(this));

        // メニュー描画切替
        CheckBox cb=(CheckBox)findViewById(R.id.check_draw_menu_native);
        // The initial state comes from the native flag, not from a stored preference.
        cb.setChecked(nativeUseNative());

        // 音量操作初期化
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Legacyモードでない場合はWebView2をデフォルト無効にする.
        if (!SevenApplication.isLegacyMode()) {
            // The three checks below only ever clear a box; when a mode test passes, the box keeps
            // the state the layout gave it.
            cb=(CheckBox)findViewById(R.id.enable_xwalk);
            cb.setChecked(false);
        }

        // 電池残量管理はタブレットモードのときのみデフォルト有効にする.
        if (!SevenApplication.isTabletMode()) {
            cb=(CheckBox)findViewById(R.id.check_use_battery_level);
            cb.setChecked(false);
        }

        // デバッグモードのときのみ保存先変更フラグの初期値を有効にする.
        if (!SevenApplication.isDebugMode()) {
            cb=(CheckBox)findViewById(R.id.check_use_store_save_data);
            cb.setChecked(false);
        }
    }

    private String getDebugId() {
        // Both readers use the same "debug_id" preferences file; a missing key gives an empty id.
        SharedPreferences pref = getSharedPreferences("debug_id", MODE_PRIVATE);
        return pref.getString("debug_id", "");
    }

    private String[] getDebugIdList() {
        SharedPreferences pref = getSharedPreferences("debug_id", MODE_PRIVATE);
        // For example, "a,b," splits to [a, b] because split drops trailing empty strings, while
        // an empty value gives [""].
        return pref.getString("debug_id_list", "").split(",");
    }

    void saveDebugId(final String id) {
        SharedPreferences pref = getSharedPreferences("debug_id", MODE_PRIVATE);
        // commit writes synchronously, so the id is stored before the list is rebuilt.
        pref.edit().putString("debug_id", id).commit();

        String[] list = getDebugIdList();
        StringBuilder newList = new StringBuilder();

        // For example, list "a,b" with id "c" gives "a,b,c", and id "a" gives "a,b," with no
        // repeat. The trailing comma is dropped on the next read. An empty list gives just the id.
        if (!list[0].equals("")) {
            boolean contains = false;
            for (String s : list) {
                if (id.equals(s)) {
                    contains = true;
                }
                newList.append(s +",");
            }

            if (!contains) {
                newList.append(id);
            }
        } else {
            newList.append(id);
        }

        pref.edit().putString("debug_id_list", newList.toString()).commit();
    }

    /**
     * バージョン名を取得します
     */
    public static String getVersionName(Context context){
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the stack trace is printed and the empty default is returned.
            e.printStackTrace();
        }

        return versionName;
    }

    // デバッグ：描画(メニュー)設定処理(true:ネイティブ、false:JS)
    public static native void nativeSetDebugDrawMenuNativeFlag(boolean flag);

    // デバッグ：ネットワーク接続成功バイパス設定
    public static native void nativeSetDebugConnectCheckFlag(boolean flag);

    // デバッグ：メニューのネイティブ描画有効判定
    public static native boolean nativeUseNative();

    // デバッグ：電池残量を使用する設定
    public static native void nativeSetUseBatteryLevelFlag(boolean flag);

    // デバッグ：データ保存先を変更する設定
    public static native void nativeSetUseStoreSaveFlag(boolean flag);
}
