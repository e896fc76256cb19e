package com.dalmenix.dalnovex.beans;

/**
 * The "extra" object of a message, sent by the server as a string holding JSON (read by
 * volley.MessageExtra). No caller reads a field of it.
 */
public class MessagExtraBean {
}
