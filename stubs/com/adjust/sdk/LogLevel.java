// Stand-in for the Adjust SDK's com.adjust.sdk.LogLevel (v4 API).
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPRESS
}
