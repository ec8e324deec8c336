/*
 * Adapts one signature source to two platform updater base classes. A subclass supplies the list
 * through getSignatures, and SignatureUpdaterForQ (over ColorSignatureUpdater) or
 * SignatureUpdaterForR (over the com.oplus updater) wraps that instance, forwarding every
 * getSignatures call to it.
 */
package com.heytap.addon.util;

import com.color.util.ColorSignatureUpdater;

import java.util.List;

public abstract class OplusSignatureUpdater {

    protected abstract List<String> getSignatures();

    public static class SignatureUpdaterForQ extends ColorSignatureUpdater {

        private OplusSignatureUpdater mOplusSignatureUpdater;

        public SignatureUpdaterForQ(OplusSignatureUpdater oplusSignatureUpdater) {
            this.mOplusSignatureUpdater = oplusSignatureUpdater;
        }

        @Override
        protected List<String> getSignatures() {
            // With no wrapped updater the platform base class receives null instead of a list.
            if (mOplusSignatureUpdater != null) {
                return mOplusSignatureUpdater.getSignatures();
            }
            return null;
        }
    }

    public static class SignatureUpdaterForR extends com.oplus.util.OplusSignatureUpdater {

        private OplusSignatureUpdater mOplusSignatureUpdater;

        public SignatureUpdaterForR(OplusSignatureUpdater oplusSignatureUpdater) {
            this.mOplusSignatureUpdater = oplusSignatureUpdater;
        }

        @Override
        protected List<String> getSignatures() {
            // Same forwarding as the Q wrapper, including null when nothing was wrapped.
            if (mOplusSignatureUpdater != null) {
                return mOplusSignatureUpdater.getSignatures();
            }
            return null;
        }
    }
}
