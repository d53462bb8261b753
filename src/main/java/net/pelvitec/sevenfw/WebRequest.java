/*
 * Plain holder for a pending web load: url or html, view and animation types, and a finished flag.
 */
package net.pelvitec.sevenfw;

class WebRequest {
    public String url;
    public String html;
    public int viewType;
    public int animeType;
    public boolean finished;
}
