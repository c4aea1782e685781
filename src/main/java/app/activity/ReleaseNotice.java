/*
 * Shows a one-time notice dialog after the app's version code rises. The constructor reads the
 * version from the package manager. showIfNewVersion compares it with the code saved in the
 * "notice" preferences and saves the new one. It then loads the HTML text from the assets and puts
 * it into an inflated layout, with a settings button wired to OpenSettingsListener and an OK
 * button wired to NoticeDismissListener. Rankings are hidden outside market builds, or when the
 * Play Store package is absent.
 */
package app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.common.AppFiles;
import app.device.DeviceInfo;
import app.util.AndroidUtils;
import lib.resmap.StringResources;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.ButtonStyles;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 업데이트 된 내용 알려주기
 * 
 */
public class ReleaseNotice
{
  LBaseActivity activity;
  /**
   * Stays 0 if the package lookup fails.
   */
  private int versionCode;
  private String versionName;

  public ReleaseNotice(LBaseActivity activity)
  {
    this.activity = activity;

    // 버전 정보 알아내기
    versionCode = 0;
    try {
      PackageInfo info = this.activity.getPackageManager().getPackageInfo(
          this.activity.getPackageName(), 0);
      versionCode = info.versionCode;
      // Development builds get a -dev suffix.
      versionName = info.versionName + (AppFiles.isDevBuild() ? "-dev" : "");
    } catch (Exception e) {
    }
  }

  /** 새 버전이면 공지 표시 */
  public void showIfNewVersion() {
    //앱 정보 저장하는 놈
    SharedPreferences prefs = activity.getSharedPreferences("notice", Context.MODE_PRIVATE);

    //이미 본 버전이면 패스
    {
      int lastVersionCode = prefs.getInt("LastVersionCode", 0);
      // A failed version lookup leaves versionCode at 0, which matches the default 0 here, so no
      // notice appears; otherwise each new version shows it once.
      if (lastVersionCode >= versionCode)
        return;

      //읽었으니 그걸 기록에 남김
      SharedPreferences.Editor edit = prefs.edit();
      // Recorded before the content is read, so a failed read still marks this version as seen.
      edit.putInt("LastVersionCode", versionCode);
      // commit writes synchronously.
      edit.commit();
    }

    //내용 읽어 오기
    String viewHtml;
    {
      AssetManager assetManager = activity.getAssets();
      InputStream is = null;
      ByteArrayOutputStream os = null;

      try {
        is = assetManager.open("notice.en.html");
        os = new ByteArrayOutputStream();

        int readBytes;
        byte[] buffer = new byte[1024];//버퍼 저장할 공간

        // read returns -1 at end of stream, which ends the loop.
        while ((readBytes = is.read(buffer)) > 0)
          os.write(buffer, 0, readBytes);

        viewHtml = os.toString("UTF-8").trim();
      }
      catch (Exception e) {
        e.printStackTrace();
        // On any read failure the dialog still opens, with an empty notice.
        viewHtml = "";
      } finally {
        if (is != null)
          try {
            is.close();
          } catch (IOException e) {
            e.printStackTrace();
          }

        if (os != null)
          try {
            os.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
      }
    }

    //뷰 레이아웃
    View view;
    {
      LayoutInflater inflator = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // No parent, since the view is handed to the dialog as its custom view.
      view = inflator.inflate(R.layout.custom_startup_message, null);

      StringResources.setViewStrings(activity, view,
          new int[] { R.id.textViewVoteSettings, R.id.buttonVoteSettings },
          new int[] { R.string.noticeVoteSettings1, R.string.noticeVoteSettings2 });

      TextView htmlview = (TextView)view.findViewById(R.id.textViewNotice);
      htmlview.setText(Html.fromHtml(viewHtml));

      Button buttonVote = (Button)view.findViewById(R.id.buttonVoteSettings);
      ButtonStyles.applyButtonBackground(buttonVote, 2, 1);
      buttonVote.setOnClickListener(new OpenSettingsListener(this));

      if (!AppFiles.isMarketBuild() || !AndroidUtils.isPackageInstalled(activity, "com.android.vending")) {
        //구글 마켓 설치되어 있지 않거나 마켓 빌드가 아닌 경우에는 랭킹 없앰
        View ranks = view.findViewById(R.id.version_ranks);
        // The layout may lack this view, so it is checked first.
        if (ranks != null)
          ranks.setVisibility(View.GONE);
      }
    }

    AlertBuilder noticeAlert = new AlertBuilder(activity, 1);
    noticeAlert.setTitleAndMessage(StringResources.getString(activity, R.string.version), null);
    noticeAlert.setButtonLabel(0, StringResources.getString(activity, R.string.ok));
    noticeAlert.setButtonListener(new NoticeDismissListener(this));
    noticeAlert.setCustomView(view);

    //타블렛이면 적당한 크기로
    if (DeviceInfo.getInstance().getTier() >= 1) {
      DisplayMetrics dm = activity.getResources().getDisplayMetrics();
      // 480 dp in pixels; at density 2.0 that is 960 px.
      noticeAlert.setWidthPx((int)(480.0f * dm.density));
    }

    noticeAlert.show();
    activity.register(noticeAlert);
  }
}
