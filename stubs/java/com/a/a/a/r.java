// Stand-in for the analytics SDK that the app calls under the obfuscated package com.a.a.a (not
// served here): a login event (method, success, custom attributes).
package com.a.a.a;

public class r extends Event {

    public r() {
        super("Login");
    }

    public r a(String method) {
        put("method", method);
        return this;
    }

    public r a(boolean success) {
        put("success", success);
        return this;
    }

    public r a(String key, String value) {
        put(key, value);
        return this;
    }
}
