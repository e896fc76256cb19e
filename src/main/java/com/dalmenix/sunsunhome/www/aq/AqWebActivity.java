package com.dalmenix.sunsunhome.www.aq;

import com.dalmenix.dalnovex.web.ui.WebActivity;

/**
 * The page of the extra "url" (the device list's ad): the app's web screen.
 */
public class AqWebActivity extends WebActivity {
}
