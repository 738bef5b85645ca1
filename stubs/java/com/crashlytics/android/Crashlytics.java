// Stand-in for the crash reporting kit, a service absent here: it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
