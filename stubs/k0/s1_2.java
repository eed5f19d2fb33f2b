package k0;

import com.google.common.collect.ImmutableList;

/** Stand-in for the media player library's tracks: the track groups of the current item. */
public final class s1_2 {
    public final ImmutableList<r1_2> h;

    public s1_2(ImmutableList<r1_2> h) {
        this.h = h;
    }
}
