/*
 * Stand-in for the Crashlytics crash-reporting kit, which no registry here serves. It reports
 * nothing; it only lets App.onCreate run.
 */
package com.crashlytics.android;

public class Crashlytics {
}
