// Stand-in for com.mcptt's GroupService, the service of another app that the launcher binds. Its
// Messenger takes the replyTo of message 0 as its client and passes that client what its caller
// hands it; it makes up nothing of its own.
package com.mcptt.group;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class GroupService extends Service {
    private Messenger client;

    private final Messenger messenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                client = msg.replyTo;
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    public boolean hasClient() {
        return client != null;
    }

    /** Sends the client message what (2 group list, 3, 4 cause, 5 call state, -2, -1) with data. */
    public void send(int what, Bundle data) throws RemoteException {
        Message msg = Message.obtain(null, what);
        msg.setData(data);
        client.send(msg);
    }
}
