/*
 * Parses the directory reply into a DOM and copies the backend's IPAddress and PortNo into
 * IpConstants. A reply that does not parse gives null, which SetIpPortNo ignores, so the previous
 * address stays in place.
 */
package myapplication.com.m_fendaro.com.ipportlib;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the vendor directory's reply, an XML element carrying the backend's IPAddress and PortNo.
 */
public class IpXmlConverter {

    public static Document ReadStringDataToXMLFormat(String data) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(data)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void SetIpPortNo(Document doc) {
        if (doc == null)
            return;
        // The wildcard returns every element in document order. The first element carrying both
        // attributes wins, and an element carrying only one of them is passed over.
        NodeList nodes = doc.getElementsByTagName("*");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element node = (Element) nodes.item(i);
            if (node.hasAttribute("IPAddress") && node.hasAttribute("PortNo")) {
                IpConstants.IpAddress = node.getAttribute("IPAddress");
                IpConstants.PortNo = node.getAttribute("PortNo");
                return;
            }
        }
    }
}
