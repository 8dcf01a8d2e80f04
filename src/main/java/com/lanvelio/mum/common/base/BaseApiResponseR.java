package com.lanvelio.mum.common.base;

/**
 * Same envelope as BaseApiResponse, but the payload under the JSON key "data" is read through
 * getResult; code 0 means success.
 */
public class BaseApiResponseR<T> extends BaseApiResponse<T> {

    /**
     * Null when the answer has no "data" key.
     */
    public T getResult() {
        // Returns the same field as getData; both getters give the one "data" value.
        return getData();
    }
}
