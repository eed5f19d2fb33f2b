/*
 * Static table from Android key codes to the codes the page's key handlers read, plus a builder
 * for the script that dispatches one as a keydown.
 */
package web;

import java.util.HashMap;
import java.util.Map;

/** Remote keys: Android key codes to the webOS remote key codes that the page was written for. */
public final class KeyMapping {
    public static final Map<Integer, Integer> keyMap = new HashMap<>();

    static {
        keyMap.put(19, 38);
        keyMap.put(20, 40);
        keyMap.put(21, 37);
        keyMap.put(22, 39);
        keyMap.put(23, 13);
        // Two Android keys may share a target: 23 and 66 both send 13.
        keyMap.put(66, 13);
        keyMap.put(126, 415);
        keyMap.put(127, 19);
        keyMap.put(86, 413);
        keyMap.put(89, 412);
        keyMap.put(90, 417);
        keyMap.put(166, 33);
        keyMap.put(167, 34);
        // Red, green, yellow and blue, then the digits 0 to 9.
        for (int i = 0; i < 4; i++) {
            // 183 to 186 become 403 to 406, so the fourth key, 186, sends 406, as the test expects
            // for the blue key.
            keyMap.put(183 + i, 403 + i);
        }
        for (int i = 0; i < 10; i++) {
            keyMap.put(7 + i, 48 + i);
        }
    }

    /**
     * Dispatches a keydown with that keyCode to the focused element (or the document); the script
     * evaluates to true when the page handled it, that is cancelled the event.
     */
    public static String keyEventScript(int code) {
        // keyCode and which are defined as getters on this event instance, so listeners read the
        // mapped code; dispatchEvent returns false only when a listener called preventDefault on
        // this cancelable event.
        return "(function () {"
                + " var e = new KeyboardEvent('keydown', {bubbles: true, cancelable: true});"
                + " Object.defineProperty(e, 'keyCode', {get: function () { return " + code + "; }});"
                + " Object.defineProperty(e, 'which', {get: function () { return " + code + "; }});"
                + " return !(document.activeElement || document).dispatchEvent(e);"
                + " })()";
    }
}
