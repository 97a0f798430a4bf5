// Stand-in for the AnyThink/TopOn ad SDK's ATAdInfo: the ad an event is about.
package com.anythink.core.api;

public class ATAdInfo {
}
