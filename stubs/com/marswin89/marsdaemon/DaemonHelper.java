// Stand-in for MarsDaemon's DaemonHelper (com.marswin89.marsdaemon): the constructor App calls,
// which starts no daemon; not the real library.
package com.marswin89.marsdaemon;

import android.app.Application;
import android.content.Context;

public class DaemonHelper {
    public DaemonHelper(Context base, Application application) {
    }
}
