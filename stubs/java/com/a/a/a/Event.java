// Stand-in for the analytics SDK that the app calls under the obfuscated package com.a.a.a (not
// served here): the name and attributes that every event below carries. The app never names it.
package com.a.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Event {
    private final String name;
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    Event(String name) {
        this.name = name;
    }

    void put(String key, Object value) {
        attributes.put(key, value);
    }

    @Override public String toString() {
        return name + " " + attributes;
    }
}
