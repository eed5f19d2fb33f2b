package e1;

import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.Map;

import k0.m1_2;

/** Stand-in for the media player library's track-selection parameters builder, copied from parameters (or empty). */
public final class h_2 {
    ImmutableList<String> languages = ImmutableList.of();
    final Map<Integer, m1_2> overrides = new HashMap<>();
    boolean textDisabled;

    public h_2(i_2 parameters) {
        if (parameters != null) {
            languages = parameters.A;
            overrides.putAll(parameters.overrides);
            textDisabled = parameters.textDisabled;
        }
    }

    /** Sets the override of its group's track type. */
    public void g(m1_2 override) {
        overrides.put(override.group.j, override);
    }

    /** The preferred text language; null for none. */
    public void h(String language) {
        languages = language == null ? ImmutableList.of() : ImmutableList.of(language);
    }

    public void j(boolean disabled) {
        textDisabled = disabled;
    }

    /** Clears the overrides of that track type. */
    public void a(int type) {
        overrides.remove(type);
    }
}
