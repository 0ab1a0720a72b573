// Stand-in for the in-app billing helper's Purchase: the SKU, token, signature and JSON of a purchase recorded by a test.
package com.alnovel.bangbang.billing;

import org.json.JSONObject;

public class Purchase {
    private final String sku;
    private final String token;

    Purchase(String sku) {
        this.sku = sku;
        this.token = "token-" + sku;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getSignature() {
        // Fixed here; the sample Purchase returns the signature given at construction.
        return "test-signature";
    }

    public String getOriginalJson() {
        return "{\"productId\":" + JSONObject.quote(sku) + ",\"purchaseToken\":" + JSONObject.quote(token) + "}";
    }
}
