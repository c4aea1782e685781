/*
 * Checked exception with an optional message and no behavior of its own.
 */
package app.error;

public class AppException extends Exception
{
    public AppException()
    {
    }

    public AppException(String message)
    {
        super(message);
    }
}
