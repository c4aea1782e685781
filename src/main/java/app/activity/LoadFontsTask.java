/*
 * Runnable that fills the tab's choices array in place. The font directory is read from
 * AppSettings when the task runs, not when it is built.
 */
package app.activity;

import lib.overlay.FontInfo;

/**
 * Fills ObjectTab.choices: built-in fonts at index 0, fonts from the object font directory at
 * index 1.
 */
class LoadFontsTask implements Runnable {
    final ObjectTab tab;

    LoadFontsTask(ObjectTab tab) {
        this.tab = tab;
    }

    @Override
    public void run() {
        this.tab.choices[0] = FontInfo.getBuiltInFonts();
        this.tab.choices[1] = FontInfo.loadFonts(AppSettings.getInstance().getObjectFontDirectory());
    }
}
