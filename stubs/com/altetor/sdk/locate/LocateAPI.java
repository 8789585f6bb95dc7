/* Stand-in for the missing parts of the Altetor indoor-location SDK (not served; nothing in the app starts its downloads): the locating engine, which only takes note of the data it is given (no beacons here). */
package com.altetor.sdk.locate;

import java.util.HashSet;
import java.util.Set;

public class LocateAPI {
    private static final Set<Long> loadedBuildIds = new HashSet<>();
    private static boolean buildJudgeLoaded;

    public static void loadIndoorLocationDatas(long[] buildIds, int count, boolean buildJudge) {
        for (int i = 0; i < count && i < buildIds.length; i++) loadedBuildIds.add(buildIds[i]);
        buildJudgeLoaded |= buildJudge;
    }
}
