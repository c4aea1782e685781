/*
 * Builds and shows the about dialog. The constructor reads this package's version name and derives
 * a display date from its version code. show() inflates the layout, fills its labels, and loads a
 * bundled changelog page into a WebView; a tab bar switches pages through ChangelogLinkListener.
 * All of this is wrapped in a one-button AlertBuilder that is handed to the activity. Version and
 * date start as "N/A" and keep that text if the package lookup or the date building throws before
 * they are assigned.
 */
package app.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;

import app.common.AppFiles;
import app.device.DeviceInfo;
import lib.resmap.StringResources;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.LTabBar;

public class AboutDialog {
	private LBaseActivity activity;

	private String versionText;
	private String buildDate;

	public AboutDialog(LBaseActivity activity) {
		this.activity = activity;

		this.versionText = "N/A";
		this.buildDate = "N/A";

		try {
			PackageInfo pi = this.activity.getPackageManager().getPackageInfo(
					this.activity.getPackageName(), 0);

			// versionCode scheme - YYYYMMDDBB
			// Y, M, D are used to construct a valid build date for the app.
			this.versionText = pi.versionName
					+ (AppFiles.isDevBuild() ? "-dev" : "");

			// Calendar.getInstance starts from the current moment, so only year, month and day are
			// replaced below; the leftover time of day does not appear in the date-only format.
			Calendar cal = Calendar.getInstance();

			// Integer division by 1000000 keeps the leading four digits as the year. The next step
			// takes digits five and six, minus 1 because Calendar months start at 0. The last step
			// takes digits seven and eight, so the final two build digits are dropped.
			cal.set(Calendar.YEAR, pi.versionCode / 1000000);
			cal.set(Calendar.MONTH, (pi.versionCode % 1000000) / 10000 - 1);
			cal.set(Calendar.DATE, (pi.versionCode % 10000) / 100);

			// Formats with the default locale's medium date style.
			this.buildDate = DateFormat.getDateInstance().format(cal.getTime());
		} catch (Exception e) {
			// Strings not yet assigned keep their default values
		}
	}

	public void show() {
		LayoutInflater li = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.view_about, null);

		// View ids and string ids are paired by position, so both arrays must keep the same length
		// and order.
		StringResources.setViewStrings(activity, view, new int[] {
				R.id.textTitle,
				R.id.textVersion,
				R.id.textDate
			}, new int[] {
				R.string.aboutTitle,
				R.string.aboutVersion,
				R.string.aboutBuild
			});

		((TextView) view.findViewById(R.id.textMessage)).setText(
				StringResources.getString(this.activity,
						R.string.aboutMessage));
		((TextView) view.findViewById(R.id.text1)).setText(this.versionText);
		((TextView) view.findViewById(R.id.text2)).setText(this.buildDate);
		((TextView) view.findViewById(R.id.text3)).setText(
				StringResources.getString(this.activity,
						R.string.aboutLicenses));

		WebView web = (WebView) view.findViewById(R.id.webNews);
		web.getSettings()
				.setDefaultFontSize(
						this.activity.getResources().getDimensionPixelSize(
								R.dimen.dialogTextSize));
		// Starts on the news page to match tab 0, which the tab bar below selects initially.
		web.loadUrl("file:///android_asset/changelog.en.html");
		
		LTabBar tabBar = (LTabBar)view.findViewById(R.id.tabButtons);
		// Tab order must match ChangelogLinkListener, where index 0 loads the news page and any
		// other index loads the translation page.
		tabBar.setItems(new String[] {
				StringResources.getString(this.activity, R.string.changelogTabNews),
				StringResources.getString(this.activity, R.string.changelogTabTranslation),
		}, 0);
		tabBar.setOnSelectListener(new ChangelogLinkListener(this, web));

		AlertBuilder dialog = new AlertBuilder(this.activity, 1);
		dialog.setButtonLabel(0,
				StringResources.getString(activity, R.string.butClose));
		dialog.setButtonListener(new DialogCloseListener(this));
		dialog.setCustomView(view);

		// On tier 2 and above the dialog gets a fixed 500 dp square; for example, density 2.0
		// gives 1000 px per side.
		if (DeviceInfo.getInstance().getTier() >= 2) {
			float density = activity.getResources().getDisplayMetrics().density;
			dialog.setWidthPx((int)(500 * density));
			dialog.setHeightPx((int)(500 * density));
		}

		dialog.show();

		this.activity.register(dialog);
	}
}
