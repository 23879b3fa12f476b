// Stand-in for the analytics SDK that the app calls under the obfuscated package com.a.a.a (not
// served here): an event under a name of the app's choosing, with custom attributes.
package com.a.a.a;

public class m extends Event {

    public m(String name) {
        super(name);
    }

    public m a(String key, String value) {
        put(key, value);
        return this;
    }

    public m a(String key, Number value) {
        put(key, value);
        return this;
    }
}
