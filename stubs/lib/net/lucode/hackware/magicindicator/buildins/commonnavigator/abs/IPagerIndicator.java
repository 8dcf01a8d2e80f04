// Stand-in for MagicIndicator's IPagerIndicator
// (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs; no reachable registry serves the
// library): the mark a CommonNavigator keeps under the selected title. A CommonNavigator lays an
// indicator view out over the selected title (moving with the pager's scroll) and passes it the
// pager's events.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
