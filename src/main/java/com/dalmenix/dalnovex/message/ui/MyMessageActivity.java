package com.dalmenix.dalnovex.message.ui;

/**
 * "My messages": the message centre, MessageActivity.
 */
public class MyMessageActivity extends MessageActivity {
}
