/*
 * Collects the settings for a button dialog in fields and, in show(), copies them into a new
 * AlertDialog and displays it. Because show() reads the fields only once, later setter calls do
 * not change a dialog already on screen. Button clicks, cancels and dismissals return through
 * three forwarder objects created with the builder. Each forwarder reads the matching callback
 * field when its event fires, so callbacks set after show() still take effect. The dialog that was
 * shown is kept so that dismissDialog(), or dismiss() through Overlay, can close it.
 */
package lib.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

/**
 * ボタン付きのアラートダイアログを表示する機能を提供する。
 */
public class AlertBuilder implements Overlay
{
    /** コンテキスト。 */
    protected Context context;
    /** タイトル文字列。 */
    protected CharSequence title;
    /** メッセージ。 */
    protected CharSequence message;
    /** メッセージコンテンツの重力。 */
    protected int gravity = Gravity.CENTER;
    /** カスタムメッセージビュー。 */
    protected View customView;
    /** ボタン数。 */
    protected int buttonCount;
    /** ボタンラベルの配列。 */
    protected String[] buttonLabels;
    /** ダイアログ幅。0かまたは負数の場合はウィンドウフレームの幅に合わせる。 */
    protected int widthPx = 0;
    /** ダイアログの高さ。0かまたは負数の場合はウィンドウフレームの高さに合わせる。 */
    protected int heightPx = 0;
    /** ダイアログに関連付けるオーバーレイマネージャー。NULLなら関連付けない。 */
    OverlayManager overlayManager;
    /** ダイアログがキャンセルされたときに呼び出されるコールバック。 */
    protected CancelCallback cancelListener;
    /** ボタンがクリックされたときに呼び出されるコールバック。 */
    protected ButtonClickCallback buttonListener;
    /** ダイアログが閉じられたときに呼び出されるコールバック。 */
    protected DismissCallback dismissListener;
    /** キャンセル可能なダイアログにするかどうか。 */
    protected boolean cancelable = true;
    /** Androidのダイアログ。 */
    private AlertDialog dialog;

    /**
     * AlertBuilderオブジェクトを生成する。
     *
     * @param context コンテキスト
     * @param buttonCount ボタンの数を指定する。
     */
    public AlertBuilder(Context context, int buttonCount)
    {
        // The context is used both to build the dialog in show() and to read display metrics in
        // the percent setters.
        this.context = context;
        this.buttonCount = buttonCount;
        
        // ボタンテキストのデフォルトを設定する。
        this.buttonLabels = new String[buttonCount];
        // Every label gets a one-based default, so a count of 2 gives "Button 1" and "Button 2". A
        // count of 0 leaves the array empty. A negative count makes the array allocation above
        // throw NegativeArraySizeException.
        for (int i = 0; i < buttonCount; i++) {
            this.buttonLabels[i] = "Button " + (i + 1);
        }
    }
    
    /**
     * このダイアログを表示する。
     */
    public void show()
    {
        // ダイアログを生成する。
        AlertDialog dialog = new AlertDialog(this.context);
        // A null title or message hides that area in AlertDialog instead of showing empty text.
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setMessageGravity(gravity);
        // The forwarder fields are set by initializers, which run before the constructor body, so
        // clickListener is never null here.
        dialog.addButtons(buttonCount, buttonLabels, clickListener);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelForwarder);
        dialog.setOnDismissListener(dismissForwarder);
        // A null customView hides the custom area. A non-null view is appended to it.
        dialog.setCustomView(customView);
        // A value of 0 or less becomes MATCH_PARENT inside AlertDialog, which is why the width and
        // height fields default to 0.
        dialog.setWidth(widthPx);
        dialog.setHeight(heightPx);
        
        // ダイアログを表示する。
        dialog.show();
        
