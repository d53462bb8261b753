package net.pelvitec.sevenfw;

/**
 * Web view controls plus wait-dialog calls; the type values passed to the dialog methods are not
 * checked here.
 */
public interface WebViewDelegate {
	int getState();
	void reload();
	void goBack();
	void loadUrl(String url);
	void postMessage(String cmd);
	void evaluateScript(String script);
	public boolean canGoBack();
	public void destroy();
	public void pause();
    public void stopLoading();
    public boolean isLoading();
	public void clearHistory();

	public void handleUrl(String url);
	public void showWaitDialog2(int type);
	public void hideWaitDialog(int type);

}
