// Stand-in for an analytics SDK's event interface.
package com.gism.sdk.event;

import java.util.Map;

public interface IGismEvent {

    boolean checkParams();

    String getAction();

    String getCategory();

    int getType();

    Map<String, String> getValues();
}
