/*
 * A platform Dialog built from an inflated layout. The constructor looks up the title, message,
 * custom and button areas once. The setter methods then fill those areas and switch their
 * visibility; AlertBuilder calls all of them once before show(). Buttons are created in code, and
 * each one gets a ButtonClickListener that reports its index to the supplied
 * DialogInterface.OnClickListener. Width is applied to the three inner containers, height to the
 * root layout.
 */
package lib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

class AlertDialog extends Dialog
{
    /** ダイアログを構成する全ビュー。 */
    private LinearLayout root;

    /** タイトルとタイトルの領域。 */
    private LinearLayout titleContainer;
    /** タイトル配置のプレスフォルダ。 */
    private LinearLayout titlePlaceholder;
    /** 本文のコンテナ。 */
    private LinearLayout messageContainer;
    /** ボタンコンテナ。 */
    private LinearLayout buttonContainer;
    
    /** タイトルテキストを表示するテキストビュー。 */
    private TextView titleView;
    /** 本文テキスト表示のテキストビュー。 */
    private TextView messageView;
    /** カスタムレイアウト用のコンテナ。 */
    private FrameLayout customContainer;
    /** ボタンを配置する水平バー。 */
    private LinearLayout buttonRow;

    /**
     * インスタンスを生成する。
     *
     * @param context コンテキスト
     */
    public AlertDialog(Context context)
    {
        // The alert_dialog style resource sets the window style of the dialog.
        super(context, R.style.alert_dialog);
        
        // タイトルを無くす。
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // ダイアログのコンテンツを設定する。
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent. All child lookups come before setContentView()
        // so that every field is set before any setter can run.
        root = (LinearLayout)inflater.inflate(R.layout.a_alert_dialog, null);
        
        // 各コンポーネントを読み込む。
        titleContainer = (LinearLayout)this.root.findViewById(R.id.title_container);
        titlePlaceholder = (LinearLayout)this.root.findViewById(R.id.placeholder);
        messageContainer = (LinearLayout)this.root.findViewById(R.id.message_container);
        buttonContainer = (LinearLayout)this.root.findViewById(R.id.button_container);
        titleView = (TextView)this.titleContainer.findViewById(R.id.title);
        messageView = (TextView)this.messageContainer.findViewById(R.id.message);
        customContainer = (FrameLayout)this.messageContainer.findViewById(R.id.custom_view);
        buttonRow = (LinearLayout)this.buttonContainer.findViewById(R.id.button_row);
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        // After this call exactly one of the title container and the placeholder is visible.
        if (title != null) {
            this.titleContainer.setVisibility(View.VISIBLE);
            this.titleView.setText(title);
            this.titlePlaceholder.setVisibility(View.GONE);
        }
        else {
            this.titleContainer.setVisibility(View.GONE);
            this.titlePlaceholder.setVisibility(View.VISIBLE);
        }
    }
    
    public void setMessage(CharSequence message)
    {
        if (message != null) {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(message);
            // マージンを設定する。
            int margin = this.getContext().getResources().getDimensionPixelSize(R.dimen.alert_dialog_message_margin);
            this.messageView.setPadding(0, margin, 0, 0);
            this.customContainer.setPadding(0, margin, 0, 0);
        }
        else {
            this.messageView.setVisibility(View.GONE);
        }
    }
    
    public void setMessageGravity(int gravity)
    {
        this.messageView.setGravity(gravity);
    }
    
    public void setCustomView(View view)
    {
        // A view is added on every call. A null view only hides the container and does not remove
        // views added earlier.
        if (view != null) {
            this.customContainer.setVisibility(View.VISIBLE);
            this.customContainer.addView(view);
        }
        else {
            this.customContainer.setVisibility(View.GONE);
        }
    }
    
    public void addButtons(int count, String[] labels, DialogInterface.OnClickListener clickListener)
    {
        // ボタンの数で分岐する。
        Context context = this.getContext();
        // A count of 0 or less hides the whole button bar, and the labels array is not read.
        if (count <= 0) {
            this.buttonContainer.setVisibility(View.GONE);
        }
        else {
            this.buttonContainer.setVisibility(View.VISIBLE);
            
            // 各ボタンを追加する。
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1.0f;
            lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.alert_dialog_button_spacing_left);
            lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.alert_dialog_button_spacing_right);
            for (int i = 0; i < count; i++) {
                Button button = new Button(context);
                ButtonStyles.setTextSizeRes(button, R.dimen.alert_dialog_button_text_size);
                // Every ampersand is removed, so "&OK" is shown as "OK". The labels array must
                // have at least count entries.
                button.setText(labels[i].replaceAll("&", ""));
                button.setBackgroundDrawable(ButtonStyles.createStateDrawable(context, R.drawable.g_dialog_button_normal,
                        R.drawable.g_dialog_button_down, 0, 0));
                // Each button gets its own listener holding its loop index, and that index becomes
                // the which value the listener passes on.
                button.setOnClickListener(new ButtonClickListener(this, clickListener, i));
                button.setMinimumWidth(context.getResources().getDimensionPixelSize(R.dimen.alert_dialog_button_min_width));
                this.buttonRow.addView(button, lp);
            }
        }
    }
    
    public void setWidth(int width)
    {
        // A value of 0 or less becomes MATCH_PARENT. Otherwise the same pixel width is written
        // into each container's existing layout params.
        if (width <= 0) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        ViewGroup.LayoutParams lp = this.titleContainer.getLayoutParams();
        lp.width = width;
        this.titleContainer.setLayoutParams(lp);
        lp = this.buttonContainer.getLayoutParams();
        lp.width = width;
        this.buttonContainer.setLayoutParams(lp);
        lp = this.messageContainer.getLayoutParams();
        lp.width = width;
        this.messageContainer.setLayoutParams(lp);
    }

    public void setHeight(int height)
    {
        // The root's layout params are read here, so this call has to come after the constructor's
        // setContentView() has attached the root.
        if (height <= 0) {
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        ViewGroup.LayoutParams lp = this.root.getLayoutParams();
        lp.height = height;
        this.root.setLayoutParams(lp);
    }
}
