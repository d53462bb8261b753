// Stand-in for Crosswalk's certificate helper (the renderer is not here): keeps the added roots.
package org.chromium.net;

import java.util.ArrayList;
import java.util.List;

public class X509Util {
    /**
     * Bytes are only stored here, never parsed or used to trust a server, while Chromium parses
     * them into a root its certificate checks accept.
     */
    private static final List<byte[]> testRoots = new ArrayList<>();

    public static void addTestRootCertificate(byte[] rootCertBytes) {
        testRoots.add(rootCertBytes);
    }
}
