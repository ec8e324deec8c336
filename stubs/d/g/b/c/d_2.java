// Stand-in for the outside app-update service's client (named as the caller uses it). The
// stand-in offers no update: the check answers that none is available.
package d.g.b.c;

import android.content.Context;

public class d_2 {

    private d_2() {
    }

    /**
     * @return whether an update is offered; never, here
     */
    public boolean v() {
        return false;
    }

    /**
     * Shows the offered update; with none offered there is nothing to show.
     */
    public void F() {
    }

    /**
     * Builder of the update check.
     */
    public static class a {
        public a(Context context, int themeResId) {
        }

        public d_2 k() {
            return new d_2();
        }
    }
}
