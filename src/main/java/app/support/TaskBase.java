/*
 * Declares the execute entry point that every concrete task must implement.
 */
package app.support;

public abstract class TaskBase extends BaseTask {
	
    public abstract void execute(Object[] params, boolean very_quiet);
}
