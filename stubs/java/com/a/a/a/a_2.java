// Stand-in for the analytics SDK that the app calls under the obfuscated package com.a.a.a (not
// served here): an add-to-cart event (item id, name, type and price, currency).
package com.a.a.a;

import java.math.BigDecimal;
import java.util.Currency;

public class a_2 extends Event {

    public a_2() {
        super("Add To Cart");
    }

    public a_2 a(String itemId) {
        put("itemId", itemId);
        return this;
    }

    public a_2 b(String itemName) {
        put("itemName", itemName);
        return this;
    }

    public a_2 c(String itemType) {
        put("itemType", itemType);
        return this;
    }

    public a_2 a(BigDecimal itemPrice) {
        put("itemPrice", itemPrice);
        return this;
    }

    public a_2 a(Currency currency) {
        put("currency", currency.getCurrencyCode());
        return this;
    }
}
