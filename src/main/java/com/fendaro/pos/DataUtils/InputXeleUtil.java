package com.fendaro.pos.DataUtils;

import com.fendaro.pos.Constants.ProjectId;

public class InputXeleUtil {
    public String _imeiXele = "<RegData />";
    public String _optionsXele ="<Options />";
    public String _amcXele="<Amc />";
    public String _companyXele="<Company />";
    /**
     * This string is built once per instance and gives ProjectId='201'.
     */
    public String _releaseInfoXele="<ReleaseInfoData ProjectId='" + ProjectId.POS.getValue() + "'/>";

    public String LoginDataInputxele(String UserId, String Password) {
        String data="<LoginData UserName='" + escapeXmlAttribute(UserId) + "' UserPassword='" + escapeXmlAttribute(Password) + "' />";
        return data;
    }
    public String BranchWiseVSXele(String UserId) {
        String data = "<BranchData UserId='" + escapeXmlAttribute(UserId) + "' />";
        return data;
    }
    /**
     * TypeId is an int, so it needs no escaping.
     */
    public String MstXele(int TypeId) {
        String xele = "<Mst TypeId='" + TypeId + "' />";
        return xele;
    }

    // Escapes a value for use inside a single-quoted XML attribute
    private static String escapeXmlAttribute(String value) {
        // & must be replaced first, or the entities added afterwards would become &amp;lt; and so
        // on. For example, "a<b" becomes "a&lt;b", and a null value becomes "null".
        return String.valueOf(value)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("'", "&apos;")
                .replace("\"", "&quot;");
    }
}
