/*
 * Shows a modal sheet of labeled buttons, and for type 2 a single-choice list above them, by
 * copying the values stored through the setters into a new AlertBuilder when show runs. The
 * setters only store values, so they take effect at the next show. The builder's cancel and
 * dismiss events and the list's row clicks go to delegate objects that hold this sheet and read
 * its listener fields directly. The last builder shown is kept so dismiss, which an OverlayManager
 * can call through Overlay, can close it.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ActionSheet
        implements Overlay {
    /**
     * Holds the button labels; its length equals itemCount after the constructor and after the
     * Cancel fallback in show.
     */
    protected String[] itemNames;
    protected int itemCount;
    protected Context context;
    protected CharSequence title;
    protected CharSequence message;
    /**
     * widthPx and heightPx are passed to the builder as pixel width and height (see show).
     */
    protected int widthPx = 0;
    protected int heightPx = 0;
    /**
     * Only type 2 is checked: it adds the list view and the Cancel fallback in show, and any other
     * value gives a plain button sheet.
     */
    protected int type;
    protected boolean cancelable;
    protected ItemSelectListener itemListener;
    protected ItemClickListener buttonListener;
    protected SimpleDialogCallback dismissListener;
    protected SimpleDialogListener cancelListener;
    protected int gravity = Gravity.CENTER;
    /**
     * List rows and their parallel checked flags, passed unchanged to ChoiceAdapter; both stay
     * null until setItems is called.
     */
    protected String[] items = null;
    protected boolean[] checkedItems = null;
    /**
     * Read once in createListView to preselect a row, and overwritten by
     * ActionSheetItemClickHandler with each clicked position.
     */
    protected int checkedItem = -1;
    /**
     * Package-visible so ActionSheetDismissDelegate can unregister this sheet after its dialog
     * closes.
     */
    OverlayManager overlayManager;
    /**
     * The builder from the last show; it is null before show and after dismissDialog.
     */
    private AlertBuilder dialog;
    /**
     * This is set as the builder's cancel listener, and it calls cancelListener.onCancel.
     */
    private CancelCallback cancelCallback = new ActionSheetCancelDelegate(this);
    private DismissCallback dismissCallback = new ActionSheetDismissDelegate(this);
    private AdapterView.OnItemClickListener itemClickHandler = new ActionSheetItemClickHandler(this);

    /**
     * Labels default to "Button 0", "Button 1" and so on, and a negative buttonCount throws
     * NegativeArraySizeException.
     */
    public ActionSheet(Context context, int type, int buttonCount) {
        cancelable = true;
        this.context = context;
        this.type = type;
        itemCount = buttonCount;
        itemNames = new String[buttonCount];
        for (int i = 0; ; i++) {
            if (i >= buttonCount)
                return;
            itemNames[i] = ("Button " + i);
        }
    }

    /**
     * Uses an empty StateListDrawable as the selector, so pressed rows draw no highlight, and
     * transparent backgrounds and cache hints so the dialog shows through.
     */
    private View createListView(Context context) {
        ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemsCanFocus(false);
        listView.setDrawSelectorOnTop(false);
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setSelector(new StateListDrawable());
        listView.setDivider(context.getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setHorizontalFadingEdgeEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setAdapter(new ChoiceAdapter(context, items, checkedItems));
        listView.setOnItemClickListener(itemClickHandler);
        listView.setItemChecked(checkedItem, true);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return listView;
    }

    public void show() {
        // a list sheet without buttons still gets a cancel button
        if ((type == 2) && (itemCount <= 0)) {
            itemCount = 1;
            itemNames = new String[1];
            itemNames[0] = "Cancel";
            // This replaces any button listener set earlier.
            buttonListener = new DialogDismissForwarder(this);
        }
        // The builder is sized for itemCount buttons, and each index from 0 to itemCount - 1 gets
        // a label below.
        AlertBuilder alertBuilder = new AlertBuilder(context, itemCount);
        alertBuilder.setWidthPx(widthPx);
        alertBuilder.setHeightPx(heightPx);
        alertBuilder.setTitleAndMessage(title, message);
        alertBuilder.setGravity(gravity);
        for(int i=0;i<itemCount;i++){
            // Every ampersand is removed, so "&Save" becomes "Save"; a label set to null through
            // setItemText throws NullPointerException here.
            alertBuilder.setButtonLabel(i, itemNames[i].replaceAll("&", ""));
        }
        alertBuilder.setButtonListener(new ButtonClickForwarder(this));
        alertBuilder.setCancelable(cancelable);
        alertBuilder.setCancelListener(cancelCallback);
        alertBuilder.setDismissListener(dismissCallback);
        if (type == 2)
            alertBuilder.setCustomView(createListView(context));
        alertBuilder.show();
        // Calling show again replaces this reference without dismissing the earlier builder.
        dialog = alertBuilder;
    }

    public void setWidthPx(int widthPx) {
        this.widthPx = widthPx;
    }

    /**
     * Out-of-range indexes are ignored; with itemCount 2, index 2 is dropped. A new label shows
     * only at the next show.
     */
    public void setItemText(int index, String text) {
        if ((index < 0) || (index >= itemCount))
            return;
        itemNames[index] = text;
    }

    public void setTitleAndMessage(CharSequence title, CharSequence message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public void setOverlayManager(OverlayManager manager) {
        overlayManager = manager;
    }

    public void setCancelListener(SimpleDialogListener listener) {
        cancelListener = listener;
    }

    public void setButtonListener(ItemClickListener listener) {
        buttonListener = listener;
    }

    public void setItemListener(ItemSelectListener listener) {
        itemListener = listener;
    }

    /**
     * Marks every item checked; a null array throws NullPointerException at items.length.
     */
    public void setItems(String[] items) {
        this.items = items;
        checkedItems = new boolean[items.length];
        for (int i = 0; ; i++) {
            if (i >= checkedItems.length)
                return;
            checkedItems[i] = true;
        }
    }

    /**
     * Both arrays are stored as given, and their lengths are not compared.
     */
    public void setItems(String[] items, boolean[] checkedItems) {
        this.items = items;
        this.checkedItems = checkedItems;
    }

    /**
     * A second call does nothing, because dialog is cleared after the first dismiss.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * No range check is made; the index reaches ListView.setItemChecked only when the next type 2
     * sheet is shown.
     */
    public void setCheckedItem(int index) {
        checkedItem = index;
    }

    @Override
    public void dismiss() {
        dismissDialog();
    }
}
