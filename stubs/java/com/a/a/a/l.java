// Stand-in for the analytics SDK that the app calls under the obfuscated package com.a.a.a (not
// served here): a content view event (id, name, type).
package com.a.a.a;

public class l extends Event {

    public l() {
        super("Content View");
    }

    public l a(String contentId) {
        put("contentId", contentId);
        return this;
    }

    public l b(String contentName) {
        put("contentName", contentName);
        return this;
    }

    public l c(String contentType) {
        put("contentType", contentType);
        return this;
    }
}
