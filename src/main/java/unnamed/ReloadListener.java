/*
 * Declares a single no-argument callback, onReload, that returns nothing and passes no data.
 */
package unnamed;

public interface ReloadListener {

    void onReload();

}
