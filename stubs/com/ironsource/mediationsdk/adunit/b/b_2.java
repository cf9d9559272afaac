package com.ironsource.mediationsdk.adunit.b;

/**
 * Stand-in for an IronSource SDK ad event (not served by any registry).
 */
public class b_2 {
}
