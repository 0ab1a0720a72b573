// Stand-in for the in-app billing helper's Inventory: the purchases the user owns (none unless a test recorded one).
package com.alnovel.bangbang.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
