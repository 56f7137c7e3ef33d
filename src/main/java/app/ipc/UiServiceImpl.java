package app.ipc;

/**
 * Support class for the UI service.
 */
public class UiServiceImpl extends UiService.Stub {
}
