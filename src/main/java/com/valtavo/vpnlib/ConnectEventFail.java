/*
 * Empty marker event telling LibMainActivity that a connection attempt failed.
 */
package com.valtavo.vpnlib;

public class ConnectEventFail {
}
