// Stand-in for the game engine's player: messages to the engine are only logged and printed.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String obj, String method, String payload) {
        String line = obj + " " + method + " " + payload;
        Log.i("Unity", line);
        System.out.println(line);
    }
}
