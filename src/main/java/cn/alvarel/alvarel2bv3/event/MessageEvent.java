package cn.alvarel.alvarel2bv3.event;

import android.os.Bundle;

/**
 * An EventBus event: what happened (e.g. 102 offline messages, 700002 contacts or chats changed)
 * and its extras.
 */
public class MessageEvent {
    private final int type;
    private final Bundle bundle;

    public MessageEvent(int type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }

    public int getType() {
        return type;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
