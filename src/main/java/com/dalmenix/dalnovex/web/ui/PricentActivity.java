package com.dalmenix.dalnovex.web.ui;

/**
 * Product instruction article: the web page of the extra "url" under the extra "title".
 */
public class PricentActivity extends WebActivity {
}
