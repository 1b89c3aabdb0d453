/* Stand-in for the Facebook Android SDK 3's GraphUser: a profile held as its Graph API fields. */
package com.facebook.model;

import java.util.Map;

/**
 * An interface in the SDK, a class here.
 */
public class GraphUser {

    private final Map<String, Object> fields;

    public GraphUser(Map<String, Object> fields) {
        this.fields = fields;
    }

    public String getName() {
        return (String) fields.get("name");
    }

    public Map<String, Object> asMap() {
        return fields;
    }
}
