package e;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AndroidX's compat activity: a plain Activity that keeps the saved-state providers
 * and context-available listeners it is given.
 */
public class n_2 extends Activity {
    /** Saved-state registry: the providers by key. */
    public static final class Registry {
        public final Map<String, Object> providers = new HashMap<>();

        public void b(String key, Object provider) {
            providers.put(key, provider);
        }
    }

    /** Saved-state registry controller: its registry b. */
    public static final class Controller {
        public final Registry b = new Registry();
    }

    public final Controller l = new Controller();
    public final List<Object> contextListeners = new ArrayList<>();

    public final void j(Object listener) {
        contextListeners.add(listener);
    }
}
