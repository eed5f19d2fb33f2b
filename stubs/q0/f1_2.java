package q0;

import java.util.ArrayList;

import k0.j1_2;

/** Stand-in for the media player library's playlist timeline: a timeline over the player's items. */
public final class f1_2 extends j1_2 {
    public final b1.d1_2 shuffleOrder;

    public f1_2(ArrayList holders, b1.d1_2 shuffleOrder) {
        super(holders);
        this.shuffleOrder = shuffleOrder;
    }
}
