/*
 * Checks that the signature list a subclass returns from getSignatures comes back unchanged
 * through both the R and the Q adapter, and that an R adapter wrapping null answers null.
 */
package com.heytap.addon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.List;

public class OplusSignatureUpdaterTest {
    @Test
    public void subclassSignaturesReachThePlatformUpdater() {
        OplusSignatureUpdater updater = new OplusSignatureUpdater() {
            @Override
            protected List<String> getSignatures() {
                return List.of("3082abcd");
            }
        };
        com.oplus.util.OplusSignatureUpdater platform = new OplusSignatureUpdater.SignatureUpdaterForR(updater);
        assertEquals(List.of("3082abcd"), ((OplusSignatureUpdater.SignatureUpdaterForR) platform).getSignatures());
        assertEquals(List.of("3082abcd"), new OplusSignatureUpdater.SignatureUpdaterForQ(updater).getSignatures());
        // A null wrapped updater gives null signatures, not a NullPointerException.
        assertNull(new OplusSignatureUpdater.SignatureUpdaterForR(null).getSignatures());
    }
}
