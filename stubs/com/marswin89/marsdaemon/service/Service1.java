// Stand-in for MarsDaemon's Service1 (com.marswin89.marsdaemon.service): a plain service that
// WelcomeActivity starts and that does nothing; not the real library.
package com.marswin89.marsdaemon.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class Service1 extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
