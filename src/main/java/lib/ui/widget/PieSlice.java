/*
 * Plain mutable data holder with public fields and no checks.
 */
package lib.ui.widget;

/**
 * One slice of LPieChart: its fill color and its value, drawn as value/total of the circle.
 */
public class PieSlice
{
  public int color;
  public int value;
}
