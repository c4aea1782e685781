/*
 * Builds the rotation tool: a slider, one-degree buttons, preset angle buttons, a manual-entry
 * dialog and an auto-crop checkbox. The angle controls end in the photo view's setRotation through
 * invertAngle. The panel keeps its own angle in slider terms, the reverse of the view's rotation,
 * and updates that angle and the info text from the view events 1, 4, 13 and 14 it registers for
 * in buildUi. cropRect carries the size from crop events into later angle events so the info text
 * stays consistent.
 */
package app.activity;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.database.AppDatabase;
import app.database.HistoryEntry;
import app.view.ResultListener;
import app.view.ViewEvent;
import lib.ui.widget.AlertBuilder;

public class RotationPanel extends BasePhotoPanel implements ResultListener {

    private InfoView infoView;
    private SliderBox sliderBox;
    private ButtonBox buttonBox;
    private CheckBox autoCropBox;
    private LinearLayout bottomRow;
    /**
     * Last crop rectangle reported by event 14, reset to the full bitmap on events 1 and 4; its
     * size feeds the info view's size and pixel count.
     */
    private Rect cropRect = new Rect();
    /**
     * Angle in slider terms, 0 after a reset; it is written only in onResult and read by the
     * increment and decrement listeners.
     */
    float angle;
    private final int[] angleSteps;

    public RotationPanel(PhotoTabView parent) {
        super(parent);
        // Devices of tier 2 or higher get eight presets in 45-degree steps; others get four in
        // 90-degree steps.
        if (app.device.DeviceInfo.getInstance().getTier() >= 2) {
            angleSteps = new int[]{0, 45, 90, 135, 180, 225, 270, 315};
        } else {
            angleSteps = new int[]{0, 90, 180, 270};
        }
        Context context = this.getContext();
        // Called after angleSteps is set, because buildUi creates one preset button per entry.
        buildUi(context);
    }

    // Converts between the slider's clockwise angle and the view's rotation value.
    float invertAngle(float angle) {
        // Maps 0 to 0, 90 to 270 and 360 to 0, and -1 gives 1. Values above 360 come out negative,
        // e.g. 400 gives -40, since Java's % keeps the dividend's sign.
        return (360.0f - angle) % 360.0f;
    }

