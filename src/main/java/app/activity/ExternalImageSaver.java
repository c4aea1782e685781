/*
 * Saves the edited image to a file path the user types or picks. start builds a dialog with a path
 * box prefilled from the external-location and file-name template settings, a browse button and a
 * hidden error label, then shows it with the keyboard up. Confirming through the save button or
 * the keyboard's done action sets the output path and runs saveImage on a worker thread, which
 * compresses the bitmap, creates the parent folders and copies the result to that path.
 */
package app.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.AndroidUtils;
import lib.template.TextTemplate;
import lib.ui.widget.AlertBuilder;

public class ExternalImageSaver extends ImageSaver {

    public ExternalImageSaver(BasePhotoPanel host) {
        super(host);
    }

    @Override
    public String getStorageName() {
        return "External";
    }

    @Override
    public void start() {
        Context ctx = this.getContext();

        // Create dialog
        AlertBuilder dialog = new AlertBuilder(ctx, 2);
        this.showDialog(dialog);

        // Create dialog content
        LinearLayout custom = new LinearLayout(ctx);
        custom.setOrientation(LinearLayout.VERTICAL);
        custom.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad;
        pad = this.dimenPixels(R.dimen.s_5dp);
        custom.setPadding(pad, pad, pad, pad);

        LinearLayout line = new LinearLayout(ctx);
        line.setOrientation(LinearLayout.HORIZONTAL);
        custom.addView(line);

        // Format path
        TextTemplate tpl = new TextTemplate(
                AppSettings.getInstance().getSaveExternalLocation() + "/" + AppSettings.getInstance()
                        .getSaveExternalFilename());
        // Only the base name from getName fills the name field, and getName reads unknown only
        // when the name is null; the extension comes from the configured type and is appended
        // after rendering.
        String[] segs = AndroidUtils.splitExtension(AndroidUtils.getFileName(this.getName()));
        tpl.setValue("name", segs[0]);
        Date now = new Date();
        // Date and time come from one Date, so both fields describe the same instant; date renders
        // as eight digits of year, month and day, and time as six digits of 24-hour clock, such as
        // 140509 for 2:05:09 PM.
        tpl.setValue("date", (new SimpleDateFormat("yyyyMMdd")).format(now));
        tpl.setValue("time", (new SimpleDateFormat("HHmmss")).format(now));

        // Add text box for inputting output path
        final EditText editor = new EditText(ctx);
        editor.setText(tpl.render() + this.getExtension());
        editor.setSingleLine(true);
        editor.setImeOptions(
                EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editor.setMinimumWidth(this.dpToPx(240));

        // Add a label for error message
        final TextView error = new TextView(ctx);
        error.setText(this.getString(R.string.err_file_exist));
        error.setTextColor(Color.RED);
        error.setGravity(Gravity.CENTER_HORIZONTAL);
        // Hidden until a confirm finds that the typed path already exists; nothing here hides it
        // again after the path is edited.
        error.setVisibility(View.GONE);

        // Handle user inputting path
        editor.setOnEditorActionListener(new PathEditorActionListener(this, editor, error, dialog));
        // Zero width with weight 1 lets the path box take all the width the browse button leaves.
        line.addView(editor,
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        // Add browser button
        Button browse = new Button(ctx);
        browse.setText(" + ");
        browse.setOnClickListener(new PathBrowseClickListener(this, editor));
        line.addView(browse, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        custom.addView(error);

        dialog.setTitleAndMessage(this.getString(R.string.label_prompt_save_loc), null);
        // Button 0 is save and button 1 cancel; SaveDialogListener treats 0 as save and any other
        // index as cancel.
        dialog.setButtonLabel(0, this.getString(R.string.label_save));
        dialog.setButtonLabel(1, this.getString(R.string.label_cancel));
        dialog.setButtonListener(new SaveDialogListener(this, editor, error));

        dialog.setCustomView(custom);
        dialog.show();

        AndroidUtils.showKeyboard(editor);
    }

    @Override
    protected void saveImage() {
        // Do compress
        String outputFile;
        try {
            // Compress bitmap to proper format
            outputFile = this.compressBitmap();
        }
        catch (Exception e) {
            this.showError(R.string.err_write_img, e);
            return;
        }

        // Copy processed image to selected file
        String outputPath = this.getOutputPath();
        // Folders are made only when the path has a slash: for dir/sub/a.jpg, dir/sub is created,
        // while a bare a.jpg skips this step. mkdirs failures are ignored here and surface as the
        // copy's error.
        int pos = outputPath.lastIndexOf('/');
        if (pos >= 0) {
            String outputDir = outputPath.substring(0, pos);
            try {
                File dir = new File(outputDir);
                dir.mkdirs();
            }
            catch (Exception e) {
            }
        }
        try {
            this.copyFile(outputFile, outputPath);
        }
        catch (Exception e) {
            this.showError(R.string.err_write_img_path, e);
            return;
        }

        // Show success message and rescan media
        this.showToast(R.string.str_saved_file);
        this.scanMediaFile(outputPath);
    }

}
