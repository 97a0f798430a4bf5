/*
 * Download result for the page: the transfer id, the saved file path (under both spellings the
 * pages use), or the failure code.
 */
package com.fennovel.jmsmartappletengine.api.ediFile;

public class DownloadCallJs {
    public String id;
    public String filepath;
    public String filePath;
    public String code;
}
