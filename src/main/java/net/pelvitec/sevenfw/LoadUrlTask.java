/*
 * Loads a URL into the root web view and reports it to the delegate. If that throws and the root
 * web view holds a connection, the connection's error stream is read line by line into the error
 * log, and then the delegate's history is cleared. The outer finally closes the reader and
 * disconnects any connection, whether or not loading failed.
 */
package net.pelvitec.sevenfw;

import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class LoadUrlTask implements Runnable {
    final CustomRootWebView rootWebView;
    final String url;

    LoadUrlTask(CustomRootWebView rootWebView, String url) {
        this.rootWebView = rootWebView;
        this.url = url;
    }

    @Override
    public void run() {
        BufferedReader reader = null;
        try {
            ((WebView) this.rootWebView.webView).loadUrl(this.url);
            if (this.rootWebView.getDelegate() != null) {
                this.rootWebView.getDelegate().loadUrl(this.url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // When connection is null, both the error dump and the history clearing are skipped.
            if (this.rootWebView.connection != null) {
                InputStream is = null;
                try {
                    // Dump the error response of the connection
                    is = this.rootWebView.connection.getErrorStream();
                    // Any failure while reading, including a null stream, is caught and only
                    // printed.
                    reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        Logger.logError("WebView", line);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                    // Inside finally so the history is cleared even if reading the error stream
                    // failed.
                    if (this.rootWebView.getDelegate() != null) {
                        this.rootWebView.getDelegate().clearHistory();
                    }
                }
            }
        } finally {
            // reader is declared outside the outer try so that it can be closed here on every
            // path.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            if (this.rootWebView.connection != null) {
                this.rootWebView.connection.disconnect();
            }
        }
    }
}
