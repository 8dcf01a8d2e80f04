/*
 * Holds two lists of TypeHomeBean, channel and userChannel, which HomePresenter delivers to its
 * view through UpTypeHome.
 */
package com.lanvelio.mum.module.recommend.bean;

import java.util.List;

public class TypeHomeResult {

    /**
     * Both lists stay null until set, and the getters return the stored references rather than
     * copies.
     */
    private List<TypeHomeBean> channel;
    private List<TypeHomeBean> userChannel;

    public List<TypeHomeBean> getChannel() {
        return channel;
    }

    public void setChannel(List<TypeHomeBean> channel) {
        this.channel = channel;
    }

    public List<TypeHomeBean> getUserChannel() {
        return userChannel;
    }

    public void setUserChannel(List<TypeHomeBean> userChannel) {
        this.userChannel = userChannel;
    }
}
