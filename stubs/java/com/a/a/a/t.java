// Stand-in for the analytics SDK that the app calls under the obfuscated package com.a.a.a (not
// served here): a purchase event (item id, name, type and price, currency, success, custom
// attributes).
package com.a.a.a;

import java.math.BigDecimal;
import java.util.Currency;

public class t extends Event {

    public t() {
        super("Purchase");
    }

    public t a(String itemId) {
        put("itemId", itemId);
        return this;
    }

    public t b(String itemName) {
        put("itemName", itemName);
        return this;
    }

    public t c(String itemType) {
        put("itemType", itemType);
        return this;
    }

    public t a(BigDecimal itemPrice) {
        put("itemPrice", itemPrice);
        return this;
    }

    public t a(Currency currency) {
        put("currency", currency.getCurrencyCode());
        return this;
    }

    public t a(boolean success) {
        put("success", success);
        return this;
    }

    public t a(String key, String value) {
        put(key, value);
        return this;
    }
}
