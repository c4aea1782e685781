/*
 * Mutable pair of int coordinates whose public x and y fields start at 0.
 */
package lib.ui.widget;

public class Point
{
  public int x;
  public int y;
}
