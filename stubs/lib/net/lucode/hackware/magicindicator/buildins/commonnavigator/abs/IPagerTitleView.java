// Stand-in for MagicIndicator's IPagerTitleView
// (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs; no reachable registry serves the
// library): a title in a CommonNavigator, told when its page is selected and, while the pager
// scrolls, how far its page has come into or gone out of view.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * Its page goes out of view; leavePercent runs from 0 to 1. leftToRight: the pager moves on to
     * the page at the right.
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * Its page comes into view; enterPercent runs from 0 to 1. leftToRight: the pager moves on to
     * the page at the right.
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
