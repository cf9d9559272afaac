package com.ironsource.mediationsdk.adunit.b;

import java.util.HashMap;

/**
 * Stand-in for the IronSource SDK's ad event tracker (not served by any registry): it keeps the
 * last event handed to it, with its data and time.
 */
public class d_2 {

    public b_2 event;
    public HashMap data;
    public long time;

    public void b(b_2 event, HashMap data, long time) {
        this.event = event;
        this.data = data;
        this.time = time;
    }
}
