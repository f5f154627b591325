/*
 * Holds the logged-in user's data, login validation data and executive list in static fields that
 * start as empty objects and are shared process-wide.
 */
package com.fendaro.pos;

import com.fendaro.pos.Model.CommonMstData;
import com.fendaro.pos.Model.LoginData;
import com.fendaro.pos.Model.LoginValidationData;

import java.util.ArrayList;
import java.util.List;

public class LoginUserSession {

    // Login User Session Details
    public static LoginData _loginUser = new LoginData();

    public static LoginValidationData _loginvalidationData = new LoginValidationData();

    public static List<CommonMstData> _executiveList = new ArrayList<CommonMstData>();
}