    private void buildUi(Context context) {
        this.setupTitleBar(this.getString(R.string.Rotation_Title), new GoHomeAction(this), this.getString(R.string.Rotation_Title_Reset_Button), new RotationMenuRunnable(this), null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.infoView = new InfoView(context);
        this.infoView.setPhotView(this.getPhotoView());
        this.infoView.setScaleEnabled(false);
        this.getContentPanel().addView(this.infoView, params);
        int verticalPadding = this.dimenPixels(R.dimen.tool_panel_bottom_padding);
        int padding = this.dimenPixels(R.dimen.actionsheet_item_padding);
        LinearLayout sidePanel = this.getSidePanel();
        // The two one-degree buttons sit at either end of the side panel; the weighted,
        // 1-pixel-high spacer between them takes the spare width.
        sidePanel.setOrientation(LinearLayout.HORIZONTAL);
        Button leftButton = new Button(context);
        leftButton.setPadding(padding, padding, padding, padding);
        leftButton.setText(this.getString(R.string.Color_Negative));
        // The left button adds a degree and the right one subtracts it, both in slider terms.
        leftButton.setOnClickListener(new IncrementAngleListener(this));
        sidePanel.addView(leftButton);
        View spacer = new View(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams.weight = 1.0f;
        sidePanel.addView(spacer, layoutParams);
        Button rightButton = new Button(context);
        rightButton.setPadding(padding, padding, padding, padding);
        rightButton.setText(this.getString(R.string.Color_Positive));
        rightButton.setOnClickListener(new DecrementAngleListener(this));
        sidePanel.addView(rightButton);
        this.sliderBox = new SliderBox(context, true);
        this.sliderBox.setPadding(0, 0, 0, verticalPadding);
        this.sliderBox.setText(this.getString(R.string.Rotation_ManualAngle));
        this.sliderBox.setButtonOnClickListener(new ManualAngleListener(this));
        // Range 0–359 covers what invertAngle returns for view rotations from 0 to 360.
        this.sliderBox.setRange(0, 359);
        this.sliderBox.setProgress(0);
        this.sliderBox.setOnSliderChangeListener(new AngleSliderListener(this));
        this.getToolPanel().addView(this.sliderBox, params);
        ArrayList buttonList = new ArrayList();
        for (int angle : angleSteps) {
            Button button = new Button(context);
            button.setText(Integer.toString(angle));
            button.setSingleLine(true);
            button.setEllipsize(TextUtils.TruncateAt.END);
            button.setPadding(0, padding, 0, padding);
            button.setOnClickListener(new PresetAngleListener(this, angle));
            buttonList.add(button);
        }
        this.buttonBox = new ButtonBox(context, (Button[])buttonList.toArray(new Button[0]), 1, 2);
        CheckBox checkBox = new CheckBox(context);
        checkBox.setText(this.getString(R.string.Rotation_AutoCrop));
        checkBox.setOnClickListener(new AutoCropToggleListener(this));
        this.autoCropBox = checkBox;
        this.bottomRow = new LinearLayout(context);
        this.bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        this.bottomRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.weight = 1.0f;
        this.bottomRow.addView(this.buttonBox, buttonParams);
        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, so this gap is 8 pixels whatever the screen density.
        checkParams.leftMargin = 8;
        this.bottomRow.addView(this.autoCropBox, checkParams);
        this.getToolPanel().addView(this.bottomRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Event types 1, 4, 13 and 14 are the ones onResult handles; they are registered under
        // this panel's page key and mode.
        this.getPhotoView().addListener(this.getPageKey(), this.getMode(), 1, this);
        this.getPhotoView().addListener(this.getPageKey(), this.getMode(), 4, this);
        this.getPhotoView().addListener(this.getPageKey(), this.getMode(), 13, this);
        this.getPhotoView().addListener(this.getPageKey(), this.getMode(), 14, this);
    }

    /**
     * Builds the manual angle dialog: an empty input field plus one button per
     * "Rotation.ManualAngle" history entry, each button given the input field and its entry.
     * Button 0 is OK and goes to ManualAngleConfirm with the same history list, so a confirmed
     * angle is added to it.
     */
    final void showManualAngleDialog() {
        Context context = this.getContext();
        View dialogView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rotation_manual_angle, null);
        EditText angleInput = (EditText)dialogView.findViewById(R.id.Rotation_Angle_Angle);
        angleInput.setText("");
        LinearLayout presetPanel = (LinearLayout)dialogView.findViewById(R.id.Rotation_Angle_Preset);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.weight = 1.0f;
        List presets = AppDatabase.getInstance().selectHistory("Rotation.ManualAngle");
        Iterator iterator = presets.iterator();
        while (iterator.hasNext()) {
            HistoryEntry preset = (HistoryEntry)iterator.next();
            Button btn = new Button(context);
            btn.setText(preset.data);
            btn.setOnClickListener(new AngleHistoryClickListener(this, angleInput, preset));
            presetPanel.addView(btn, buttonParams);
        }
        AlertBuilder dialog = new AlertBuilder(context, 2);
        dialog.setTitleAndMessage(this.getString(R.string.Rotation_Angle_Title), null);
        dialog.setButtonLabel(0, this.getString(R.string.Common_OK));
        dialog.setButtonLabel(1, this.getString(R.string.Common_Cancel));
        dialog.setButtonListener(new ManualAngleConfirm(this, angleInput, presets));
        dialog.setCustomView(dialogView);
        dialog.show();
        this.register(dialog);
    }

    @Override
    public String getPageKey() {
        // This key is used for every listener registration in buildUi.
        return "Rotation";
    }

    @Override
    public void onResult(ViewEvent event) {
        super.onResult(event);
        switch (event.type) {
            case 1: {
                // Event 1 first applies the saved auto-crop setting, then shares the reset below.
                this.getPhotoView().setRotationAutoCropEnabled(AppSettings.getInstance().isRotationAutoCrop());
                // continues with the same reset as case 4
            }
            case 4: {
                int w = 0;
                int h = 0;
                // Resets slider and angle to 0. The crop rect becomes the full bitmap, or 0 by 0
                // when the bitmap is null or recycled, which gives a pixel count of 0.
                this.sliderBox.setProgress(0);
                this.angle = 0.0f;
                if (event.bitmap != null && !event.bitmap.isRecycled()) {
                    w = event.bitmap.getWidth();
                    h = event.bitmap.getHeight();
                }
                this.cropRect.set(0, 0, w, h);
                this.infoView.setSize(this.cropRect.width(), this.cropRect.height());
                this.infoView.setAngle(this.angle);
                this.infoView.setPixel(this.cropRect.width() * this.cropRect.height());
                this.infoView.updateInfoText();
                // With no rotation the right title-bar action starts disabled, and the checkbox
                // shows the view's current auto-crop state.
                this.setRightEnabled(false);
                this.autoCropBox.setChecked(this.getPhotoView().isRotationAutoCrop());
                break;
            }
            case 14: {
                // argObject must be a Rect here; the angle is left unchanged and only the size
                // text changes.
                this.cropRect.set((Rect)event.argObject);
                this.infoView.setSize(this.cropRect.width(), this.cropRect.height());
                this.infoView.setAngle(this.angle);
                this.infoView.setPixel(this.cropRect.width() * this.cropRect.height());
                this.infoView.updateInfoText();
                // The right action is enabled while the angle is nonzero or the event's argInt is
                // nonzero.
                this.setRightEnabled(this.angle != 0.0f || event.argInt != 0);
                break;
            }
            case 13: {
                // The view's rotation is converted back to slider terms, e.g. argFloat 270 gives
                // angle 90; the int cast truncates, so 45.7 puts the slider at 45.
                this.angle = this.invertAngle(event.argFloat);
                this.sliderBox.setProgress((int)this.angle);
                this.infoView.setSize(this.cropRect.width(), this.cropRect.height());
                this.infoView.setAngle(this.angle);
                // Size and pixel count still come from the last crop rect; for example, 4000 by
                // 3000 gives 12000000 pixels.
                this.infoView.setPixel(this.cropRect.width() * this.cropRect.height());
                this.infoView.updateInfoText();
                this.setRightEnabled(this.angle != 0.0f || event.argInt != 0);
                break;
            }
        }
    }

    @Override
    public int getMode() {
        // This mode value is passed with each listener registration in buildUi.
        return 32;
    }

    @Override
    public void refreshTitle(boolean horizontal) {
        super.refreshTitle(horizontal);
        this.infoView.setCompact(horizontal);
        this.setTitle(this.getString(R.string.Rotation_Angle_Title), this.getPhotoView().getImageInfo().getName());
        this.bottomRow.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        this.sliderBox.setHorizontal(horizontal);
        this.buttonBox.setCompact(horizontal);
    }

    @Override
    public void onResume() {
        this.infoView.updatePercentButton();
    }

    @Override
    public boolean handleBack() {
        this.navigate("Home");
        return true;
    }
}
