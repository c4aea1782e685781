/*
 * Callback that receives a new scale factor as a float.
 */
package app.activity;

public interface ScaleListener
{

    public abstract void setScale(float scale);
}
