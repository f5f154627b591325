/*
 * Maps the XML reply of GetAllReportsMethod, already parsed into a DOM Document, onto instances of
 * a caller-supplied class by reflection. The constructor's object is the template: for each
 * element without children, a new instance of its class is created and fields declared directly in
 * that class receive the attributes of the same name. GetReportRestultData keeps only the last
 * such instance in _obj, while GetReportRestultListData collects every one in _objList; both
 * descend from the first child of GetAllReportsMethodResult through GetChildNodes.
 */
package com.fendaro.pos.Helper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GetResultFromDocumentData {

    public Object _obj;
    /**
     * Once set by the list method it stays true, so later single-object calls on the same instance
     * also append to _objList.
     */
    public boolean IsListData = false;
    /**
     * Never cleared, so repeated list calls on one instance accumulate results.
     */
    public List<Object> _objList = new ArrayList<>();

    public GetResultFromDocumentData(Object obj)
    {
        _obj = obj;
    }
    public Object GetReportRestultData(Document xmlDoc)
    {

        if (xmlDoc != null)
        {
            Element node = null;
            try {
                // A missing result element makes item(0) null and the next call throws
                // NullPointerException, which is not caught here. Every node below is cast to
                // Element, so a text node throws ClassCastException to the caller.
                node = (Element) xmlDoc.getElementsByTagName("GetAllReportsMethodResult").item(0);

                if (node.hasChildNodes())
                {
                    Node result = node.getChildNodes().item(0);
                    if (result.hasChildNodes())
                    {
                        int childNodeCount = result.getChildNodes().getLength();
                        for (int i = 0; i <= childNodeCount - 1; i++)
                        {
                            Element childNode = (Element) result.getChildNodes().item(i);
                            GetChildNodes(childNode);
                        }

                    }
                }
            } catch (IllegalAccessException e_access) {
                e_access.printStackTrace();

            } catch (InstantiationException e_Instant) {
                e_Instant.printStackTrace();

            }
        }
        // Returns the template itself when no leaf element was found.
        return  _obj;
    }


    public List<Object> GetReportRestultListData(Document xmlDoc)
    {
        IsListData = true;
        if (xmlDoc != null)
        {
            Element node = null;
            try {
                node = (Element) xmlDoc.getElementsByTagName("GetAllReportsMethodResult").item(0);

                if (node.hasChildNodes())
                {
                    Node result = node.getChildNodes().item(0);
                    if (result.hasChildNodes())
                    {
                        int childNodeCount = result.getChildNodes().getLength();
                        for (int i = 0; i <= childNodeCount - 1; i++)
                        {
                            Element childNode = (Element) result.getChildNodes().item(i);
                            GetChildNodes(childNode);
                        }

                    }
                }
            } catch (IllegalAccessException e_access) {
                e_access.printStackTrace();

            } catch (InstantiationException e_Instant) {
                e_Instant.printStackTrace();

            }
        }
        return  _objList;
    }

    public void GetChildNodes(Element node) throws IllegalAccessException, InstantiationException {

        if (!node.hasChildNodes())
        {
            Class<?> typeInfo = _obj.getClass();
            // The class needs an accessible no-argument constructor; otherwise the exception ends
            // the whole walk in the caller's catch, which prints it and returns what was built so
            // far.
            Object obj = typeInfo.newInstance();
            for (Field filed : typeInfo.getDeclaredFields())
            {
                if (filed != null)
                {
                    int attributeCount = node.getAttributes().getLength();
                    for (int i = 0; i <= attributeCount - 1; i++)
                    {
                        String attName = node.getAttributes().item(i).getNodeName();
                        String filedName = filed.getName();
                        Object filedType = filed.getType();
                        if (attName.equals(filedName))
                        {
                            Object value = node.getAttributes().getNamedItem(filedName).getNodeValue();
                            // Only primitive double, int and long are converted; any other field
                            // type, boxed Double included, is handed the raw String.
                            if (filedType.equals(Double.TYPE)) {
                                if (!value.equals(""))
                                    value = Double.parseDouble(String.valueOf(value));
                            } else if (filedType.equals(String.class)) {
                                if (!value.equals(""))
                                    value = value.toString();
                            } else if (filedType.equals(Integer.TYPE)) {
                                if (!value.equals(""))
                                    value = Integer.parseInt(String.valueOf(value));
                            } else if (filedType.equals(Long.TYPE)) {
                                if (!value.equals(""))
                                    value = Long.parseLong(String.valueOf(value));
                            }

                            // An empty attribute leaves the field at its constructor default:
                            // Rate="12.5" on a double field sets 12.5, while Rate="" keeps the
                            // default. Converted numbers never equal "", so they always pass this
                            // check.
                            if (!value.equals("")) {
                                // The field must be accessible to this class; a private field
                                // makes set throw IllegalAccessException, which stops the walk.
                                filed.set(obj, value);
                            }
                        }
                    }

                }
            }
            if (IsListData)
                _objList.add(obj);
            else
                _obj = obj;
        }
        else
        {
            // Elements with children only act as containers; the recursion goes on at any depth
            // until it reaches leaves.
            int childNodeCount = node.getChildNodes().getLength();
            for (int i = 0; i <= childNodeCount - 1; i++)
            {
                Element childNode = (Element) node.getChildNodes().item(i);
                GetChildNodes(childNode);
            }

        }

    }

}
