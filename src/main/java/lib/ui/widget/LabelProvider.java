/*
 * Supplies an item count and a text label for each index.
 */
package lib.ui.widget;

public interface LabelProvider {

    int getCount();
    String getLabel(int itemIndex);

}
