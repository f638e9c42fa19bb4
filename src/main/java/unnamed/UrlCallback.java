/*
 * Declares a single callback, onUrl, that receives one URL string and returns nothing.
 */
package unnamed;

public interface UrlCallback {

    void onUrl(String url);

}
