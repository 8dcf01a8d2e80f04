// Stand-in for MagicIndicator's IPagerNavigator (net.lucode.hackware.magicindicator.abs; no reachable
// registry serves the library): what a MagicIndicator shows and passes the pager's events to.
package net.lucode.hackware.magicindicator.abs;

/**
 * Lacks onDetachFromMagicIndicator, which the library declares.
 */
public interface IPagerNavigator {

    /**
     * Called when the navigator is put into a MagicIndicator; it builds its views then.
     */
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Rebuilds the navigator after its data changed.
     */
    void notifyDataSetChanged();
}
