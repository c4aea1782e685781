/*
 * A platform Dialog showing a title with an icon, a message and an animated spinner, all built
 * from an inflated layout. The constructor looks the views up once, and the setters fill or hide
 * them. The spinner animation starts when window focus changes.
 */
package lib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ProgressDialog extends Dialog
{
    /** タイトルを表示するテキストビュー。 */
    private TextView titleView;
    /** 本文テキスト表示のテキストビュー。 */
    private TextView messageView;
    /** アイコン。 */
    private ImageView iconView;

    /**
     * インスタンスを生成する。
     *
     * @param context コンテキスト
     */
    public ProgressDialog(Context context)
    {
        // The same alert_dialog style resource as AlertDialog supplies the window style.
        super(context, R.style.alert_dialog);
        
        // タイトルを無くす。
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // ダイアログのコンテンツを設定する。
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout content = (LinearLayout)inflater.inflate(R.layout.a_progress_dialog, null);
        
        // 各コンポーネントを読み込む。
        titleView = (TextView)content.findViewById(R.id.title);
        iconView = (ImageView)content.findViewById(R.id.icon);
        messageView = (TextView)content.findViewById(R.id.message);
        setContentView(content);
    }
    
    @Override
    public void setTitle(CharSequence title)
    {
        // A null title hides both the title and the icon. A non-null title only sets the text and
        // does not make hidden views visible again.
        if (title != null) {
            this.titleView.setText(title);
        }
        else {
            this.titleView.setVisibility(View.GONE);
            this.iconView.setVisibility(View.GONE);
        }
    }
    
    public void setMessage(CharSequence message)
    {
        // A null message hides the message view. Otherwise only the text changes.
        if (message != null) {
            this.messageView.setText(message);
        }
        else {
            this.messageView.setVisibility(View.GONE);
        }
    }
    
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // アニメーションを開始する。
        View spinner = this.findViewById(R.id.spinner);
        // The spinner's background must be an AnimationDrawable, or this cast throws. The
        // animation starts on every focus change, whether focus is gained or lost.
        AnimationDrawable drawable = (AnimationDrawable)spinner.getBackground();
        drawable.start();
    }
}
