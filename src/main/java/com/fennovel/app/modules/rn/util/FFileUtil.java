/* The engine's file helpers, under the name RNConfigUtil uses in its own package. */
package com.fennovel.app.modules.rn.util;

public class FFileUtil extends com.fennovel.jmsmartappletengine.downloader.FFileUtil {
}