        // ダイアログオブジェクトを保存する。
        this.dialog = dialog;
    }
    
    // ボタンがクリックされたときに呼び出されるDialogInterface.OnClickListener
    private DialogInterface.OnClickListener clickListener = new AlertClickForwarder(this);

    // キャンセルイベントを転送するDialogInterface.OnCancelListener
    private DialogInterface.OnCancelListener cancelForwarder = new AlertCancelForwarder(this);

    // クローズイベントを転送するDialogInterface.OnDismissListener
    private DialogInterface.OnDismissListener dismissForwarder = new AlertDismissForwarder(this);
    
    /**
     * ダイアログの幅を設定する。
     *
     * @param widthPx 幅をピクセル単位で指定する。負数または0を指定すると画面幅にあわせる。
     */
    public void setWidthPx(int widthPx)
    {
        // Stored only; it takes effect on the next show().
        this.widthPx = widthPx;
    }
    
    /**
     * ダイアログの幅を設定する。
     * @param percent 幅を画面幅に対するパーセントで指定する。
     */
    public void setWidthPercent(int percent)
    {
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        // The multiplication comes before the division, so the result truncates only once. For
        // example, a width of 1080 at 33 percent gives 35640 / 100 = 356 pixels. The screen size
        // is read at call time, not at show().
        this.widthPx = dm.widthPixels * percent / 100;
    }
    
    /**
     * ボタンのラベルを設定する。show()を呼ぶ前に呼び出さないと無視されることに注意。
     *
     * @param index 対応するボタンのインデックスを指定する。無効な場合は無視する。
     * @param text 新しいテキストを設定する。
     */
    public void setButtonLabel(int index, String text)
    {
        // An index outside 0 to buttonCount - 1 is ignored without an error.
        if (index >= 0 && index < this.buttonCount) {
            this.buttonLabels[index] = text;
        }
    }
    
    /**
     * ダイアログの高さを設定する。
     *
     * @param heightPx 高さをピクセル単位で指定する。負数または0を指定すると画面高さにあわせる。
     */
    public void setHeightPx(int heightPx)
    {
        this.heightPx = heightPx;
    }
    
    /**
     * ダイアログの高さを設定する。
     * @param percent 高さを画面高さに対するパーセントで指定する。
     */
    public void setHeightPercent(int percent)
    {
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        this.heightPx = dm.heightPixels * percent / 100;
    }
    
    /**
     * カスタムメッセージビューを設定する。
     *
     * @param customView カスタムメッセージビューを指定する。NULLなら解除される。
     */
    public void setCustomView(View customView)
    {
        this.customView = customView;
    }
    
    /**
     * メッセージコンテンツの重力を設定する。
     * show()を呼び出す前に実行する必要がある。
     *
     * @param gravity 重力を指定する。
     */
    public void setGravity(int gravity)
    {
        this.gravity = gravity;
    }
    
    /**
     * ダイアログの閉じる関数を設定する。
     */
    @Override
    public void setOverlayManager(OverlayManager manager)
    {
        this.overlayManager = manager;
    }

    /**
     * このダイアログのキャンセルイベントのリスナーを設定する。
     *
     * @param listener リスナーを指定する。
     */
    public void setCancelListener(CancelCallback listener)
    {
        this.cancelListener = listener;
    }
    
    /**
     * このダイアログのクリックイベントのリスナーを設定する。
     *
     * @param listener リスナーを指定する。
     */
    public void setButtonListener(ButtonClickCallback listener)
    {
        this.buttonListener = listener;
    }

    /**
     * クローズイベントのリスナーを設定する。
     *
     * @param listener リスナーを指定する。
     */
    public void setDismissListener(DismissCallback listener)
    {
        this.dismissListener = listener;
    }
    
    /**
     * タイトルと本文を設定する。
     *
     * @param title タイトルを指定する。
     * @param message 本文を指定する。
     */
    public void setTitleAndMessage(CharSequence title, CharSequence message)
    {
        this.title = title;
        this.message = message;
    }
    
    /**
     * キャンセル可能なダイアログにするかどうかを決めるのフラグを設定する。
     *
     * @param value 意味は上記の通り。
     */
    public void setCancelable(boolean value)
    {
        this.cancelable = value;
    }
    
    /**
     * ダイアログを閉じる。
     */
    public void dismissDialog()
    {
        // Clearing the reference makes a second call do nothing. The platform dismiss still fires
        // the dismiss listener, which notifies the overlay manager.
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void dismiss()
    {
        // Closing through the Overlay interface takes the same path as dismissDialog().
        dismissDialog();
    }
}
