/*
 * Reads share keys from an XML stream into ShareBean objects with SAX. parse runs one ShareHandler
 * over the whole stream and returns its list. The handler opens a bean at each share start tag and
 * gathers character data into a buffer. At each child's end tag it trims the buffer and passes it
 * to the matching setter. A bean joins the list when its share element closes, so the beans come
 * out in document order.
 */
package com.lanvelio.mum.share;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * SAX parser for the share keys file (assets/share.xml). Each share element gives one ShareBean,
 * filled from its child elements of the same names as the bean's fields:
 * <pre>
 * &lt;shares&gt;
 *     &lt;share&gt;
 *         &lt;wxAppId&gt;...&lt;/wxAppId&gt;
 *         &lt;wxAppSecret&gt;...&lt;/wxAppSecret&gt;
 *         &lt;qqAppId&gt;...&lt;/qqAppId&gt;
 *         &lt;sinaAppId&gt;...&lt;/sinaAppId&gt;
 *         &lt;sinaRedirectUrl&gt;...&lt;/sinaRedirectUrl&gt;
 *     &lt;/share&gt;
 * &lt;/shares&gt;
 * </pre>
 * Values are trimmed; unknown elements are skipped.
 */
public class ShareParserImp implements ShareParser {

    @Override
    public List<ShareBean> parse(InputStream in) throws Exception {
        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
        ShareHandler handler = new ShareHandler();
        parser.parse(in, handler);
        return handler.beans;
    }

    private static class ShareHandler extends DefaultHandler {
        /**
         * Finished beans in document order; stays empty when no share element appears.
         */
        final List<ShareBean> beans = new ArrayList<>();
        /**
         * The share element being read. It is null outside one, so child elements found there are
         * ignored.
         */
        private ShareBean bean;
        private final StringBuilder text = new StringBuilder();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            String name = name(localName, qName);
            if ("share".equals(name)) {
                bean = new ShareBean();
            }
            // Clearing at every start tag keeps a parent's leading whitespace out of the child's
            // value.
            text.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // SAX may split one element's text across several calls, so each piece is appended.
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            String name = name(localName, qName);
            if ("share".equals(name)) {
                if (bean != null) {
                    beans.add(bean);
                }
                bean = null;
            } else if (bean != null) {
                String value = text.toString().trim();
                if ("wxAppId".equals(name)) {
                    bean.setWxAppId(value);
                } else if ("wxAppSecret".equals(name)) {
                    bean.setWxAppSecret(value);
                } else if ("qqAppId".equals(name)) {
                    bean.setQqAppId(value);
                } else if ("sinaAppId".equals(name)) {
                    bean.setSinaAppId(value);
                } else if ("sinaRedirectUrl".equals(name)) {
                    bean.setSinaRedirectUrl(value);
                }
            }
            text.setLength(0);
        }

        private static String name(String localName, String qName) {
            // Without namespace awareness localName can be empty, so qName is used instead.
            return localName == null || localName.length() == 0 ? qName : localName;
        }
    }
}
