/*
 * Lists three page message severities; each constant overrides stringValue to return text equal to
 * its own name.
 */
package com.zalvilix.gosbankmobile.model;

public enum PageMessageType {
    INFO{
        @Override
        public String stringValue() {
            return "INFO";
        }
    },
    WARNING{
        @Override
        public String stringValue() {
            return "WARNING";
        }
    },
    ERROR{
        @Override
        public String stringValue() {
            return "ERROR";
        }
    };

    public abstract String stringValue();
}
