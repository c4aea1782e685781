/*
 * Holds a share target's label and icon for display, and the package and class names of its
 * component, all fixed at construction.
 */
package app.activity;

import android.graphics.drawable.Drawable;

/**
 * One app that can receive the shared image.
 */
class ShareTarget {
    final String label;
    final Drawable icon;
    final String packageName;
    final String className;

    ShareTarget(String label, Drawable icon, String packageName, String className) {
        this.label = label;
        this.icon = icon;
        this.packageName = packageName;
        this.className = className;
    }
}
