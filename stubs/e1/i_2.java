package e1;

import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.Map;

import k0.m1_2;

/**
 * Stand-in for the media player library's track-selection parameters: preferred text languages A,
 * the overrides by track type, and whether text tracks are disabled.
 */
public final class i_2 {
    public final ImmutableList<String> A;
    public final Map<Integer, m1_2> overrides;
    public final boolean textDisabled;

    public i_2(h_2 builder) {
        this.A = builder.languages;
        this.overrides = new HashMap<>(builder.overrides);
        this.textDisabled = builder.textDisabled;
    }
}
