package app.core;

public final class CauseWrapperException extends Exception
{
    public CauseWrapperException()
    {
        super();
    }

    /**
     * Create an exception with a cause
     * @param cause the cause
     */
    public CauseWrapperException(Throwable cause)
    {
        super(cause);
    }
}
