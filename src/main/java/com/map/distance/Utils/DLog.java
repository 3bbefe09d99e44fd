/*
 * A logger object with the familiar Log method names and tag/message overloads. Callers may call
 * it anywhere, since any message they build is passed in and then dropped.
 */
package com.map.distance.Utils;

// Logging is disabled; all methods are no-ops
public class DLog {
    private final boolean SHOW_LOG = false;
    private final String DEBUG = "DEBUG";

    public void e (final String message) {
    }

    public void e (final String tag, final String msg) {
    }

    public void d (final String tag, final String msg) {
    }

    public void error (final String message) {
    }

    public void error (final String tag, final String message) {
    }

    public void i (final String tag, final String msg) {
    }

    public void i (final String message) {
    }

    public void w (final String tag, final String msg) {
    }

    public void v (final String tag, final String msg) {
    }

}
