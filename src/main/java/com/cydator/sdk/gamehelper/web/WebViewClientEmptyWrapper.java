package com.cydator.sdk.gamehelper.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Forwards each WebViewClient callback to the wrapped client. When there is no wrapped client, it
 * falls back to the base class, so a subclass can override a few callbacks and call super without
 * losing the app's own client. The type also marks a client as already wrapped, so it is never
 * wrapped twice.
 */
public class WebViewClientEmptyWrapper extends WebViewClient {
    private final WebViewClient inner;

    public WebViewClientEmptyWrapper(WebViewClient inner) {
        this.inner = inner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (inner != null) {
            return inner.shouldOverrideUrlLoading(view, url);
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based inner call is made only on API 24 (N) and up. On older levels, or with
        // no inner client, the base class answers.
        if (inner != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return inner.shouldOverrideUrlLoading(view, request);
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (inner != null) {
            inner.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (inner != null) {
            inner.onPageFinished(view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (inner != null) {
            inner.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        // onPageCommitVisible is forwarded only on API 23 (M) and up; otherwise nothing happens.
        if (inner != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            inner.onPageCommitVisible(view, url);
        }
    }

    /**
     * Deprecated overloads are still forwarded, because the inner client may override only these.
     */
    @Deprecated
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (inner != null) {
            return inner.shouldInterceptRequest(view, url);
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (inner != null) {
            return inner.shouldInterceptRequest(view, request);
        } else {
            return super.shouldInterceptRequest(view, request);
        }
    }

    @Deprecated
    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        if (inner != null) {
            inner.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Deprecated
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (inner != null) {
            inner.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The request-based error callbacks reach the inner client only on API 23 (M) and up. The
        // deprecated four-argument onReceivedError above is forwarded on every level.
        if (inner != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            inner.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (inner != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            inner.onReceivedHttpError(view, request, errorResponse);
        }
    }


    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (inner != null) {
            inner.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (inner != null) {
            inner.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The inner client receives the handler and decides whether to proceed or cancel.
        if (inner != null) {
            inner.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        if (inner != null) {
            inner.onReceivedClientCertRequest(view, request);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (inner != null) {
            inner.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // With no inner client, the base result is returned, so default key handling stays in
        // effect.
        if (inner != null) {
            return inner.shouldOverrideKeyEvent(view, event);
        } else {
            return super.shouldOverrideKeyEvent(view, event);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (inner != null) {
            inner.onUnhandledKeyEvent(view, event);
        }

    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (inner != null) {
            inner.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (inner != null) {
            inner.onReceivedLoginRequest(view, realm, account, args);
        }
    }
}
