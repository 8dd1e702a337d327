// Stand-in for an analytics SDK's pay event: holds the values from its builder.
package com.gism.sdk.event;

import java.util.HashMap;
import java.util.Map;

public class PayGismEvent implements IGismEvent {

    private final boolean success;
    private final float amount;

    public PayGismEvent(boolean success, float amount) {
        this.success = success;
        this.amount = amount;
    }

    public boolean checkParams() {
        return amount >= 0;
    }

    public String getAction() {
        return "pay";
    }

    public String getCategory() {
        return "payment";
    }

    public int getType() {
        return 2;
    }

    public Map<String, String> getValues() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("is_success", String.valueOf(success));
        values.put("pay_amount", String.valueOf(amount));
        return values;
    }
}
