/*
 * Runs the object page of the photo editor, where text items and image stickers are laid over the
 * photo. initViews builds the title bar, a size info view and five item buttons, and subscribes to
 * photo view events 1, 4, 5 and 12. onResult uses those events to refresh the info and to enable
 * the apply and item buttons. The image and text dialogs edit a copy and hand it to ApplyListener
 * or TextSaveListener to write back. Image picking crosses an activity result, so pendingItem and
 * pendingView carry the open dialog's sticker and crop view to onActivityResult.
 */
package app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import app.database.AppDatabase;
import app.device.DeviceInfo;
import app.view.PhotoView;
import app.view.ResultListener;
import app.view.ViewEvent;

import java.util.ArrayList;
import java.util.List;

import lib.overlay.FontInfo;
import lib.overlay.GradientTextView;
import lib.overlay.ImageSticker;
import lib.overlay.OverlayItem;
import lib.resmap.StringResources;
import lib.ui.widget.ActionSheet;
import lib.ui.widget.AlertBuilder;
import lib.ui.widget.DialogController;
import lib.ui.widget.LSlider;

public class ObjectTab extends BasePhotoPanel implements ResultListener {
    private InfoView infoView;
    private ButtonBox buttonBox;
    private Button textButton;
    private Button photoButton;
    /**
     * Edit, remove and order act on the selected overlay; onResult disables them on events 1 and 4
     * and sets them from the selection on event 12.
     */
    private Button editButton;
    private Button removeButton;
    private Button orderButton;
    /**
     * Two font lists passed to the text editor: index 0 holds the built-in fonts and index 1 the
     * fonts from the object font directory. Both entries stay null until LoadFontsTask fills
     * them.
     */
    FontInfo[][] choices = new FontInfo[2][];
    /**
     * Set by PickImageClickListener just before the picker starts, and cleared by onActivityResult
     * once a RESULT_OK result for request 100 arrives.
     */
    ImageSticker pendingItem;
    CropView pendingView;

    public ObjectTab(PhotoTabView photoView) {
        super(photoView);
        initViews(getContext());
    }

    /**
     * Makes a tool button with vertical padding of margin_tiny only; labels longer than two lines
     * are cut with an ellipsis at the end.
     */
    private Button createButton(Context ctx, int labelResId) {
        int padding = dimenPixels(R.dimen.margin_tiny);
        Button btn = new Button(ctx);
        btn.setText(getString(labelResId));
        btn.setMaxLines(2);
        btn.setEllipsize(TextUtils.TruncateAt.END);
        btn.setPadding(0, padding, 0, padding);
        return btn;
    }

