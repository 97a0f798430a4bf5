// Stand-in for OPPO push's SubscribeResult: one alias, tag or account in a push answer.
package com.coloros.mcssdk.mode;

public class SubscribeResult {
}
