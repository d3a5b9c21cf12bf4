/*
 * Capacitor host activity; all of its behavior comes from the inherited BridgeActivity.
 */
package com.talrotro.biblememory;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {}
