/*
 * Callback contract that hands a parsed DOM document and an inserted-record id back to its
 * implementer.
 */
package com.fendaro.pos;

import org.w3c.dom.Document;

public interface AsyncResponse {
    void processFinishing(Document doc, String lastInsertID);
}
