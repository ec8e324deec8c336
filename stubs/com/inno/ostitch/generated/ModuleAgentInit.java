// Stand-in for the module registrar the outside build tool generates: it registers each module's
// routed components at start-up. This app holds no module, so there is nothing to register and
// routed calls find no receiver.
package com.inno.ostitch.generated;

import android.content.Context;

public final class ModuleAgentInit {
    private ModuleAgentInit() {
    }

    public static void init(Context context) {
    }
}
