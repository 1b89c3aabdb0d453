/* Stand-in for the Facebook Android SDK 3's Response: a request's answer, with nothing the app reads. */
package com.facebook;

/**
 * Lacks the SDK's getError and getGraphObject.
 */
public class Response {
}
