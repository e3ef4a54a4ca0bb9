package com.synetro.date.widget;

import android.webkit.WebChromeClient;

/**
 * WebView 的 WebChromeClient, 网页的 alert 等对话框和进度用系统默认处理
 */
public class MyWebChromeClient extends WebChromeClient {
}
