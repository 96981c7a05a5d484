// Stand-in for the NIM IM cloud SDK: its start-up options (none are needed here).
package com.netease.nimlib.sdk;

public class SDKOptions {
}
