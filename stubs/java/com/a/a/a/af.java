// Stand-in for the analytics SDK that the app calls under the obfuscated package com.a.a.a (not
// served here): a checkout start event (currency, item count, total price, custom attributes).
package com.a.a.a;

import java.math.BigDecimal;
import java.util.Currency;

public class af extends Event {

    public af() {
        super("Start Checkout");
    }

    public af a(Currency currency) {
        put("currency", currency.getCurrencyCode());
        return this;
    }

    public af a(int itemCount) {
        put("itemCount", itemCount);
        return this;
    }

    public af a(BigDecimal totalPrice) {
        put("totalPrice", totalPrice);
        return this;
    }

    public af a(String key, String value) {
        put(key, value);
        return this;
    }
}
