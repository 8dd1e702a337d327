// Stand-in for an analytics SDK's register event: holds the values from its builder.
package com.gism.sdk.event;

import java.util.HashMap;
import java.util.Map;

public class RegisterGismEvent implements IGismEvent {

    private final boolean success;
    private final String registerType;

    public RegisterGismEvent(boolean success, String registerType) {
        this.success = success;
        this.registerType = registerType;
    }

    public boolean checkParams() {
        return registerType != null;
    }

    public String getAction() {
        return "register";
    }

    public String getCategory() {
        return "account";
    }

    public int getType() {
        return 1;
    }

    public Map<String, String> getValues() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("is_success", String.valueOf(success));
        values.put("register_type", registerType);
        return values;
    }
}
