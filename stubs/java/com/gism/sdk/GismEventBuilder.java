// Stand-in for an analytics SDK's event builders: the built events hold the values given.
package com.gism.sdk;

import com.gism.sdk.event.PayGismEvent;
import com.gism.sdk.event.RegisterGismEvent;

public class GismEventBuilder {

    public static RegisterBuilder onRegisterEvent() {
        return new RegisterBuilder();
    }

    public static PayBuilder onPayEvent() {
        return new PayBuilder();
    }

    public static class RegisterBuilder {

        private boolean success;
        private String registerType;

        public RegisterBuilder isRegisterSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public RegisterBuilder registerType(String registerType) {
            this.registerType = registerType;
            return this;
        }

        public RegisterGismEvent build() {
            return new RegisterGismEvent(success, registerType);
        }
    }

    public static class PayBuilder {

        private boolean success;
        private float amount;

        public PayBuilder isPaySuccess(boolean success) {
            this.success = success;
            return this;
        }

        public PayBuilder payAmount(float amount) {
            this.amount = amount;
            return this;
        }

        public PayGismEvent build() {
            return new PayGismEvent(success, amount);
        }
    }
}