    /**
     * Builds the panel once, from the constructor. ButtonBox receives the buttons in the order
     * they are added to the list.
     */
    private void initViews(Context ctx) {
        Runnable homeTask = new GoHomeTask(this);
        Runnable doneTask = new ObjectMenuRunnable(this);
        setupTitleBar(getString(R.string.main_menu_object), homeTask, getString(R.string.menu_btn_apply), doneTask, null);
        // Full width, with the height fitted to the content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        InfoView info = new InfoView(ctx);
        this.infoView = info;
        info.setPhotView(getPhotoView());
        getContentPanel().addView(this.infoView, lp);
        List<Button> list = new ArrayList<>();
        Button textButton = createButton(ctx, R.string.menu_btn_new_text_item);
        this.textButton = textButton;
        textButton.setOnClickListener(new NewTextClickListener(this));
        list.add(this.textButton);
        Button photoButton = createButton(ctx, R.string.menu_btn_new_photo_item);
        this.photoButton = photoButton;
        photoButton.setOnClickListener(new NewPhotoClickListener(this));
        list.add(this.photoButton);
        Button editButton = createButton(ctx, R.string.menu_btn_edit_item);
        this.editButton = editButton;
        editButton.setOnClickListener(new EditClickListener(this));
        list.add(this.editButton);
        Button removeButton = createButton(ctx, R.string.menu_btn_remove_item);
        this.removeButton = removeButton;
        removeButton.setOnClickListener(new RemoveClickListener(this));
        list.add(this.removeButton);
        Button orderButton = createButton(ctx, R.string.menu_btn_order_item);
        this.orderButton = orderButton;
        orderButton.setOnClickListener(new OverlayOrderClickListener(this));
        list.add(this.orderButton);
        ButtonBox box = new ButtonBox(ctx, list.toArray(new Button[0]), 1, 2);
        this.buttonBox = box;
        getToolPanel().addView(box, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Each of these four event types is a case handled in onResult, and each call passes the
        // same page key and mode.
        getPhotoView().addListener(getPageKey(), getMode(), 1, this);
        getPhotoView().addListener(getPageKey(), getMode(), 4, this);
        getPhotoView().addListener(getPageKey(), getMode(), 5, this);
        getPhotoView().addListener(getPageKey(), getMode(), 12, this);
    }

    /**
     * Opens the image sticker editor. A null argument means a new sticker; otherwise the sticker
     * is copied into item, so slider, crop and picker changes touch only the copy until
     * ApplyListener writes it back on apply.
     */
    void showImageDialog(ImageSticker imageSticker) {
        final Context context = getContext();
        final boolean isNew = imageSticker == null;
        final ImageSticker item = new ImageSticker(context);
        if (imageSticker != null) {
            item.copyFrom(imageSticker);
        }
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_item, null);
        StringResources.setViewStrings(context, view, new int[]{R.id.btn_pick_image, R.id.button_full_photo, R.id.button_unit_photo}, new int[]{R.string.btn_pick_image, R.string.button_fit_full_photo, R.string.button_fit_unit_photo});
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.panel_image_editor);
        final CropView cropView = new CropView(context);
        cropView.setImage(item.getBitmap());
        // The item's alpha goes to the crop view through setBitmapAlpha. StickerAlphaSliderListener does the
        // same on every slider change, so the two stay in step.
        cropView.setBitmapAlpha(item.getAlpha());
        cropView.setBitmapCropRect(item.getCropRect());
        linearLayout.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ((Button) view.findViewById(R.id.btn_pick_image)).setOnClickListener(new PickImageClickListener(this, item, cropView));
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.button_full_photo);
        checkBox.setChecked(item.isFitToBounds());
        checkBox.setOnClickListener(new FitToBoundsCheckListener(this, checkBox, item));
        LSlider alphaSlider = (LSlider) view.findViewById(R.id.panel_alpha_rate);
        // Alpha runs from 0 to 255, and the slider starts at the copy's current alpha.
        alphaSlider.setRange(0, 255);
        alphaSlider.setProgress(item.getAlpha());
        alphaSlider.setOnSliderChangeListener(new StickerAlphaSliderListener(this, item, cropView));
        AlertBuilder builder = new AlertBuilder(context, 2);
        builder.setTitleAndMessage(getString(isNew ? R.string.menu_btn_new_photo_item : R.string.menu_btn_edit_photo_item), null);
        builder.setButtonLabel(0, getString(R.string.menu_btn_apply));
        builder.setButtonLabel(1, getString(R.string.menu_btn_cancel));
        builder.setButtonListener(new ApplyListener(this, item, cropView, isNew, context, imageSticker));
        // The dismiss listener resets the working copy's bitmap. ApplyListener finishes its copy
        // before it calls dismissDialog, so the applied sticker is built first.
        builder.setDismissListener(new ResetImageListener(this, item, context, cropView));
        builder.setCustomView(view);
        // Devices of tier 1 or higher get a fixed 460 dp square converted by display density; at
        // density 2.0 that is (int)(460 * 2.0) = 920 px each way. Lower tiers keep the builder's
        // default size, except on Android 2.2 (FROYO), where the height is 98 percent.
        int tier = DeviceInfo.getInstance().getTier();
        if (tier >= 1) {
            builder.setWidthPx((int) (460.0f * context.getResources().getDisplayMetrics().density));
            builder.setHeightPx((int) (460.0f * context.getResources().getDisplayMetrics().density));
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
            builder.setHeightPercent(98);
        }
        builder.show();
        register(builder, false);
    }

    /**
     * Text counterpart of showImageDialog: it edits a copy, and null means a new item. The
     * "Object.Text.Text" history read here is written back by TextSaveListener.
     */
    void showTextDialog(GradientTextView gradientTextView) {
        Context context = getContext();
        boolean isNew = true;
        if (gradientTextView != null) {
            isNew = false;
        }
        GradientTextView item = new GradientTextView(context);
        if (gradientTextView != null) {
            item.copyFrom(gradientTextView);
        }
        // The history list is read once here, and the same list goes to both the editor and
        // TextSaveListener, which adds the applied text to it.
        List<String> selectHistory = AppDatabase.getInstance().selectHistory("Object.Text.Text");
        TextStyleEditor editor = new TextStyleEditor(this, item, this.choices, selectHistory);
        AlertBuilder builder = new AlertBuilder(context, 2);
        builder.setTitleAndMessage(getString(isNew ? R.string.menu_btn_new_text_item : R.string.menu_btn_edit_text_item), null);
        builder.setButtonLabel(0, getString(R.string.menu_btn_apply));
        builder.setButtonLabel(1, getString(R.string.menu_btn_cancel));
        builder.setButtonListener(new TextSaveListener(this, editor, item, isNew, gradientTextView, selectHistory));
        builder.setCustomView(editor.getView());
        // Unlike the image dialog, low tiers get a 98 percent width here, and the FROYO height
        // rule below applies whatever the tier.
        if (DeviceInfo.getInstance().getTier() >= 1) {
            builder.setWidthPx((int) (460.0f * context.getResources().getDisplayMetrics().density));
        } else {
            builder.setWidthPercent(98);
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
            builder.setHeightPercent(96);
        }
        builder.show();
        register(builder);
    }

    /**
     * Offers four reorder moves for the selected overlay: to front, up one, down one and to back.
     * Each is enabled only when canMoveOverlay allows that code for the overlay.
     */
    final void showOrderDialog() {
        Context context = getContext();
        PhotoView photoView = getPhotoView();
        OverlayItem selectedOverlay = photoView.getSelectedOverlayItem();
        String[] labels = {getString(R.string.dialog_choice_order_front), getString(R.string.dialog_choice_order_upward), getString(R.string.dialog_choice_order_dounward), getString(R.string.dialog_choice_order_back)};
        boolean[] enabled = {photoView.canMoveOverlay(selectedOverlay, 0), photoView.canMoveOverlay(selectedOverlay, 1), photoView.canMoveOverlay(selectedOverlay, 2), photoView.canMoveOverlay(selectedOverlay, 3)};
        // Row i of labels and enabled maps to orders[i]. OverlayOrderChoiceListener looks the code
        // up by row index.
        int[] orders = {0, 1, 2, 3};
        ActionSheet dialog = new ActionSheet(context, 2, 1);
        dialog.setTitleAndMessage(getString(R.string.menu_btn_order_item), null);
        // Index 0 carries the close label; the button listener set below only dismisses the sheet.
        dialog.setItemText(0, getString(R.string.menu_btn_close));
        dialog.setItems(labels, enabled);
        dialog.setItemListener(new OverlayOrderChoiceListener(this, photoView, selectedOverlay, orders));
        dialog.setButtonListener(new CancelListener(this));
        if (DeviceInfo.getInstance().getTier() >= 1) {
            dialog.setWidthPx((int) (460.0f * context.getResources().getDisplayMetrics().density));
        }
        dialog.show();
        register(dialog);
    }

    /**
     * Runs LoadFontsTask, which fills choices, under a DialogController.
     */
    private void loadFonts() {
        DialogController dialogController = new DialogController(getContext());
        dialogController.showWhile(new LoadFontsTask(this));
        register(dialogController);
    }

    @Override
    public String getPageKey() {
        // The same key is passed with each addListener call in initViews.
        return "Object";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code used by PickImageClickListener.
        // Other results leave the pending references set.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            // A missing Intent, or a pending pair that is already null, skips the import;
            // otherwise the import runs under a DialogController as ImportImageTask.
            if (data != null) {
                Uri uri = data.getData();
                ImageSticker imageSticker = this.pendingItem;
                CropView cropView = this.pendingView;
                if (imageSticker != null && cropView != null) {
                    DialogController dialogController = new DialogController(getContext());
                    dialogController.showWhile(new ImportImageTask(this, imageSticker, uri, cropView));
                }
            }
            // Cleared after every successful request-100 result, even when data was null, so the
            // pair serves one pick only.
            this.pendingItem = null;
            this.pendingView = null;
        }
    }

    @Override
    public void onResult(ViewEvent event) {
        // The base class handles the event first; the switch then updates this panel's views.
        super.onResult(event);
        switch (event.type) {
            case 1:
                loadFonts();
                // falls through: type 1 also resets the size info and the item buttons
            case 4:
            case 5:
                // Types 1 and 4 take this branch. The size comes from event.bitmap, or 0 x 0 when
                // it is null or recycled, and apply, edit, remove and order are disabled. For
                // example, a 4000 x 3000 bitmap shows as 4000 x 3000, while a recycled one shows
                // as 0 x 0.
                if (event.type != 5) {
                    int width = 0;
                    int height = 0;
                    if (!(event.bitmap == null || event.bitmap.isRecycled())) {
                        width = event.bitmap.getWidth();
                        height = event.bitmap.getHeight();
                    }
                    this.infoView.setSize(width, height);
                    this.infoView.updateInfoText();
                    setRightEnabled(false);
                    this.editButton.setEnabled(false);
                    this.removeButton.setEnabled(false);
                    this.orderButton.setEnabled(false);
                    return;
                }
                // Type 5 carries its size in event.width and event.height and a zoom factor in
                // argFloat, and it leaves the buttons as they are.
                this.infoView.setSize(event.width, event.height);
                this.infoView.setZoom(event.argFloat);
                this.infoView.updateInfoText();
                return;
            case 12:
                // Type 12 enables apply when argInt is above zero, and the three item buttons
                // follow whether argObject is non-null. With argInt 0 and an object present, edit
                // stays enabled while apply is disabled.
                setRightEnabled(event.argInt > 0);
                this.editButton.setEnabled(event.argObject != null);
                this.removeButton.setEnabled(event.argObject != null);
                this.orderButton.setEnabled(event.argObject != null);
                return;
            default:
                return;
        }
    }

    @Override
    public int getMode() {
        // Mode value paired with the page key in each addListener call.
        return 16;
    }

    @Override
    public void refreshTitle(boolean wideScreen) {
        // Wide screens switch the info view and button box to compact layout, and the title pairs
        // the page title with the current image's name.
        super.refreshTitle(wideScreen);
        this.infoView.setCompact(wideScreen);
        setTitle(getString(R.string.title_object), getPhotoView().getImageInfo().getName());
        this.buttonBox.setCompact(wideScreen);
    }

    @Override
    public void onResume() {
        this.infoView.updatePercentButton();
    }

    @Override
    public boolean handleBack() {
        // Back goes to Home like the title bar's home task, and returning true marks the press as
        // handled.
        navigate("Home");
        return true;
    }
}
