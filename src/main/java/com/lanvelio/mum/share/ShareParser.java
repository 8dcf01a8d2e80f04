/*
 * Contract for reading a stream into a list of ShareBean records.
 */
package com.lanvelio.mum.share;

import java.io.InputStream;
import java.util.List;

public interface ShareParser {

    public List<ShareBean> parse(InputStream in) throws Exception;
}
