package com.lanvelio.mum.module.recommend.bean;

/**
 * Payload of the saveuserchannel answer. The app reads nothing from it; only the answer's msg is
 * shown.
 */
public class SaveTagBean {
}
